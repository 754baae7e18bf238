/*
 * Wraps ServicesModule.provideSyncRepository as a Factory of BookmarkGateway, building a new
 * gateway over the BookmarkStore instance on each get().
 */
package app.di;

import app.bookmark3.BookmarkGateway;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServicesModuleSyncRepositoryFactory implements Factory<BookmarkGateway> {
    private final ServicesModule module;

    public ServicesModuleSyncRepositoryFactory(ServicesModule module) {
        this.module = module;
    }

    @Override
    public BookmarkGateway get() {
        return provideProxy(module);
    }

    public static ServicesModuleSyncRepositoryFactory create(ServicesModule module) {
        return new ServicesModuleSyncRepositoryFactory(module);
    }

    public static BookmarkGateway provideProxy(ServicesModule instance) {
        // Static path used by get() and callable directly; a null gateway from the module throws
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideSyncRepository());
    }
}
