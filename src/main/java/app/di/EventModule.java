/*
 * Builds a BookmarkListLoader from the injected BookmarkStore and the store returned by
 * BrowsingHistoryStore.obtain(), fresh on each call.
 */
package app.di;

import app.bookmark2.BookmarkStore;
import app.bookmark3.BookmarkListLoader;
import app.history2.BrowsingHistoryStore;

public final class EventModule {

    public final BookmarkListLoader provideEventSink(BookmarkStore config) {
        return new BookmarkListLoader(config, BrowsingHistoryStore.obtain());
    }
}
