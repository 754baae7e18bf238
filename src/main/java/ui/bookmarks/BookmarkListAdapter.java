/*
 * Passes a BrowserCallback to BookmarkAdapter and adds no behavior of its own.
 */
package ui.bookmarks;

import app.bookmark.callback.BrowserCallback;

public final class BookmarkListAdapter extends BookmarkAdapter {
    public BookmarkListAdapter(BrowserCallback browserCallback) {
        super(browserCallback);
    }
}
