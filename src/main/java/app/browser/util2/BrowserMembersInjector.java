/*
 * Static setters used for member injection, each writing one dependency straight into a
 * FavIconStore field: its bookmark store access and its coroutine dispatchers.
 */
package app.browser.util2;

import dagger.MembersInjector;

import app.bookmark2.BookmarkStore2;
import app.viewmodel3.CoroutineDispatchers;

public abstract class BrowserMembersInjector implements MembersInjector {

    public static void injectBookmarkStoreAccessInterface(FavIconStore instance, BookmarkStore2 dbController) {
        instance.bookmarkStoreAccessInterface = dbController;
    }

    public static void injectDispatcherProvider(FavIconStore instance, CoroutineDispatchers dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }

}
