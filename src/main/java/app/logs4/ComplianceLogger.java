package app.logs4;

import android.app.Application;

import app.sdksettings.SdkSettingsRepository;
import app.viewmodel3.LazyCoroutineConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory of the LogSharer that LogViewModel shares logs through: a LogSender.
 */
public final class ComplianceLogger implements Factory<LogSharer> {
    private final Provider applicationProvider;
    private final Provider settingsProvider;
    private final Provider helperProvider;

    public ComplianceLogger(Provider application, Provider settings, Provider helper) {
        this.applicationProvider = application;
        this.settingsProvider = settings;
        this.helperProvider = helper;
    }

    @Override
    public LogSharer get() {
        return new LogSender((Application) this.applicationProvider.get(), (SdkSettingsRepository) this.settingsProvider.get(), (LazyCoroutineConfig) this.helperProvider.get());
    }

    public static ComplianceLogger create(Provider application, Provider settings, Provider helper) {
        return new ComplianceLogger(application, settings, helper);
    }
}
