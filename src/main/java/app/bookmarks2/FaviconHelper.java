/*
 * Looks up favicons for a URL through the shared favicon store, which is obtained from the app
 * context on every call. The URI path also asks the shared bookmark store whether the URL is a
 * predefined bookmark and passes that flag on. The drawable path builds a default icon from the
 * URL alone, without asking the bookmark store.
 */
package app.bookmarks2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import app.bookmark2.BookmarkStore;
import app.browser.util2.FavIconStore;
import app.state.AppState;

public abstract class FaviconHelper {

    public static final Uri getFaviconUri(String url) {
        return resolveFaviconUri(url);
    }

    public static final Drawable getFaviconDrawable(String url) {
        return resolveFaviconDrawable(url);
    }

    private static Uri resolveFaviconUri(String url) {
        Context context = AppState.getInstance().getContext();
        FavIconStore favIconStore = FavIconStore.Companion.obtain(context);

        boolean isPreDefined = BookmarkStore.Companion.getSharedInstance().isPredefinedBookmark(url);

        return favIconStore.getFavIconUri(url, isPreDefined);
    }

    private static Drawable resolveFaviconDrawable(String url) {
        Context context = AppState.getInstance().getContext();
        FavIconStore favIconStore = FavIconStore.Companion.obtain(context);
        return favIconStore.createDefaultIcon(url);
    }
}
