/*
 * Forwards each call to a single BookmarkStore method and returns its result unchanged.
 */
package app.bookmark3;

import android.net.Uri;

import com.lanrilor.browser.config.bookmark.BookmarkV2;

import app.bookmark2.BookmarkStore;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarkGateway {

    private final BookmarkStore database;

    public BookmarkGateway(BookmarkStore database) {
        this.database = database;
    }

    public final Uri getBookmarkUri(BookmarkV2 bookmark) {
        // Stores the bookmark through insertBookmark; a null Uri from the store ends in a
        // NullPointerException from checkNotNull rather than a null return.
        Uri uri = database.insertBookmark(bookmark);
        Intrinsics.checkNotNull(uri);
        return uri;
    }

    public final boolean isBookmarked(String uri) {
        return database.containsBookmark(uri);
    }

    public final boolean hasFolder(String uri) {
        return database.isPredefinedBookmark(uri);
    }

    public final int findPosition(String uri, BookmarkV2 bookmark) {
        // Returns the store's updateBookmark result for this uri and bookmark.
        return database.updateBookmark(uri, bookmark);
    }

    public final void setPosition(String uri, int ordinal) {
        // The ordinal is handed to the store's setSyncState.
        database.setSyncState(uri, ordinal);
    }
}
