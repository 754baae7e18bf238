/*
 * Injection factory for WebHistoryRepository that keeps providers for the favicon and bookmark
 * stores. get fetches one of each and builds a new repository on every call. create wraps the
 * constructor, and newInstance builds directly from stores it is given.
 */
package app.favicon;

import app.bookmark2.BookmarkStore;
import app.browser.util2.FavIconStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebHistoryRepositoryFactory implements Factory {
    /**
     * The first provider feeds the FavIconStore argument and the second the BookmarkStore
     * argument, whatever their field names suggest.
     */
    private final Provider<FavIconStore> historyDaoProvider;
    private final Provider<BookmarkStore> urlStoreProvider;

    public WebHistoryRepositoryFactory(Provider<FavIconStore> historyDaoProvider, Provider<BookmarkStore> urlStoreProvider) {
        this.historyDaoProvider = historyDaoProvider;
        this.urlStoreProvider = urlStoreProvider;
    }

    public static WebHistoryRepositoryFactory create(Provider<FavIconStore> historyDaoProvider, Provider<BookmarkStore> urlStoreProvider) {
        return new WebHistoryRepositoryFactory(historyDaoProvider, urlStoreProvider);
    }

    public static WebHistoryRepository newInstance(FavIconStore historyDao, BookmarkStore urlStore) {
        return new WebHistoryRepository(historyDao, urlStore);
    }

    @Override
    public WebHistoryRepository get() {
        return newInstance((FavIconStore) this.historyDaoProvider.get(), (BookmarkStore) this.urlStoreProvider.get());
    }
}
