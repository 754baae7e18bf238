package app.pdf.search;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.viewmodel3.LazyCoroutineConfig;

public final class PdfSearchViewModelFactory implements Factory<PdfSearchViewModel> {
    private final Provider hostProvider;

    public PdfSearchViewModelFactory(Provider host) {
        this.hostProvider = host;
    }

    @Override
    public PdfSearchViewModel get() {
        return newInstance((LazyCoroutineConfig) this.hostProvider.get());
    }

    public static PdfSearchViewModelFactory create(Provider host) {
        return new PdfSearchViewModelFactory(host);
    }

    public static PdfSearchViewModel newInstance(LazyCoroutineConfig host) {
        return new PdfSearchViewModel(host);
    }
}
