/*
 * Exposes StorageModule.provideConfigClient as a Factory of BookmarkStore, returning the instance
 * from BookmarkStore.Companion.getInstance() on each get().
 */
package app.di;

import app.bookmark2.BookmarkStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModuleConfigClientFactory implements Factory<BookmarkStore> {
    private final StorageModule module;

    public StorageModuleConfigClientFactory(StorageModule module) {
        this.module = module;
    }

    @Override
    public BookmarkStore get() {
        return provideProxy(module);
    }

    public static StorageModuleConfigClientFactory create(StorageModule module) {
        return new StorageModuleConfigClientFactory(module);
    }

    public static BookmarkStore provideProxy(StorageModule instance) {
        // The null check turns a missing store into a NullPointerException at injection time.
        return Preconditions.checkNotNullFromProvides(instance.provideConfigClient());
    }
}
