/*
 * Provides a FavIconStore by passing a Context from its provider to
 * StorageModule.provideSessionStore, which calls FavIconStore.Companion.obtain with it.
 */
package app.di;

import android.content.Context;

import app.browser.util2.FavIconStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleSessionStoreFactory implements Factory<FavIconStore> {
    private final StorageModule module;

    private final Provider<Context> provider;

    public StorageModuleSessionStoreFactory(StorageModule module, Provider<Context> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public FavIconStore get() {
        // The context is fetched on each get(), so each call passes the provider's current context
        // to obtain.
        return provideProxy(module, provider.get());
    }

    public static StorageModuleSessionStoreFactory create(StorageModule module,
                                                          Provider<Context> provider) {
        return new StorageModuleSessionStoreFactory(module, provider);
    }

    public static FavIconStore provideProxy(StorageModule instance, Context context) {
        // A null store from obtain throws NullPointerException instead of reaching the injected
        // field.
        return Preconditions.checkNotNullFromProvides(instance.provideSessionStore(context));
    }
}
