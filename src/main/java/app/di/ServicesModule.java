/*
 * Supplies bookmark objects: a BookmarkManager and a BookmarkGateway, each wrapping the store from
 * BookmarkStore.Companion.getInstance(), a new BookmarkStoreImpl as BookmarkStore2, and the
 * BookmarkTaskLauncher from getInstance().
 */
package app.di;

import app.bookmark2.BookmarkStore;
import app.bookmark2.BookmarkStore2;
import app.bookmark2.BookmarkStoreImpl;
import app.bookmark3.BookmarkGateway;
import app.bookmark3.BookmarkManager;
import app.bookmarks.BookmarkTaskLauncher;

public final class ServicesModule {

    public final BookmarkManager provideSyncClient() {
        // Manager and gateway are new objects per call, but both receive the store that
        // getInstance() returns.
        return new BookmarkManager(BookmarkStore.Companion.getInstance());
    }

    public final BookmarkGateway provideSyncRepository() {
        return new BookmarkGateway(BookmarkStore.Companion.getInstance());
    }

    public final BookmarkStore2 provideEventStore() {
        return new BookmarkStoreImpl();
    }

    public final BookmarkTaskLauncher provideSessionLogger() {
        return BookmarkTaskLauncher.getInstance();
    }
}
