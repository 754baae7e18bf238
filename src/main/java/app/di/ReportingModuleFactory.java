/*
 * Makes ReportingModule.provideReporter available as a Factory of CoroutineDispatchers; get()
 * delegates to the static provideProxy.
 */
package app.di;

import app.viewmodel3.CoroutineDispatchers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReportingModuleFactory implements Factory<CoroutineDispatchers> {
    private final ReportingModule module;

    public ReportingModuleFactory(ReportingModule module) {
        this.module = module;
    }

    @Override
    public CoroutineDispatchers get() {
        return provideProxy(module);
    }

    public static ReportingModuleFactory create(ReportingModule module) {
        return new ReportingModuleFactory(module);
    }

    public static CoroutineDispatchers provideProxy(ReportingModule instance) {
        // Each call yields a new DefaultCoroutineDispatchers from the module; a null result throws
        // NullPointerException instead of being injected.
        return Preconditions.checkNotNullFromProvides(instance.provideReporter());
    }
}
