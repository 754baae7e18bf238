/*
 * Reads every row of the IA URL regex content provider into a map from pattern to enabled flag,
 * and buildUrlRegex wraps that map in an IaUrlRegexStore. Each call queries again, and a row whose
 * pattern repeats an earlier one overwrites it.
 */
package app.history2;

import android.database.Cursor;

import app.browser.cache.IaUrlRegexContract;
import app.browser.util2.Logger2;
import app.browser.util2.IaUrlRegexStore;
import app.browser.util2.LogTagBuilder;
import app.settings.IAUrlRegexItem;
import app.settings.UrlRegexItem;
import app.state.AppState;

import java.util.HashMap;
import java.util.Map;

public class IAUrlRegexStore {

    private static final String TAG = LogTagBuilder.tagFor("IAUrlRegexStore");

    /**
     * Created eagerly, so the null check in getInstance matters only if this field is ever
     * cleared.
     */
    private static IAUrlRegexStore instance = new IAUrlRegexStore();

    public static synchronized IAUrlRegexStore getInstance() {
        if( instance == null ) {
            instance = new IAUrlRegexStore();
        }
        return instance;
    }


    private IAUrlRegexStore(){
    }


    public IaUrlRegexStore buildUrlRegex (){
        Map regexMap = loadRegexMap();
        return new IaUrlRegexStore(regexMap);
    }

    public Map loadRegexMap() {

        Map regexMap = new HashMap();
        Cursor cursor  =  AppState.getInstance().getContext().getContentResolver().query(IaUrlRegexContract.CONTENT_URI,
                null, null, null, null);
        UrlRegexItem item;
        // A null cursor yields the empty map. An empty cursor does too, because isAfterLast is
        // already true right after moveToFirst.
        if (cursor == null){
            Logger2.logDebug(TAG, "IAUrlRegex Database is empty");
            return regexMap;
        }
        for(cursor.moveToFirst(); ! cursor.isAfterLast(); cursor.moveToNext()){
            item = IAUrlRegexItem.fromCursor(cursor);
            Logger2.logVerbose(TAG, "Retrieving IAUrlRegex -" + item.toString());
            regexMap.put(item.getPattern(), item.isEnabled());
        }
        cursor.close();

        return regexMap;
    }
}
