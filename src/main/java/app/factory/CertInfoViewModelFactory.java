/*
 * Supplies a new CertInfoViewModel on every get() call, built from whatever Application the
 * injected provider returns at that moment.
 */
package app.factory;

import android.app.Application;

import com.lanrilor.browser.ui.viewmodel.CertInfoViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CertInfoViewModelFactory implements Factory {
    private final Provider provider;

    public CertInfoViewModelFactory(Provider provider) {
        this.provider = provider;
    }

    public static CertInfoViewModelFactory create(Provider provider) {
        return new CertInfoViewModelFactory(provider);
    }

    public static CertInfoViewModel createViewModel(Application application) {
        return new CertInfoViewModel(application);
    }

    @Override
    public CertInfoViewModel get() {
        // The cast assumes the provider yields an Application; any other object type fails here
        // with ClassCastException.
        return createViewModel((Application) provider.get());
    }
}
