package app.bookmark2;

import android.app.Application;

import java.util.LinkedHashMap;

import org.robolectric.RuntimeEnvironment;

import app.di.DaggerAppComponent;
import app.state.AppState;
import com.lanrilor.browser.config.bookmark.BookmarkV2;

/**
 * The bookmark tests' set-up: the app's Dagger settings that the view models read, and the bookmark
 * store's memory copy filled as its reload fills it (airwatchdb.db can't open here).
 */
public final class StoredBookmarks {

    private StoredBookmarks() {
    }

    public static Application setUp(BookmarkV2... bookmarks) {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(
                DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        store(bookmarks);
        return app;
    }

    /** Replaces the stored rows (none: empties the store, as each test leaves it). */
    public static void store(BookmarkV2... bookmarks) {
        LinkedHashMap<String, BookmarkV2> rows = new LinkedHashMap<>();
        for (BookmarkV2 b : bookmarks) {
            rows.put(b.getUrl(), b);
        }
        BookmarkStore.getInstance().updateCache(rows);
    }
}
