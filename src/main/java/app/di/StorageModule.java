/*
 * Supplies storage and favicon bindings: the BookmarkStore and FavIconStore instances from their
 * companions, plus three bindings that return the passed-in object unchanged under a supertype.
 */
package app.di;

import android.content.Context;

import app.browser.util2.FavIconStore;
import app.bookmark2.BookmarkStore;
import app.favicon.FavIconParser;
import app.favicon.ResponseSource;
import app.favicon.WebHistoryRepository;
import app.matcher.RequestHandler;
import app.matcher.ResponseHandler2;
import app.matcher.UrlRules;

public final class StorageModule {

    public final BookmarkStore provideConfigClient() {
        return BookmarkStore.Companion.getInstance();
    }

    public final RequestHandler provideRequestHandler(FavIconParser favIconParser) {
        // No new object is made: the parser is handed back as a RequestHandler, so both types
        // resolve to the same instance for that call.
        RequestHandler requestHandler = favIconParser;
        return requestHandler;
    }

    public final ResponseHandler2 provideResponseHandler(ResponseSource responseSource) {
        ResponseHandler2 responseHandler2 = responseSource;
        return responseHandler2;
    }

    public final UrlRules provideErrorHandler(WebHistoryRepository webIconCache) {
        UrlRules urlRules = webIconCache;
        return urlRules;
    }

    public final FavIconStore provideSessionStore(Context context) {
        // The store comes from FavIconStore.Companion.obtain with the given context.
        return FavIconStore.Companion.obtain(context);
    }
}
