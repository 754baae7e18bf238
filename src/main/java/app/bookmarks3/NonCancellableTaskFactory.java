/*
 * Dagger factory that builds NonCancellableTask instances from a bookmark list loader and a
 * coroutine config, both supplied through providers.
 */
package app.bookmarks3;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.bookmark3.BookmarkListLoader;

import app.viewmodel3.LazyCoroutineConfig;

public final class NonCancellableTaskFactory implements Factory<NonCancellableTask> {
    private final Provider<BookmarkListLoader> bookmarkListLoaderProvider;
    private final Provider<LazyCoroutineConfig> lazyCoroutineConfigProvider;

    public NonCancellableTaskFactory(Provider<BookmarkListLoader> loader, Provider<LazyCoroutineConfig> config) {
        this.bookmarkListLoaderProvider = loader;
        this.lazyCoroutineConfigProvider = config;
    }

    /**
     * Pulls a fresh value from each provider on every call, so each get returns a newly built
     * instance.
     */
    @Override
    public NonCancellableTask get() {
        return newInstance(bookmarkListLoaderProvider.get(), lazyCoroutineConfigProvider.get());
    }

    public static NonCancellableTaskFactory create(Provider<BookmarkListLoader> loader, Provider<LazyCoroutineConfig> config) {
        return new NonCancellableTaskFactory(loader, config);
    }

    /**
     * Builds directly from values the caller already holds, skipping the providers.
     */
    public static NonCancellableTask newInstance(BookmarkListLoader loader, LazyCoroutineConfig config) {
        return new NonCancellableTask(loader, config);
    }
}
