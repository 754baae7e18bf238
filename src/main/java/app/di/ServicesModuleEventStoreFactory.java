/*
 * Offers only a static create that calls provideEventStore with a null check; the class is
 * abstract and cannot be instantiated.
 */
package app.di;

import app.bookmark2.BookmarkStore2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ServicesModuleEventStoreFactory implements Factory<BookmarkStore2> {
    public static BookmarkStore2 create(ServicesModule servicesModule) {
        return Preconditions.checkNotNullFromProvides(servicesModule.provideEventStore());
    }
}
