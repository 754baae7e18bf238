/*
 * Adapts ClientModule.provideHttpClient to Dagger's Factory interface, drawing the Context it
 * needs from a provider passed in at creation.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import shortcut.ShortcutHelper;

public final class ClientModuleFactory implements Factory<ShortcutHelper> {
    private final ClientModule module;

    private final Provider<Context> provider;

    public ClientModuleFactory(ClientModule module, Provider<Context> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public ShortcutHelper get() {
        // The context is fetched from the provider on each get(), so every call builds a new
        // helper from whatever context that provider returns then.
        return provideProxy(module, provider.get());
    }

    public static ClientModuleFactory create(ClientModule module, Provider<Context> provider) {
        return new ClientModuleFactory(module, provider);
    }

    public static ShortcutHelper provideProxy(ClientModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(context));
    }
}
