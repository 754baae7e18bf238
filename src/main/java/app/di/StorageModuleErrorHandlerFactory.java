/*
 * Binds UrlRules by asking its provider for a WebHistoryRepository and passing it through
 * StorageModule.provideErrorHandler, which returns that same object as UrlRules.
 */
package app.di;

import app.favicon.WebHistoryRepository;
import app.matcher.UrlRules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleErrorHandlerFactory implements Factory<UrlRules> {
    private final StorageModule module;

    /**
     * Supplies the repository that becomes the UrlRules; queried on each get().
     */
    private final Provider<WebHistoryRepository> provider;

    public StorageModuleErrorHandlerFactory(StorageModule module,
                                            Provider<WebHistoryRepository> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public UrlRules get() {
        return provideProxy(module, provider.get());
    }

    public static StorageModuleErrorHandlerFactory create(StorageModule module,
                                                          Provider<WebHistoryRepository> provider) {
        return new StorageModuleErrorHandlerFactory(module, provider);
    }

    public static UrlRules provideProxy(StorageModule instance,
                                        WebHistoryRepository webHistoryRepository) {
        // If the provider returns null, the module passes it through unchanged and this check
        // throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideErrorHandler(webHistoryRepository));
    }
}
