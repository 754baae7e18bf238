package app.authcache;

import android.database.Cursor;
import android.net.Uri;

/*
 *
 *  An Interface to interact with IAAuthCache
 * */
public interface IAAuthCacheDao {
    Cursor queryAll();

    /**
     * The single credential string is stored in the username column.
     */
    Uri insert4(String hostName, String userNameAndPassword);

    int delete(String hostName);
}
