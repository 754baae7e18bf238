package app.bookmark3

import analytics.WebAnalyticsTracker
import app.bookmark2.BookmarkStore
import app.bookmarks.BookmarkTaskLauncher
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.config.bookmark.BookmarkV2
import com.lanrilor.browser.config.syncbookmark.BookmarkSyncType

class BookmarkManager(
    private val store: BookmarkStore,
) {

    /**
     * Type 0 returns the managed (predefined) bookmarks that have a url. Type 1 returns the
     * personal ones. Any other type, or an empty store, gives an empty list.
     */
    fun getBookmarks(type: Int): List<BookmarkV2> {
        val all = store.getBookmarkMap().values
        return if (all.isNotEmpty()) {
            if (type == 0) {
                val filtered = all.filter {
                    it.isPredefined && it.url.length > 0
                }
                filtered
            } else if (type == 1) {
                val filtered = all.filter {
                    !it.isPredefined
                }
                filtered
            } else {
                mutableListOf()
            }
        } else {
            mutableListOf()
        }
    }

    fun deleteBookmark(bookmarkBaseUrl: String, bookmarkId: String) {
        if (!ConfigurationManager.getInstance().isSyncBookmarks()) {
            store.deleteBookmark(bookmarkId)
        } else {
            // Mark for deletion and let the sync task remove it on the server
            store.setSyncState(bookmarkId, BookmarkSyncType.DELETED_NOT_SYNCED.value)
            BookmarkTaskLauncher.getInstance().enqueueTask(bookmarkId, bookmarkBaseUrl, 1)
        }
        // Runs in both branches, so the custom favicon is gone even while the server-side deletion
        // is still queued.
        store.favIconStore.get().clearCustomFavicon(bookmarkId)
        WebAnalyticsTracker.track(1, WebAnalyticsFlow.BOOKMARK_DELETED_SETTINGS)
    }

    fun reload() {
        store.pushDeletions()
    }
}
