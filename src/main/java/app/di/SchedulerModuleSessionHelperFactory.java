/*
 * Adapts SchedulerModule.provideSessionHelper to a Factory of UrlFilter, drawing the needed
 * Context from a provider given at creation and building a new FeatureRegistry per get().
 */
package app.di;

import android.content.Context;

import app.browser.util2.UrlFilter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SchedulerModuleSessionHelperFactory implements Factory<UrlFilter> {
    private final SchedulerModule module;

    /**
     * Source of the Context; read once per get(), never at construction.
     */
    private final Provider<Context> provider;

    public SchedulerModuleSessionHelperFactory(SchedulerModule module,
                                               Provider<Context> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public UrlFilter get() {
        return provideProxy(module, provider.get());
    }

    public static SchedulerModuleSessionHelperFactory create(SchedulerModule module,
                                                             Provider<Context> provider) {
        return new SchedulerModuleSessionHelperFactory(module, provider);
    }

    public static UrlFilter provideProxy(SchedulerModule instance, Context context) {
        // The context arrives already resolved, so this static form can also be called directly; a
        // null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideSessionHelper(context));
    }
}
