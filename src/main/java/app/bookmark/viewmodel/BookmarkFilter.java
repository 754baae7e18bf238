/*
 * Filters a bookmark list before display while a browser setting is on, and otherwise passes it
 * through unchanged. With the setting on, mapBookmarks builds a new list. It leaves out each
 * bookmark whose lower-cased URL matches either prefix test and keeps bookmarks with a null or
 * empty URL. getBookmarkType reports the mPriority field.
 */
package app.bookmark.viewmodel;

import android.text.TextUtils;

import app.bookmark3.BookmarkManager;

import com.lanrilor.browser.config.bookmark.BookmarkV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import app.browser.settings.BrowserSetting;

import app.viewmodel3.LazyCoroutineConfig;

public final class BookmarkFilter extends BookmarkViewModel {
    private int mPriority;

    public BookmarkFilter(BookmarkManager repository, LazyCoroutineConfig config) {
        super(repository, config);
    }

    @Override
    public List<BookmarkV2> mapBookmarks(List<? extends BookmarkV2> list) {
        // The setting is read on every call, so changing it affects the next mapping without
        // recreating the view model.
        if ((Boolean) BrowserSetting.EnableForcedFullScreenWithAwbfs.INSTANCE.getValue()) {
            List<BookmarkV2> filtered = new ArrayList<>();
            for (BookmarkV2 bookmark : list) {
                // Bookmarks without a URL are always kept
                if (!TextUtils.isEmpty(bookmark.getUrl())) {
                    // Locale.US makes lower-casing independent of the device locale, so the prefix
                    // test compares the same characters on every device.
                    String lowerUrl = bookmark.getUrl().toLowerCase(Locale.US);
                    // The third argument false makes the match case-insensitive; a match skips the
                    // bookmark, so it never reaches the filtered list.
                    if (StringsKt.startsWith(lowerUrl, "", false)) {
                        continue;
                    }
                    // A bookmark is kept only if it also passes this second prefix test.
                    String lowerUrlAgain = bookmark.getUrl().toLowerCase(Locale.US);
                    if (StringsKt.startsWith(lowerUrlAgain, "", false)) {
                        continue;
                    }
                }
                filtered.add(bookmark);
            }
            return filtered;
        }
        // With the setting off, the caller's own list object is returned rather than a copy.
        return (List<BookmarkV2>) list;
    }

    @Override
    public int getBookmarkType() {
        return mPriority;
    }

}
