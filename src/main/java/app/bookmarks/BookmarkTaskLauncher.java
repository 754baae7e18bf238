/*
 * Process-wide gate that starts a SaveBookmarkTask for a single bookmark, a bookmark with a
 * callback, or a JSON batch, but only while bookmark sync is enabled in configuration; when sync
 * is off, each request is dropped without running.
 */
package app.bookmarks;

import com.lanrilor.browser.config.ConfigurationManager;

import org.json.JSONArray;

import app.bookmark.callback.BookmarkCallback;

public class BookmarkTaskLauncher {
    private static BookmarkTaskLauncher INSTANCE;

    private final ConfigurationManager configurationManager;

    private BookmarkTaskLauncher() {
        configurationManager = ConfigurationManager.getInstance();
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized BookmarkTaskLauncher getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BookmarkTaskLauncher();
        }
        return INSTANCE;
    }

    public void enqueueTask(String title, String url, int flag) {
        if (this.configurationManager.isSyncBookmarks()) {
            new SaveBookmarkTask(title, url, flag).execute();
        }
    }

    /**
     * When sync is disabled no task starts, so the callback is never invoked.
     */
    public void enqueueTaskWithCallback(String title, String url, int createBookmark, BookmarkCallback callback) {
        if (ConfigurationManager.getInstance().isSyncBookmarks()) {
            new SaveBookmarkTask(title, url, createBookmark, callback).execute();
        }
    }

    public void enqueueJsonTask(JSONArray bookmarks) {
        if (configurationManager.isSyncBookmarks()) {
            new SaveBookmarkTask(bookmarks).execute();
        }
    }
}
