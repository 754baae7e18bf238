/*
 * Exposes ConfigModule.provideFormatter as a Factory of EventRecorder; since the module builds a
 * new recorder each call, each get() returns a distinct object.
 */
package app.di;

import app.webanalytics.EventRecorder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigModuleFormatterFactory implements Factory<EventRecorder> {
    private final ConfigModule module;

    public ConfigModuleFormatterFactory(ConfigModule module) {
        this.module = module;
    }

    @Override
    public EventRecorder get() {
        return provideProxy(module);
    }

    public static ConfigModuleFormatterFactory create(ConfigModule module) {
        return new ConfigModuleFormatterFactory(module);
    }

    public static EventRecorder provideProxy(ConfigModule instance) {
        // Throws NullPointerException if the module returns null, so injected fields never receive
        // null.
        return Preconditions.checkNotNullFromProvides(instance.provideFormatter());
    }
}
