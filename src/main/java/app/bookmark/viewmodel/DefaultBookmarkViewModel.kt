/*
 * Shows bookmarks of type 1 exactly as fetched and lets the displayed list be edited in place by
 * position. insertItem and removeItem change the list held by liveBookmarks and allBookmarks at
 * the same index, then re-post the list so observers redraw. They assume the two lists line up
 * item for item, which holds right after a fetch but not after filterBookmarks has narrowed
 * liveBookmarks.
 */
package app.bookmark.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bookmark3.BookmarkManager
import app.bookmarks2.BookmarkDataModel
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.config.bookmark.BookmarkV2
import kotlinx.coroutines.launch

class DefaultBookmarkViewModel(
    private val repository2: BookmarkManager,
    config: LazyCoroutineConfig
) : BookmarkViewModel(repository2, config) {

    /**
     * Type passed to repository.getBookmarks and stamped on each BookmarkDataModel the base class
     * builds.
     */
    override val bookmarkType = 1

    /**
     * Identity mapping: every fetched bookmark is shown, in repository order.
     */
    override fun mapBookmarks(bookmarks: List<BookmarkV2>): List<BookmarkV2> {
        return bookmarks
    }


    fun clearAllBookmarks() {
        viewModelScope.launch(dispatchers.ioContext) {
            repository2.reload()
        }
    }

    fun addBookmark(bmkName:String, bmkUrl: String) {
        // Set before the repository work starts, so the base bookmarkObserver clears the flag on
        // the next change notification instead of refetching.
        refreshPending = true
        viewModelScope.launch(dispatchers.ioContext) {
            repository2.deleteBookmark(bmkName, bmkUrl)
        }
    }

    private var extraLiveData = MutableLiveData<List<BookmarkDataModel>>()

    /**
     * The safe cast is needed because liveBookmarks is typed as List; if its value is null or not
     * mutable, only allBookmarks changes. position must be within 0..size of both lists, or add
     * throws IndexOutOfBoundsException.
     */
    fun insertItem(position: Int, bookmarkDataModel: BookmarkDataModel) {
        (liveBookmarks.value as? MutableList<BookmarkDataModel>)?.add(position, bookmarkDataModel)
        allBookmarks.add(position, bookmarkDataModel)
        liveBookmarks.postValue(liveBookmarks.value)
    }

    /**
     * position must be a valid index in both lists, or removeAt throws IndexOutOfBoundsException.
     */
    fun removeItem(position: Int) {
        (liveBookmarks.value as? MutableList<BookmarkDataModel>)?.removeAt(position)
        allBookmarks.removeAt(position)
        liveBookmarks.postValue(liveBookmarks.value)
    }
}
