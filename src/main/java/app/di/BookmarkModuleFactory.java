/*
 * Wraps BookmarkModule as a Dagger factory: get() delegates to the static provideProxy, which
 * calls the module and rejects a null result.
 */
package app.di;

import screenshot.TooltipCallback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookmarkModuleFactory implements Factory<TooltipCallback> {
    private final BookmarkModule module;

    public BookmarkModuleFactory(BookmarkModule module) {
        this.module = module;
    }

    @Override
    public TooltipCallback get() {
        return provideProxy(module);
    }

    public static BookmarkModuleFactory create(BookmarkModule module) {
        return new BookmarkModuleFactory(module);
    }

    public static TooltipCallback provideProxy(BookmarkModule instance) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // callers never receive null from here.
        return Preconditions.checkNotNullFromProvides(instance.provideBookmarkStore());
    }
}
