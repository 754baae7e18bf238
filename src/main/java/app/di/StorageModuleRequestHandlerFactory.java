/*
 * Binds RequestHandler by getting a FavIconParser from its provider and returning it through
 * StorageModule.provideRequestHandler unchanged, so the handler and the parser are one object.
 */
package app.di;

import app.favicon.FavIconParser;
import app.matcher.RequestHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleRequestHandlerFactory implements Factory<RequestHandler> {
    private final StorageModule module;

    private final Provider<FavIconParser> provider;

    public StorageModuleRequestHandlerFactory(StorageModule module, Provider<FavIconParser> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public RequestHandler get() {
        // The parser is requested on every get(); whether it is a new object depends on how that
        // provider is bound.
        return provideProxy(module, provider.get());
    }

    public static StorageModuleRequestHandlerFactory create(StorageModule module,
                                                            Provider<FavIconParser> provider) {
        return new StorageModuleRequestHandlerFactory(module, provider);
    }

    public static RequestHandler provideProxy(StorageModule instance,
                                              FavIconParser favIconParser) {
        // A null parser passes through the module and fails this check with NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideRequestHandler(favIconParser));
    }
}
