/*
 * Dagger factory for SdkSettingsRepositoryImpl. Each get call pulls a Context from the injected
 * provider and builds the repository through newInstance.
 */
package app.sdksettings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SdkSettingsRepositoryFactory implements Factory<SdkSettingsRepositoryImpl> {
    private final Provider<Context> contextProvider;

    public SdkSettingsRepositoryFactory(Provider<Context> provider) {
        contextProvider = provider;
    }

    public static SdkSettingsRepositoryFactory create(Provider<Context> provider) {
        return new SdkSettingsRepositoryFactory(provider);
    }

    public static SdkSettingsRepositoryImpl newInstance(Context context) {
        return new SdkSettingsRepositoryImpl(context);
    }

    @Override
    public SdkSettingsRepositoryImpl get() {
        // The provider is queried on every call, and every call returns a new repository.
        return newInstance(contextProvider.get());
    }
}
