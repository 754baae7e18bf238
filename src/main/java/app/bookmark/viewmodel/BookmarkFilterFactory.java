/*
 * Dagger factory for BookmarkFilter view models: get pulls a BookmarkManager and a
 * LazyCoroutineConfig from their providers at call time and builds a new instance from them on
 * every call.
 */
package app.bookmark.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.viewmodel3.LazyCoroutineConfig;

import app.bookmark3.BookmarkManager;

public final class BookmarkFilterFactory implements Factory<BookmarkFilter> {
    private final Provider<BookmarkManager> repositoryProvider;

    private final Provider<LazyCoroutineConfig> configProvider;

    public BookmarkFilterFactory(Provider<BookmarkManager> repositoryProvider, Provider<LazyCoroutineConfig> configProvider) {
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
    }

    public static BookmarkFilterFactory create(Provider<BookmarkManager> repositoryProvider, Provider<LazyCoroutineConfig> configProvider) {
        return new BookmarkFilterFactory(repositoryProvider, configProvider);
    }

    /**
     * Builds from dependencies already in hand, so generated code can create the view model
     * without going through the providers.
     */
    public static BookmarkFilter newInstance(BookmarkManager repository, LazyCoroutineConfig config) {
        return new BookmarkFilter(repository, config);
    }

    @Override
    public BookmarkFilter get() {
        // Providers are resolved here rather than in the constructor, so how long each dependency
        // lives follows its own binding.
        return newInstance(repositoryProvider.get(), configProvider.get());
    }
}
