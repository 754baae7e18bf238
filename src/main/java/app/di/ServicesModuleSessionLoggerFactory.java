/*
 * Exposes ServicesModule.provideSessionLogger as a Factory of BookmarkTaskLauncher; each get()
 * goes through provideProxy to BookmarkTaskLauncher.getInstance().
 */
package app.di;

import app.bookmarks.BookmarkTaskLauncher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServicesModuleSessionLoggerFactory implements Factory<BookmarkTaskLauncher> {
    private final ServicesModule module;

    public ServicesModuleSessionLoggerFactory(ServicesModule module) {
        this.module = module;
    }

    @Override
    public BookmarkTaskLauncher get() {
        return provideProxy(module);
    }

    public static ServicesModuleSessionLoggerFactory create(ServicesModule module) {
        return new ServicesModuleSessionLoggerFactory(module);
    }

    public static BookmarkTaskLauncher provideProxy(ServicesModule instance) {
        // Throws NullPointerException when getInstance() returns null, so injection fails early
        // instead of leaving a null field.
        return Preconditions.checkNotNullFromProvides(instance.provideSessionLogger());
    }
}
