package app.logs;

import android.app.Application;

import com.lanrilor.browser.config.ConfigurationManager;

import app.logs4.LogSharer;

import app.sdksettings.SdkSettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for LogViewModel. Each get() asks all four providers for an instance once, casts
 * each result, and passes them in constructor order to newInstance, which calls the LogViewModel
 * constructor. create() only wraps the providers.
 */
public final class ConfigViewModel_Factory implements Factory<LogViewModel> {
    private final Provider applicationProvider;
    private final Provider configManagerProvider;
    private final Provider sessionProvider;
    private final Provider settingsProvider;

    public ConfigViewModel_Factory(Provider application, Provider configurationManager, Provider sdkSettingsRepository, Provider logSharer) {
        this.applicationProvider = application;
        this.configManagerProvider = configurationManager;
        // Despite their names, this field holds the SdkSettingsRepository provider and
        // settingsProvider holds the LogSharer provider; get() depends on this pairing.
        this.sessionProvider = sdkSettingsRepository;
        this.settingsProvider = logSharer;
    }

    @Override
    public LogViewModel get() {
        // The providers are raw types, so a provider that yields the wrong type fails here with
        // ClassCastException on every call.
        return newInstance((Application) this.applicationProvider.get(), (ConfigurationManager) this.configManagerProvider.get(), (SdkSettingsRepository) this.sessionProvider.get(), (LogSharer) this.settingsProvider.get());
    }

    public static ConfigViewModel_Factory create(Provider application, Provider configurationManager, Provider sdkSettingsRepository, Provider logSharer) {
        return new ConfigViewModel_Factory(application, configurationManager, sdkSettingsRepository, logSharer);
    }

    /**
     * Builds the view model from dependencies that are already resolved, without going through any
     * provider.
     */
    public static LogViewModel newInstance(Application application, ConfigurationManager env, SdkSettingsRepository sdkSettingsRepository, LogSharer logSharer) {
        return new LogViewModel(application, env, sdkSettingsRepository, logSharer);
    }
}
