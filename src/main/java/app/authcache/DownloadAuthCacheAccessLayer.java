/*
 * Reads, writes and removes host credential rows through the app's content resolver, always at the
 * download auth cache content URI. Each method takes the context from the AppState singleton on
 * every call, so that singleton must already hold a context. An insert expects a list whose first
 * two items are the username and the password. A delete targets either one host or, when given
 * null, the whole table.
 */
package app.authcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.browser.cache.DownloadAuthCacheContract;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.state.AppState;

import java.util.ArrayList;

/*
 *
 *  Performs the download auth cache operations through the content resolver.
 * */
public class DownloadAuthCacheAccessLayer implements DownloadAuthCacheDao
{
    private static final String TAG = LogTagBuilder.tagFor("DownloadAuthCacheAccessLayer");

    @Override
    public Cursor queryAll()
    {
        return AppState.getInstance().getContext().getContentResolver().query(DownloadAuthCacheContract.CONTENT_URI, null,
                                                                       null, null, null);
    }

    @Override
    public Uri insert3(String hostName, ArrayList authCache)
    {
        // The list needs at least two items because positions 0 and 1 are read below. A null host,
        // a null list or a list with fewer than two items logs a warning, returns null and touches
        // nothing.
        if(hostName == null || authCache == null || authCache.size() < 2 )
        {
            Logger2.logWarn(TAG, "Invalid Argument for insert: null");
            return null;
        }
        else
        {
            ContentValues values = new ContentValues();
            // Concatenating with an empty string turns each value into a String, so a null list
            // item would be stored as the text "null".
            values.put("host", "" + hostName);
            values.put("username", "" + (String) authCache.get(0));
            values.put("password", "" + (String) authCache.get(1));
            // The provider's result is returned unchanged, and the store classes treat a null URI
            // as a failed insert.
            Uri uri =AppState.getInstance().getContext().getContentResolver().insert(DownloadAuthCacheContract.CONTENT_URI, values);
            Logger2.logDebug(TAG, "Inserting a DownloadAuthCacheStore Item ");
            return uri;
        }
    }

    @Override
    public int delete(String hostName)
    {
        // A null host passes no selection, which deletes every row. Any other host deletes only
        // the rows whose host column equals it, passed as a bound argument rather than built into
        // the SQL.
        if(hostName == null)
        {
            int rowsDeleted = AppState.getInstance().getContext().getContentResolver().delete(DownloadAuthCacheContract.CONTENT_URI,
                                                                                        null, null);
            Logger2.logDebug(TAG, "Deleted " + rowsDeleted + " row(s). DownloadAuthCacheStore table cleared");
            return rowsDeleted;
        }
        else
        {
             int rowsDeleted = AppState.getInstance().getContext().getContentResolver().delete(DownloadAuthCacheContract.CONTENT_URI,
                                                                                                "host =? ",
                                                                                                new String[]{""+hostName});
            Logger2.logDebug(TAG, "Deleted " + rowsDeleted + " DownloadAuthCacheStore with host ");
            return rowsDeleted;
        }
    }
}
