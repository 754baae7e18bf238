/*
 * Editable variant of the bookmark list view model: isEditable returns true, so every entry the
 * base class loads is built with selected set. Both actions launch on the I/O context in
 * viewModelScope, call the repository and record an analytics event, and return before that work
 * finishes.
 */
package app.bookmarks3

import analytics.WebAnalyticsTracker
import androidx.lifecycle.viewModelScope
import app.bookmark3.BookmarkListLoader
import app.bookmarks2.BrowserEntry
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import kotlinx.coroutines.launch

class BookmarkEditViewModel(
    private val bookmarkRepository2 : BookmarkListLoader,
    private val dispatchers2: LazyCoroutineConfig
) : BookmarkListViewModel(bookmarkRepository2, dispatchers2) {
    
    override fun isEditable(): Boolean = true
    fun deleteBookmark(bookmarkId : String) {
        viewModelScope.launch(dispatchers2.ioContext) {
            bookmarkRepository2.getBookmarkCount(bookmarkId)
            WebAnalyticsTracker.track(WebAnalyticsFlow.DELETED_BOOKMARK_LAUNCHER)
        }
    }

    fun saveReorderedBookmarks(entries: List<BrowserEntry.BookmarkEntry>) {
        viewModelScope.launch(dispatchers2.ioContext) {
            // An empty list returns without tracking anything or touching the repository.
            if(entries.isNotEmpty()) {
                WebAnalyticsTracker.track(WebAnalyticsFlow.REORDERED_BOOKMARK_SAVED)
                bookmarkRepository2.deleteBookmarks(entries.map { it.bookmark })
            }
        }
    }
}
