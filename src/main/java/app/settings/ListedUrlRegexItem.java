/*
 * Builds a URL pattern item from a database row, taking the pattern from column 1 and an integer
 * on/off flag from column 2.
 */
package app.settings;

import android.database.Cursor;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;

public class ListedUrlRegexItem extends UrlRegexItem {
    private static final String TAG = LogTagBuilder.tagFor("ListedUrlRegexItem");

    public ListedUrlRegexItem(String pattern, int enabled) {
        super(pattern, enabled == 1);
    }

    public static ListedUrlRegexItem fromCursor(Cursor cursor) {
        // Column 0 is skipped; a flag of 1 enables the item and any other number, such as 0, 2 or
        // -1, disables it.
        ListedUrlRegexItem listedUrlRegexItem = new ListedUrlRegexItem(cursor.getString(1), cursor.getInt(2));
        Logger2.logVerbose(TAG, "Converting cursor to ListedUrlRegex ");
        return listedUrlRegexItem;
    }
}
