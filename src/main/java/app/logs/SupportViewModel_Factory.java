package app.logs;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.viewmodel3.LazyCoroutineConfig;

/**
 * Dagger factory for ClearBrowsingDataViewModel. get() casts the single provider's value to
 * LazyCoroutineConfig and builds the view model through newInstance.
 */
public final class SupportViewModel_Factory implements Factory<ClearBrowsingDataViewModel> {
    private final Provider hostProvider;

    public SupportViewModel_Factory(Provider host) {
        this.hostProvider = host;
    }

    @Override
    public ClearBrowsingDataViewModel get() {
        return newInstance((LazyCoroutineConfig) this.hostProvider.get());
    }

    public static SupportViewModel_Factory create(Provider host) {
        return new SupportViewModel_Factory(host);
    }

    public static ClearBrowsingDataViewModel newInstance(LazyCoroutineConfig host) {
        return new ClearBrowsingDataViewModel(host);
    }
}
