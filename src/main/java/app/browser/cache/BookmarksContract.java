/*
 * Holds the content URI that names the bookmarks table's data.
 */
package app.browser.cache;

import android.net.Uri;

public abstract class BookmarksContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanrilor.browser/bookmarks");
}
