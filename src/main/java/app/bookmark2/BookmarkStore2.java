/*
 * Declares the bookmark persistence operations: delete, query, batch apply, insert and two kinds
 * of update. They return row counts, a Cursor or a Uri, as BookmarkStoreImpl produces them from a
 * content provider.
 */
package app.bookmark2;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.browser.config.bookmark.BookmarkV2;

import java.util.ArrayList;

public interface BookmarkStore2 {
    public int delete(String id);

    public Cursor queryAll(String selectionId);

    public void applyBatch2(ArrayList<ContentProviderOperation> batch);

    public int updateSyncState(String bookmarkName, int syncState);

    public Uri insertBookmark(BookmarkV2 bookmarkV2);

    public int updateBookmark(String id, BookmarkV2 bookmarkV2);
}
