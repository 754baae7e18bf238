/*
 * Builds DownloadListViewModel instances for Dagger. get pulls an Application from the injected
 * provider and casts it, then newInstance calls the view model's constructor directly.
 */
package app.downloads;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationFactory implements Factory<DownloadListViewModel> {

    private final Provider provider;

    public ApplicationFactory(Provider applicationProvider) {
        this.provider = applicationProvider;
    }

    public static ApplicationFactory create(Provider applicationProvider) {
        return new ApplicationFactory(applicationProvider);
    }

    @Override
    public DownloadListViewModel get() {
        // The provider is raw, so this cast throws ClassCastException if the provider yields
        // anything other than an Application.
        return newInstance((Application) this.provider.get());
    }

    public static DownloadListViewModel newInstance(Application application) {
        return new DownloadListViewModel(application);
    }
}
