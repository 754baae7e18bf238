/*
 * Dagger factory for DefaultBookmarkViewModel: get resolves a BookmarkManager and a
 * LazyCoroutineConfig from their providers when called and returns a newly built view model each
 * time.
 */
package app.bookmark.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.viewmodel3.LazyCoroutineConfig;

import app.bookmark3.BookmarkManager;

public final class BookmarkRulesFactory implements Factory<DefaultBookmarkViewModel> {
    private final Provider<BookmarkManager> repositoryProvider;

    private final Provider<LazyCoroutineConfig> configProvider;

    public BookmarkRulesFactory(Provider<BookmarkManager> repositoryProvider, Provider<LazyCoroutineConfig> configProvider) {
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
    }

    public static BookmarkRulesFactory create(Provider<BookmarkManager> repositoryProvider, Provider<LazyCoroutineConfig> configProvider) {
        return new BookmarkRulesFactory(repositoryProvider, configProvider);
    }

    /**
     * Lets generated code build the view model directly from resolved dependencies, bypassing the
     * providers.
     */
    public static DefaultBookmarkViewModel newInstance(BookmarkManager repository, LazyCoroutineConfig config) {
        return new DefaultBookmarkViewModel(repository, config);
    }

    @Override
    public DefaultBookmarkViewModel get() {
        // Resolves both providers per call, so every get produces a separate view model.
        return newInstance(repositoryProvider.get(), configProvider.get());
    }
}
