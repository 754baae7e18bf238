package app.logs;

import android.app.Application;

import app.history.HistoryManager;

import app.preferences.PreferenceRepository;

import app.viewmodel3.LazyCoroutineConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

import shortcut.ShortcutHelper;

/**
 * Dagger factory for BrowserViewModel. get() pulls one instance from each of the five providers,
 * casts it to the constructor's parameter type, and forwards them in order to newInstance, which
 * calls the constructor directly.
 */
public final class MainActivityViewModel_Factory implements Factory<BrowserViewModel> {
    private final Provider applicationProvider;
    /**
     * The field names don't match their contents. hostProvider supplies LazyCoroutineConfig,
     * configProvider supplies ShortcutHelper, sessionProvider supplies HistoryManager and
     * webProvider supplies PreferenceRepository.
     */
    private final Provider hostProvider;
    private final Provider configProvider;
    private final Provider sessionProvider;
    private final Provider webProvider;

    public MainActivityViewModel_Factory(Provider application, Provider host, Provider shortcutHelper, Provider historyManager, Provider preferenceRepository) {
        this.applicationProvider = application;
        this.hostProvider = host;
        this.configProvider = shortcutHelper;
        this.sessionProvider = historyManager;
        this.webProvider = preferenceRepository;
    }

    @Override
    public BrowserViewModel get() {
        // The order of arguments must match the BrowserViewModel constructor. Swapping two
        // providers would make a cast fail at run time, not at compile time.
        return newInstance((Application) this.applicationProvider.get(), (LazyCoroutineConfig) this.hostProvider.get(), (ShortcutHelper) this.configProvider.get(), (HistoryManager) this.sessionProvider.get(), (PreferenceRepository) this.webProvider.get());
    }

    public static MainActivityViewModel_Factory create(Provider application, Provider host, Provider shortcutHelper, Provider historyManager, Provider preferenceRepository) {
        return new MainActivityViewModel_Factory(application, host, shortcutHelper, historyManager, preferenceRepository);
    }

    /**
     * The HistoryManager argument arrives under the name navigationController and is passed on
     * unchanged.
     */
    public static BrowserViewModel newInstance(Application application, LazyCoroutineConfig host, ShortcutHelper shortcutHelper, HistoryManager navigationController, PreferenceRepository prefsRepository) {
        return new BrowserViewModel(application, host, shortcutHelper, navigationController, prefsRepository);
    }
}
