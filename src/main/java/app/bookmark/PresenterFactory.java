/*
 * Dagger factory that builds a new AddBookmarkViewModel on every get() call from four injected
 * providers. The providers are read in constructor-argument order and cast to the types the view
 * model constructor takes: the first to BookmarkGateway, the second to BookmarkTaskLauncher, the
 * third to FavIconStore and the fourth to LazyCoroutineConfig. The field names do not match these
 * types, so keep the argument order when wiring it.
 */
package app.bookmark;

import app.bookmark3.BookmarkGateway;
import app.bookmarks.BookmarkTaskLauncher;
import app.browser.util2.FavIconStore;
import app.viewmodel3.LazyCoroutineConfig;
import bookmark.AddBookmarkViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresenterFactory implements Factory {
    private final Provider contextProvider;
    private final Provider dispatcherProvider;
    private final Provider repositoryProvider;
    private final Provider settingsProvider;

    public PresenterFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.contextProvider = provider;
        this.settingsProvider = provider2;
        this.repositoryProvider = provider3;
        this.dispatcherProvider = provider4;
    }

    public static PresenterFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new PresenterFactory(provider, provider2, provider3, provider4);
    }

    public static AddBookmarkViewModel createPresenter(BookmarkGateway bookmarkGateway, BookmarkTaskLauncher bookmarkTaskLauncher, FavIconStore favIconStore, LazyCoroutineConfig lazyCoroutineConfig) {
        return new AddBookmarkViewModel(bookmarkGateway, bookmarkTaskLauncher, favIconStore, lazyCoroutineConfig);
    }

    @Override // javax.inject.Provider
    public AddBookmarkViewModel get() {
        // A provider that yields a different type fails here with a ClassCastException.
        return createPresenter((BookmarkGateway) this.contextProvider.get(), (BookmarkTaskLauncher) this.settingsProvider.get(), (FavIconStore) this.repositoryProvider.get(), (LazyCoroutineConfig) this.dispatcherProvider.get());
    }
}
