/*
 * Reads every row of the listed URL regex content provider into a map from pattern to enabled
 * flag, and buildListedUrlRegex wraps it in a ListedUrlRegexMap. The provider is queried again on
 * each call, and duplicate patterns keep the enabled flag of the last row read.
 */
package app.history2;

import android.database.Cursor;

import app.browser.cache.ListedUrlRegexContract;
import app.browser.util2.Logger2;
import app.browser.util2.ListedUrlRegexMap;
import app.browser.util2.LogTagBuilder;
import app.settings.ListedUrlRegexItem;
import app.settings.UrlRegexItem;
import app.state.AppState;

import java.util.HashMap;
import java.util.Map;

public class ListedUrlRegexStore {

    private static final String TAG = LogTagBuilder.tagFor("ListedUrlRegexStore");

    /**
     * Built when the class loads, so getInstance creates a new one only if this field is ever
     * cleared.
     */
    private static ListedUrlRegexStore instance = new ListedUrlRegexStore();

    public static synchronized ListedUrlRegexStore getInstance() {
        if( instance == null ) {
            instance = new ListedUrlRegexStore();
        }
        return instance;
    }


    private ListedUrlRegexStore(){
    }


    public ListedUrlRegexMap buildListedUrlRegex (){
        Map regexMap = loadRegexMap();
        return new ListedUrlRegexMap(regexMap);
    }

    public Map loadRegexMap() {

        Map regexMap = new HashMap();
        Cursor cursor  =  AppState.getInstance().getContext().getContentResolver().query(ListedUrlRegexContract.CONTENT_URI,
                null, null, null, null);
        UrlRegexItem item;
        // A null cursor returns the empty map at once. An empty one also leaves the map empty,
        // because the loop exits straight after moveToFirst.
        if (cursor == null){
            Logger2.logDebug(TAG, "ListedURLRegex Database is empty");
            return regexMap;
        }
        for(cursor.moveToFirst(); ! cursor.isAfterLast(); cursor.moveToNext()){
            item = ListedUrlRegexItem.fromCursor(cursor);
            Logger2.logVerbose(TAG, "Retrieving ListedUrlRegex -" + item.toString());
            regexMap.put(item.getPattern(), item.isEnabled());
        }
        cursor.close();

        return regexMap;
    }

}
