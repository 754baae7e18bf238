/*
 * Binds ResponseHandler2 by fetching a ResponseSource from a provider and returning it through
 * StorageModule.provideResponseHandler as the same object under the ResponseHandler2 type.
 */
package app.di;

import app.favicon.ResponseSource;
import app.matcher.ResponseHandler2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleResponseHandlerFactory implements Factory<ResponseHandler2> {
    private final StorageModule module;

    /**
     * Provider of the source object; read on each get(), not at construction.
     */
    private final Provider<ResponseSource> provider;

    public StorageModuleResponseHandlerFactory(StorageModule module,
                                               Provider<ResponseSource> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public ResponseHandler2 get() {
        return provideProxy(module, provider.get());
    }

    public static StorageModuleResponseHandlerFactory create(StorageModule module,
                                                             Provider<ResponseSource> provider) {
        return new StorageModuleResponseHandlerFactory(module, provider);
    }

    public static ResponseHandler2 provideProxy(StorageModule instance,
                                                ResponseSource responseSource) {
        // No copy is made: the result is the given source, checked for null, which throws
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideResponseHandler(responseSource));
    }
}
