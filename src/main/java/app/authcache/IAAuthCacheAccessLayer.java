/*
 * Runs query-all, insert and delete on the IA auth cache table through the content resolver taken
 * from the AppState context on each call. Each inserted row carries a host and a single credential
 * string. A null host in delete clears the whole table, while any other host removes only its
 * matching rows.
 */
package app.authcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.browser.cache.IaAuthCacheContract;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.state.AppState;

/*
 *
 *  Performs the IA auth cache operations through the content resolver.
 * */
public class IAAuthCacheAccessLayer implements IAAuthCacheDao
{
    private static final String TAG = LogTagBuilder.tagFor("IAAuthCacheAccessLayer");

    @Override
    public Cursor queryAll()
    {
        return AppState.getInstance().getContext().getContentResolver().query(IaAuthCacheContract.CONTENT_URI, null,
        null, null, null);
    }

    @Override
    public Uri insert4(String hostName, String userNameAndPassword)
    {
        // A null host or a null value logs a warning and returns null. The store treats that null
        // as "not saved".
        if(hostName == null || userNameAndPassword == null)
        {
            Logger2.logWarn(TAG, "Invalid Argument for insert: null");
            return null;
        }
        else
        {
            final ContentValues values = new ContentValues();
            values.put("host", "" + hostName);
            // The one string passed in is written to the username column; this insert writes no
            // other credential column.
            values.put("username", "" + userNameAndPassword);
            Uri uri = AppState.getInstance().getContext().getContentResolver().insert(IaAuthCacheContract.CONTENT_URI, values);
            Logger2.logDebug(TAG, "Inserting a IAAuthCacheStore Item ");
            return uri;
        }
    }

    @Override
    public int delete(String hostName)
    {
        // Null means no filter, so every row is deleted. Otherwise the host is bound to the
        // placeholder, and the count of removed rows is returned.
        if (hostName == null)
        {
            int rowsDeleted = AppState.getInstance().getContext().getContentResolver().delete(IaAuthCacheContract.CONTENT_URI,
            null, null);
            Logger2.logDebug(TAG, "Deleted " + rowsDeleted + " row(s). IAAuthCacheStore table cleared");
            return rowsDeleted;
        } else
        {
             int rowsDeleted = AppState.getInstance().getContext().getContentResolver().delete(IaAuthCacheContract.CONTENT_URI,
                                                                                                "host =? ",
                                                                                                new String[]{""+hostName});
            Logger2.logDebug(TAG, "Deleted " + rowsDeleted + " IAAuthCacheStore with host ");
            return rowsDeleted;
        }
    }
}
