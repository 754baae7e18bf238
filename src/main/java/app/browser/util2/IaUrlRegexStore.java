/*
 * Keeps a boolean per URL in two places: a map supplied by the caller and a content-provider
 * table. put writes to both and clear empties both, while get reads only the map and never queries
 * the table.
 */
package app.browser.util2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import app.browser.cache.IaUrlRegexContract;
import app.state.AppState;

import java.util.Map;

public class IaUrlRegexStore {

    private static final String TAG = LogTagBuilder.tagFor("IAUrlRegexPatternMap");

    /**
     * Holds the caller's map itself, so the caller sees every change made here.
     */
    private Map regexMap;

    public IaUrlRegexStore(Map object) {
        this.regexMap = object;
    }

    public void put(String url, Boolean regexvalue) {
        // TRUE is stored as 1, and FALSE or null as 0. The map keeps the original Boolean,
        // including null.
        int regexvalueInt = 0;
        if (Boolean.TRUE.equals(regexvalue))
            regexvalueInt = 1;

        ContentValues values = new ContentValues();
        // Concatenating with an empty string turns a null url into the text "null".
        values.put("url", "" + url);
        values.put("regexvalue", regexvalueInt);

        ContentResolver mContentResolver = AppState.getInstance().getContext().getContentResolver();
        Uri result = mContentResolver.insert(
                IaUrlRegexContract.CONTENT_URI, values);
        if (result != null) {
            Logger2.logDebug(TAG, "Inserting a IAUrlRegex ");
        } else {
            Logger2.logDebug(TAG, "Inserting a IAUrlRegex into database failed");
        }

        // The map is updated even when the insert fails, so the map and the table can then differ.
        this.regexMap.put(url, regexvalue);
    }

    public void clear() {
        ContentResolver mContentResolver = AppState.getInstance().getContext().getContentResolver();
        int rowsDeleted = mContentResolver.delete(IaUrlRegexContract.CONTENT_URI, null, null);
        Logger2.logDebug(TAG, "Deleted " + rowsDeleted + " row(s). IAUrlRegex table cleared");
        this.regexMap.clear();
    }

    public Boolean get(String url) {
        // Returns null for a URL never put, as well as for one stored with a null value.
        return (Boolean) this.regexMap.get(url);
    }
}
