/*
 * Turns EventModule.provideEventSink into a Factory of BookmarkListLoader whose one input, a
 * BookmarkStore, comes from a provider passed in at creation.
 */
package app.di;

import app.bookmark2.BookmarkStore;
import app.bookmark3.BookmarkListLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventModuleFactory implements Factory<BookmarkListLoader> {
    private final EventModule module;
    private final Provider<BookmarkStore> provider;

    public EventModuleFactory(EventModule module, Provider<BookmarkStore> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public BookmarkListLoader get() {
        // The store is requested from the provider on every get(), before the module is called, so
        // a failure in that provider stops the loader from being built.
        return provideProxy(module, provider.get());
    }

    public static EventModuleFactory create(EventModule module, Provider<BookmarkStore> provider) {
        return new EventModuleFactory(module, provider);
    }

    public static BookmarkListLoader provideProxy(EventModule instance, BookmarkStore bookmarkStore) {
        return Preconditions.checkNotNullFromProvides(instance.provideEventSink(bookmarkStore));
    }
}
