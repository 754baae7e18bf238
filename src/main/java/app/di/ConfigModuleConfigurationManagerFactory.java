/*
 * Adapts ConfigModule.provideConfigurationManager to Dagger's Factory interface: get() and the
 * static provideProxy both call the module each time, with no caching here.
 */
package app.di;

import com.lanrilor.browser.config.ConfigurationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigModuleConfigurationManagerFactory implements Factory<ConfigurationManager> {
    private final ConfigModule module;

    public ConfigModuleConfigurationManagerFactory(ConfigModule module) {
        this.module = module;
    }

    @Override
    public ConfigurationManager get() {
        return provideProxy(module);
    }

    public static ConfigModuleConfigurationManagerFactory create(ConfigModule module) {
        return new ConfigModuleConfigurationManagerFactory(module);
    }

    public static ConfigurationManager provideProxy(ConfigModule instance) {
        // A null from getInstance() becomes a NullPointerException here rather than being handed
        // to the caller.
        return Preconditions.checkNotNullFromProvides(instance.provideConfigurationManager());
    }
}
