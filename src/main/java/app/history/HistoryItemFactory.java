/*
 * Dagger factory for HistoryItemViewModel: create stores providers for a HistoryManager and a
 * LazyCoroutineConfig, and each get() pulls values from both and hands them to newInstance.
 */
package app.history;

import app.viewmodel3.LazyCoroutineConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryItemFactory implements Factory<HistoryItemViewModel> {
    private final Provider<HistoryManager> repositoryProvider;
    private final Provider<app.viewmodel3.LazyCoroutineConfig> helperProvider;

    public HistoryItemFactory(Provider<HistoryManager> repositoryProvider, Provider<LazyCoroutineConfig> helperProvider) {
        this.repositoryProvider = repositoryProvider;
        this.helperProvider = helperProvider;
    }

    @Override
    public HistoryItemViewModel get() {
        // Nothing is cached here, so every call builds a new view model; any sharing of the two
        // inputs depends on how their providers are scoped.
        return newInstance(repositoryProvider.get(),helperProvider.get());
    }

    public static HistoryItemFactory create(Provider<HistoryManager> repositoryProvider, Provider<LazyCoroutineConfig> helperProvider) {
        return new HistoryItemFactory(repositoryProvider, helperProvider);
    }

    public static HistoryItemViewModel newInstance(HistoryManager repository, LazyCoroutineConfig helper) {
        return new HistoryItemViewModel(repository,helper);
    }
}
