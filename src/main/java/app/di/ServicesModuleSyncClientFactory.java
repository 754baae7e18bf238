/*
 * Wraps ServicesModule.provideSyncClient as a Factory; each get() creates a new BookmarkManager
 * over the store from BookmarkStore.Companion.getInstance().
 */
package app.di;

import app.bookmark3.BookmarkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServicesModuleSyncClientFactory implements Factory<BookmarkManager> {
    private final ServicesModule module;

    public ServicesModuleSyncClientFactory(ServicesModule module) {
        this.module = module;
    }

    @Override
    public BookmarkManager get() {
        return provideProxy(module);
    }

    public static ServicesModuleSyncClientFactory create(ServicesModule module) {
        return new ServicesModuleSyncClientFactory(module);
    }

    public static BookmarkManager provideProxy(ServicesModule instance) {
        // The module call and null check happen on every invocation; no instance is kept between
        // calls.
        return Preconditions.checkNotNullFromProvides(instance.provideSyncClient());
    }
}
