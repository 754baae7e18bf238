/*
 * Creates pinned home-screen shortcuts for web pages with the AndroidX shortcut compat API. Each
 * shortcut uses the URL as its id and the page title as its label. Its icon is the page's favicon,
 * or a generated default, and its view intent opens the URL in this app. hasShortcut finds a page
 * again by comparing pinned shortcut ids with the URL, so both calls must use the same URL string.
 */
package shortcut;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;

import app.bookmark2.BookmarkStore;
import app.browser.util2.FavIconStore;
import app.state.AppState;

import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class ShortcutHelperImpl implements ShortcutHelper {

    private final Context context;

    public ShortcutHelperImpl(Context context) {
        this.context = context;
    }

    private ShortcutInfoCompat buildShortcutInfo(String url, String title) {
        return new ShortcutInfoCompat.Builder(context, url)
                .setShortLabel(title)
                .setIcon(IconCompat.createWithBitmap(loadIcon(url)))
                .setIntent(buildIntent(url))
                .build();
    }

    private Bitmap loadIcon(String url) {
        Context context = AppState.getInstance().getContext();
        // The favicon location depends on whether the URL is a predefined bookmark.
        Uri favIconUri = FavIconStore.Companion.obtain(context).getFavIconUri(url, BookmarkStore.Companion.getInstance().isPredefinedBookmark(url));

        // The default icon is made before loading, so it is ready as the fallback.
        Bitmap defaultIcon = FavIconStore.Companion.obtain(context).createDefaultIcon(url).getBitmap();

        try {
            // get blocks the calling thread until Glide finishes; any Throwable from the load,
            // including an interruption, yields the default icon.
            return (Bitmap) ((RequestBuilder) Glide.with(context).asBitmap()
                    .load(favIconUri)
                    .priority(Priority.IMMEDIATE))
                    .submit()
                    .get();
        } catch (Throwable throwable) {
            return defaultIcon;
        }
    }

    private Intent buildIntent(String url) {
        // The package restriction keeps the shortcut opening in this app, and the new-task flag
        // lets it start from the launcher.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public boolean hasShortcut(String url) {
        Iterable iterable = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED);
        
        // An empty collection is answered without iterating; only pinned shortcuts are searched.
        if (iterable instanceof Collection && ((Collection) iterable).isEmpty()) {
            return false;
        }
        
        Iterator iterator = iterable.iterator();
        ShortcutInfoCompat info;
        // Loops until an id equals the URL, which returns true, or until the shortcuts run out,
        // which returns false.
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            info = (ShortcutInfoCompat) iterator.next();
        } while (!Intrinsics.areEqual(info.getId(), url));
        
        return true;
    }

    @Override
    public boolean createShortcut(String url, String title) {
        if (!isSupported()) {
            return false;
        }
        
        ShortcutInfoCompat shortcutInfo = buildShortcutInfo(url, title);
        Intent intent = ShortcutManagerCompat.createShortcutResultIntent(context, shortcutInfo);
        // The result intent is broadcast back to this app once the launcher pins the shortcut; it
        // uses request code 0 and the immutable flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        
        // The returned value tells whether the pin request was made, not whether the user accepted
        // it.
        return ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, pendingIntent.getIntentSender());
    }

    @Override
    public boolean isSupported() {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
