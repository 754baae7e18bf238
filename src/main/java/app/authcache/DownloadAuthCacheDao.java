package app.authcache;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/*
 *
 *  Interface to interact with the download auth cache
 * */
public interface DownloadAuthCacheDao {
    Cursor queryAll();

    /**
     * info holds the username at index 0 and the password at index 1.
     */
    Uri insert3(String hostName, ArrayList info);

    int delete(String hostName);
}
