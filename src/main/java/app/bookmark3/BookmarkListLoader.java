/*
 * Reads bookmarks from a BookmarkStore and items from a BrowsingHistoryStore, passing bulk
 * operations straight through to the store.
 */
package app.bookmark3;

import com.lanrilor.browser.config.bookmark.BookmarkV2;
import com.lanrilor.browser.ui.features.HistoryItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.bookmark2.BookmarkStore;
import app.history2.BrowsingHistoryStore;

import kotlin.collections.CollectionsKt;

public final class BookmarkListLoader {

    private final BookmarkStore database;
    private final BrowsingHistoryStore folderRepository;

    public BookmarkListLoader(BookmarkStore database, BrowsingHistoryStore folderRepository) {
        this.database = database;
        this.folderRepository = folderRepository;
    }

    public int getBookmarkCount(String query) {
        // Returns whatever the store's deleteBookmark yields for the query.
        return database.deleteBookmark(query);
    }

    public List<BookmarkV2> getAllBookmarks() {
        Iterable iterable = database.getBookmarkMap().values();
        // collectionSizeOrDefault uses the exact size for a Collection such as map values and 10
        // otherwise, so the list is sized once.
        List result = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            // Each value is cast; a value that is not a BookmarkV2 fails with ClassCastException.
            result.add((BookmarkV2) it.next());
        }
        return result;
    }

    public List<HistoryItem> getFolders() {
        return folderRepository.getAllItems();
    }

    public void deleteBookmarks(List bookmarks) {
        // Hands the whole list to the store's replaceCustomBookmarks.
        database.replaceCustomBookmarks(bookmarks);
    }
}
