/*
 * Dagger factory that builds BookmarkEditViewModel instances from a bookmark list loader and a
 * coroutine config, both supplied through providers.
 */
package app.bookmarks3;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.bookmark3.BookmarkListLoader;

import app.viewmodel3.LazyCoroutineConfig;

public final class SyncTaskFactory implements Factory<BookmarkEditViewModel> {
    private final Provider<BookmarkListLoader> bookmarkListLoaderProvider;
    private final Provider<LazyCoroutineConfig> lazyCoroutineConfigProvider;

    public SyncTaskFactory(Provider<BookmarkListLoader> loader, Provider<LazyCoroutineConfig> config) {
        this.bookmarkListLoaderProvider = loader;
        this.lazyCoroutineConfigProvider = config;
    }

    /**
     * Asks both providers for a value on each call and returns a newly built view model every
     * time.
     */
    @Override
    public BookmarkEditViewModel get() {
        return newInstance(bookmarkListLoaderProvider.get(), lazyCoroutineConfigProvider.get());
    }

    public static SyncTaskFactory create(Provider<BookmarkListLoader> loader, Provider<LazyCoroutineConfig> config) {
        return new SyncTaskFactory(loader, config);
    }

    /**
     * Builds directly from values the caller already holds, skipping the providers.
     */
    public static BookmarkEditViewModel newInstance(BookmarkListLoader loader, LazyCoroutineConfig config) {
        return new BookmarkEditViewModel(loader, config);
    }
}
