package app.pdf.search;

import com.lanrilor.browser.ui.viewmodels.pdf.KioskPdfViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.viewmodel3.LazyCoroutineConfig;

public final class KioskPdfViewModelFactory implements Factory<KioskPdfViewModel> {
    private final Provider hostProvider;

    public KioskPdfViewModelFactory(Provider host) {
        this.hostProvider = host;
    }

    @Override
    public KioskPdfViewModel get() {
        return newInstance((LazyCoroutineConfig) this.hostProvider.get());
    }

    public static KioskPdfViewModelFactory create(Provider host) {
        return new KioskPdfViewModelFactory(host);
    }

    public static KioskPdfViewModel newInstance(LazyCoroutineConfig host) {
        return new KioskPdfViewModel(host);
    }
}
