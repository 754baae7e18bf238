package shortcut;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;

import app.bookmark2.BookmarkStore;
import app.browser.util2.FavIconStore;
import app.lang.Intrinsics;
import app.shortcutcompat.ShortcutDetails;
import app.shortcutcompat.ShortcutManagerHelper;
import app.state.AppState;

import java.util.Collection;
import java.util.Iterator;

import kotlin.Result;
import kotlin.ResultKt;

public final class ShortcutHelperImpl implements ShortcutHelper {

    private final Context context;

    public ShortcutHelperImpl(Context context) {
        this.context = context;
    }

    private ShortcutDetails buildShortcutInfo(String url, String title) {
        return new ShortcutDetails.Builder(context, url)
                .setShortLabel(title)
                .setIcon(IconCompat.g(loadIcon(url)))
                .setIntent(buildIntent(url))
                .build();
    }

    private Bitmap loadIcon(String url) {
        Context context = AppState.getInstance().getContext();
        Uri favIconUri = FavIconStore.Companion.obtain(context).getFavIconUri(url, BookmarkStore.Companion.getInstance().isPredefinedBookmark(url));

        Object iconResult;
        try {
            iconResult = Result.b((Bitmap) ((RequestBuilder) Glide.u(context).d()
                    .load(favIconUri)
                    .priority(Priority.IMMEDIATE))
                    .H0()
                    .get());
        } catch (Throwable throwable) {
            iconResult = Result.b(ResultKt.createFailure(throwable));
        }

        Bitmap defaultIcon = FavIconStore.Companion.obtain(context).createDefaultIcon(url).getBitmap();

        return (Bitmap) (Result.g(iconResult) ? defaultIcon : iconResult);
    }

    private Intent buildIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public boolean hasShortcut(String url) {
        Iterable iterable = (Iterable) ShortcutManagerHelper.getShortcuts(context, 4);
        
        if (iterable instanceof Collection && ((Collection) iterable).isEmpty()) {
            return false;
        }
        
        Iterator iterator = iterable.iterator();
        ShortcutDetails info;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            info = (ShortcutDetails) iterator.next();
        } while (!Intrinsics.areEqual(info.getId(), url));
        
        return true;
    }

    @Override
    public boolean createShortcut(String url, String title) {
        if (!isSupported()) {
            return false;
        }
        
        ShortcutDetails shortcutInfo = buildShortcutInfo(url, title);
        Intent intent = ShortcutManagerHelper.createResultIntent(context, shortcutInfo);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 67108864);
        
        return ShortcutManagerHelper.requestPinShortcut(context, shortcutInfo, pendingIntent.getIntentSender());
    }

    @Override
    public boolean isSupported() {
        return ShortcutManagerHelper.isPinSupported(context);
    }
}
