/*
 * Exposes ConfigModule.provideStatsCollector as a Factory; each get() goes through provideProxy,
 * and the module builds a new AnalyticsTracker every time.
 */
package app.di;

import app.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigModuleStatsCollectorFactory implements Factory<AnalyticsTracker> {
    private final ConfigModule module;

    public ConfigModuleStatsCollectorFactory(ConfigModule module) {
        this.module = module;
    }

    @Override
    public AnalyticsTracker get() {
        return provideProxy(module);
    }

    public static ConfigModuleStatsCollectorFactory create(ConfigModule module) {
        return new ConfigModuleStatsCollectorFactory(module);
    }

    public static AnalyticsTracker provideProxy(ConfigModule instance) {
        // The static form lets component code call the module directly without creating a factory;
        // a null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideStatsCollector());
    }
}
