/*
 * Dagger factory that builds a SettingsViewModel from an Application and a LazyCoroutineConfig,
 * both pulled from injected providers each time get is called.
 */
package ui.settings;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.viewmodel3.LazyCoroutineConfig;

public final class SettingsViewModelFactory implements Factory<SettingsViewModel> {
    private final Provider<Application> applicationProvider;
    private final Provider<LazyCoroutineConfig> repositoryProvider;

    public SettingsViewModelFactory(Provider<Application> provider, Provider<LazyCoroutineConfig> provider2) {
        this.applicationProvider = provider;
        this.repositoryProvider = provider2;
    }

    public static SettingsViewModelFactory create(Provider<Application> provider, Provider<LazyCoroutineConfig> provider2) {
        return new SettingsViewModelFactory(provider, provider2);
    }

    /**
     * Takes already resolved values rather than providers, and get delegates here once both
     * providers have supplied them.
     */
    public static SettingsViewModel newInstance(Application application, LazyCoroutineConfig repository) {
        return new SettingsViewModel(application, repository);
    }

    @Override
    public SettingsViewModel get() {
        // Both providers are queried again on each call and nothing is cached, so every call
        // returns a new SettingsViewModel.
        return newInstance(this.applicationProvider.get(), this.repositoryProvider.get());
    }
}
