/*
 * Holds the field-injection hooks Dagger uses to set the bookmark store and favicon store on a
 * MelveTiaFactory. Its getters throw if either field is still unset.
 */
package melvetia;

import app.bookmark2.BookmarkStore;
import app.browser.util2.FavIconStore;

import dagger.MembersInjector;

public abstract class MelveTiaFactoryInjector implements MembersInjector<MelveTiaFactory> {
    public static void injectBookmarkStore(MelveTiaFactory melveTiaFactory, BookmarkStore bookmarkStore) {
        melveTiaFactory.bookmarkStore = bookmarkStore;
    }

    public static void injectFavIconStore(MelveTiaFactory melveTiaFactory, FavIconStore favIconStore) { melveTiaFactory.favIconStore = favIconStore; }
}
