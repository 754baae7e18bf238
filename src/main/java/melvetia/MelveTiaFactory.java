/*
 * Feeds a home-screen bookmark list widget. onCreate injects the two stores, and onDataSetChanged
 * rebuilds a cached item list from the bookmark store, keeping bookmarks with a non-empty URL and
 * loading each favicon synchronously. getCount and getViewAt then read that cache to build one row
 * per bookmark with icon, name and a fill-in intent that opens its URL. When the SDK is idle the
 * cache is emptied and a widget refresh is requested instead.
 */
package melvetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Binder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lanrilor.browser.config.bookmark.BookmarkV2;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.bumptech.glide.Glide;

import app.bookmark2.BookmarkStore;
import app.browser.util2.FavIconStore;
import app.browser.util2.Logger2;
import app.state.AppState;
import app.system.WidgetUpdater;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;


/**
 * Supplies the bookmark widget's list entries as RemoteViews.
 */
public final class MelveTiaFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Set by injection in onCreate and read through getBookmarkStore, which throws if the field is
     * still unset.
     */
    public BookmarkStore bookmarkStore;

    public FavIconStore favIconStore;

    private final Context context;

    /**
     * Written only by reloadBookmarks and read by getCount and getViewAt; row positions index
     * directly into it.
     */
    private final List<MelveTiaItem> bookmarkItems = new ArrayList<>();

    private void setClickIntent(RemoteViews remoteView, String urlString) {

        // Only the data URI differs per row; it is merged into the collection's pending intent
        // template when the row container is tapped.
        Intent fillIn = new Intent(Intent.ACTION_VIEW);
        fillIn.setData(Uri.parse(urlString));
        remoteView.setOnClickFillInIntent(com.lanrilor.browser.R.id.bookmark_container, fillIn);
    }

    private final Bitmap loadFavIcon(String url) {
        // Clears the binder caller identity so the store and image loads run under this app's own
        // identity; it is restored before returning.
        long callingIdentity = Binder.clearCallingIdentity();
        BitmapDrawable defaultIcon = getFavIconStore().createDefaultIcon(url);
        Uri favIconUri = getFavIconStore().getFavIconUri(url, BookmarkStore.Companion.getInstance().isPredefinedBookmark(url));
        Bitmap bitmap;
        if (favIconUri != null) {
            try {
                // submit().get() blocks the calling thread until Glide finishes loading or fails.
                bitmap = Glide.with(this.context).asBitmap().load(favIconUri).submit().get();
            } catch (Throwable error) {
                Logger2.logInfo("MelveTiaRemoteFactory", "Failed to get bitmap for the URL: " + url + ". Exception: " + error);
                bitmap = null;
            }
            if (bitmap == null) {
                bitmap = defaultIcon.getBitmap();
            }
        } else {
            bitmap = defaultIcon.getBitmap();
        }
        Binder.restoreCallingIdentity(callingIdentity);
        return bitmap;
    }

    private final void reloadBookmarks() {
        // While the SDK is idle the store is not read; the cache is emptied so no stale rows show,
        // and the widgets are asked to update.
        if (SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE) {
            this.bookmarkItems.clear();
            WidgetUpdater.updateBookmarksWidgets();
            return;
        }
        long callingIdentity = Binder.clearCallingIdentity();
        final Iterable bookmarks = getBookmarkStore().loadBookmarkMap().values();
        final ArrayList withUrl = new ArrayList();
        for (Object bookmark : bookmarks) {
            // Bookmarks with an empty URL are dropped, so every row has something to open.
            if (((BookmarkV2) bookmark).getUrl().length() > 0) {
                withUrl.add(bookmark);
            }
        }
        Iterable<BookmarkV2> bookmarksWithUrl = withUrl;
        // collectionSizeOrDefault gives the filtered list's size as the initial capacity, falling
        // back to 10 only when the size is unknown.
        Collection items = new ArrayList(CollectionsKt.collectionSizeOrDefault(bookmarksWithUrl, 10));
        for (BookmarkV2 bookmarkV2 : bookmarksWithUrl) {
            items.add(new MelveTiaItem(bookmarkV2.getUrl(), bookmarkV2.getDisplayName(), loadFavIcon(bookmarkV2.getUrl())));
        }
        // The cache is cleared and refilled only after every favicon has loaded, so it changes in
        // one step at the end.
        this.bookmarkItems.clear();
        this.bookmarkItems.addAll((List<MelveTiaItem>) items);
        Binder.restoreCallingIdentity(callingIdentity);
    }

    public MelveTiaFactory(Context context) {
        this.context = context;
    }

    public final BookmarkStore getBookmarkStore() {
        BookmarkStore bookmarkStore = this.bookmarkStore;
        if (bookmarkStore != null) {
            return bookmarkStore;
        }
        // throwUninitializedPropertyAccessException always throws, so the null return after it is
        // never reached.
        Intrinsics.throwUninitializedPropertyAccessException("bookmarkStore");
        return null;
    }

    public final FavIconStore getFavIconStore() {
        FavIconStore favIconStore = this.favIconStore;
        if (favIconStore != null) {
            return favIconStore;
        }
        Intrinsics.throwUninitializedPropertyAccessException("favIconStore");
        return null;
    }

    @Override
    public int getCount() {
        return this.bookmarkItems.size();
    }

    @Override
    public long getItemId(int i) {
        // The row id is the row position itself.
        return i;
    }

    @Override
    public RemoteViews getLoadingView() {
        // The loading placeholder is the same row layout with no icon, text or click intent filled
        // in.
        return new RemoteViews(this.context.getPackageName(), com.lanrilor.browser.R.layout.bookmark_widget_item);
    }

    @Override
    public RemoteViews getViewAt(int i) {
        RemoteViews remoteView = new RemoteViews(this.context.getPackageName(), com.lanrilor.browser.R.layout.bookmark_widget_item);
        remoteView.setImageViewBitmap(com.lanrilor.browser.R.id.favicon_bookmark_image, bookmarkItems.get(i).getIcon());
        remoteView.setTextViewText(com.lanrilor.browser.R.id.widget_bookmark_name, bookmarkItems.get(i).getName());
        setClickIntent(remoteView, bookmarkItems.get(i).getUrl());
        return remoteView;
    }

    @Override
    public int getViewTypeCount() {
        // All rows use one layout, so there is one view type.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        // Injection runs here, before onDataSetChanged reaches the store getters.
        AppState.getInstance().getSettings().inject(this);
    }

    @Override
    public void onDataSetChanged() {
        reloadBookmarks();
    }

    @Override
    public void onDestroy() {}
}
