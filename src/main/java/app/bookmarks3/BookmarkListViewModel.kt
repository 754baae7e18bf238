/*
 * Holds the bookmark list as LiveData and reloads it from the repository when the content observer
 * reports a change. onDataChanged goes through scheduleFetch: while firstFetch is true the load
 * starts at once, and after that each change restarts a delayed refresh on the main-thread
 * handler, so a burst of changes ends in one load. The load runs on the I/O context and wraps each
 * bookmark with the subclass's isEditable value.
 */
package app.bookmarks3

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bookmark3.BookmarkListLoader
import app.bookmarks2.BrowserEntry
import app.browser.util2.Logger2
import app.browser.util2.NetworkUtils
import app.viewmodel3.LazyCoroutineConfig
import kotlinx.coroutines.launch

abstract class BookmarkListViewModel(
    private val bookmarkRepository: BookmarkListLoader,
    private val dispatchers: LazyCoroutineConfig
) : ViewModel() {

    protected abstract fun isEditable(): Boolean
    
    /**
     * Cleared by every load; updateFirstFetch can set it again so the next change loads without
     * delay.
     */
    private var firstFetch = true

    private val tag = BookmarkListViewModel::class.java.simpleName

    private val bookmarks = MutableLiveData<List<BrowserEntry.BookmarkEntry>>()

    val bookmarksView: LiveData<List<BrowserEntry.BookmarkEntry>>
        get() = bookmarks

    fun updateFirstFetch(value: Boolean) {
        firstFetch = value
    }

    private val handler = Handler(Looper.getMainLooper())
    val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            onDataChanged()
        }
    }

    private val refreshRunnable = Runnable {
        runRefresh()
    }

    private fun fetchBookmarks() {
        Logger2.logDebug(tag, "Requesting to get all bookmarks")
        viewModelScope.launch(dispatchers.ioContext) {
            firstFetch = false
            Logger2.logInfo(tag, "Fetching bookmarks from repository")
            // postValue is used because this runs off the main thread; observers receive the list
            // later on the main thread.
            bookmarks.postValue(bookmarkRepository.getAllBookmarks().map {
                BrowserEntry.BookmarkEntry(it, selected = isEditable())
            })
        }
    }

    private fun scheduleFetch() {
        if (firstFetch) {
            Logger2.logDebug(tag, "First fetch of bookmarks, fetching immediately")
            fetchBookmarks()
        } else {
            Logger2.logDebug(tag, "Subsequent fetch of bookmarks, scheduling update")
            // Removing the pending runnable first means two changes a few milliseconds apart,
            // within timeoutMillis, produce one fetch timed from the second change.
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, NetworkUtils.INSTANCE.timeoutMillis)
        }
    }

    private fun runRefresh() {
        Logger2.logDebug(tag, "Updating bookmarks runnable triggered")
        fetchBookmarks()
    }

    override fun onCleared() {
        super.onCleared()
        // Drops a delayed refresh still queued on the main looper.
        handler.removeCallbacks(refreshRunnable)
    }

    fun onDataChanged() {
        Logger2.logDebug(tag, "Requesting to get all bookmarks")
        scheduleFetch()
    }
}
