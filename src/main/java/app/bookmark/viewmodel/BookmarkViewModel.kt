package app.bookmark.viewmodel

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bookmark3.BookmarkManager
import app.bookmarks2.BookmarkDataModel
import app.browser.util2.Logger2
import app.browser.util2.NetworkUtils
import app.viewmodel3.CoroutineScopedViewModel
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.config.bookmark.BookmarkV2
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

abstract class BookmarkViewModel(
    private val repository: BookmarkManager,
    config: LazyCoroutineConfig
) : CoroutineScopedViewModel(config) {

    private val logTag = "BookmarkViewModel"
    val liveBookmarks = MutableLiveData<List<BookmarkDataModel>>()
    val allBookmarks: MutableList<BookmarkDataModel> = ArrayList()
    private val filteredBookmarks = ArrayList<BookmarkDataModel>()
    private var firstFetch = true

    private val handler = Handler(Looper.getMainLooper())
    //variable to indicate if the UI is awaiting the response from ContentObserver
    var refreshPending = false

    // Override this to select or transform the bookmarks fetched from the repository
    // before they are converted into display models.
    abstract fun mapBookmarks(bookmarks: List<BookmarkV2>): List<BookmarkV2>

    // Override this to specify the type you want to display
    abstract val bookmarkType: Int


    private fun toBookmarkItem(bookmark: BookmarkV2, type: Int): BookmarkDataModel {
        return BookmarkDataModel(
            bookmark.displayName,
            BrowserSDKUrlUtility.displayableURL(bookmark.url),
            bookmark.isMitaNo(),
            type
        )
    }


    /**
     * Runs a bookmark fetch once the scheduled delay has elapsed.
     */
    private val fetchRunnable = Runnable {
        Logger2.logDebug(logTag, "Updating bookmarks runnable triggered for type: $bookmarkType")
        fetchBookmarks()
    }

    /**
     * Loads the bookmarks in the background and publishes them on the main context.
     */
    private fun fetchBookmarks() {
        viewModelScope.launch(dispatchers.ioContext) {
            firstFetch = false
            val bookmarkInfo = repository.getBookmarks(bookmarkType)
            Logger2.logDebug(logTag, "Fetched ${bookmarkInfo.size} bookmarks from repository for type: $bookmarkType")

            val mapped = mapBookmarks(bookmarkInfo).map { toBookmarkItem(it, bookmarkType) }

            withContext(dispatchers.mainJob) {
                allBookmarks.clear()
                allBookmarks.addAll(mapped)
                liveBookmarks.value = mapped.toMutableList()
            }
        }
    }

    private fun scheduleFetch() {
        if (firstFetch) {
            Logger2.logDebug(logTag, "First fetch of bookmarks, fetching immediately for type: $bookmarkType")
            fetchBookmarks()
            return
        }
        Logger2.logDebug(logTag, "Subsequent fetch of bookmarks, scheduling update for type: $bookmarkType")
        handler.removeCallbacks(fetchRunnable)
        handler.postDelayed(fetchRunnable, NetworkUtils.INSTANCE.timeoutMillis)
    }

    val bookmarkCount: Int get() = liveBookmarks.value?.size ?: 0

    /**
     * Filters bookmarks whose name or URL contains the query.
     * Updates liveBookmarks with filtered results.
     */
    fun filterBookmarks(query: String) {
        filteredBookmarks.clear()
        for (bookmark in allBookmarks) {
            if (bookmark.bookmarkName.lowercase(Locale.US).contains(query.lowercase(Locale.US)) ||
                bookmark.url.lowercase(Locale.US).contains(query.lowercase(Locale.US))
            ) {
                filteredBookmarks.add(bookmark)
            }
        }

        liveBookmarks.value = filteredBookmarks
    }
    /**
     * This observer is notified when bookmark data changes.
     * Requests a fetch of all bookmarks unless a refresh is pending.
     */
    val bookmarkObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            Logger2.logDebug(logTag, "Bookmark content observer triggered for type: $bookmarkType")
            super.onChange(selfChange)
            if (!refreshPending) {
                // If no refresh is pending, request to fetch all bookmarks
                requestAllBookmarks()
            }
            else{
                refreshPending = false
            }

        }

    }
    /**
     * Re-posts the current bookmark list; scheduled after favicon changes.
     */
    private val faviconRefreshRunnable = Runnable {
        liveBookmarks.postValue(liveBookmarks.value)
    }

    val faviconObserver = object : ContentObserver(Handler(Looper.getMainLooper())){
        override fun onChange(selfChange: Boolean){
            Logger2.logDebug(logTag, "favicon content observer triggered for type: $bookmarkType")

            super.onChange(selfChange)
            handler.removeCallbacks(faviconRefreshRunnable)
            handler.postDelayed(faviconRefreshRunnable, NetworkUtils.INSTANCE.timeoutMillis)

        }
    }
    override fun onCleared() {
        super.onCleared()
        handler.removeCallbacks(fetchRunnable)
    }

    fun requestAllBookmarks() {
        Logger2.logInfo(logTag, "Requesting to get all bookmarks for type: $bookmarkType")
        scheduleFetch()
    }

}
