/*
 * Turns a database row into a URL pattern item that is on or off, reading the pattern from column
 * 1 and an integer flag from column 2.
 */
package app.settings;

import android.database.Cursor;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;

public class IAUrlRegexItem extends UrlRegexItem {
    private static final String TAG = LogTagBuilder.tagFor("IAUrlRegexItem");

    public IAUrlRegexItem(String pattern, int enabled) {
        super(pattern, enabled == 1);
    }

    public static IAUrlRegexItem fromCursor(Cursor cursor) {
        // Column 0 is not read, and only a flag of exactly 1 enables the item.
        IAUrlRegexItem iaUrlRegexItem = new IAUrlRegexItem(cursor.getString(1), cursor.getInt(2));
        Logger2.logVerbose(TAG, "Converting cursor to IAUrlRegex ");
        return iaUrlRegexItem;
    }
}
