/*
 * Adapts SchedulerModule.provideNotifier to a Factory of LazyCoroutineConfig, so each get() hands
 * out a freshly constructed config.
 */
package app.di;

import app.viewmodel3.LazyCoroutineConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchedulerModuleNotifierFactory implements Factory<LazyCoroutineConfig> {
    private final SchedulerModule module;

    public SchedulerModuleNotifierFactory(SchedulerModule module) {
        this.module = module;
    }

    @Override
    public LazyCoroutineConfig get() {
        return provideProxy(module);
    }

    public static SchedulerModuleNotifierFactory create(SchedulerModule module) {
        return new SchedulerModuleNotifierFactory(module);
    }

    public static LazyCoroutineConfig provideProxy(SchedulerModule instance) {
        // Static entry used by get(); it throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideNotifier());
    }
}
