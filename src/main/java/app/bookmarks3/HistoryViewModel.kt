/*
 * Loads the repository's getFolders result as history entries and publishes them through
 * historyView. The content observer reloads on every change notification, and the list stays unset
 * until loadHistory is first called.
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
import app.viewmodel3.LazyCoroutineConfig
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HistoryViewModel(
    private val historyRepository: BookmarkListLoader,
    private val dispatchers: LazyCoroutineConfig
) : ViewModel() {

    private val history = MutableLiveData<List<BrowserEntry.HistoryEntry>>()
    val historyView: LiveData<List<BrowserEntry.HistoryEntry>>
        get() = history

    val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            loadHistory()
        }
    }

    fun loadHistory() {
        viewModelScope.launch(dispatchers.ioContext) {
            val list = historyRepository.getFolders().map { BrowserEntry.HistoryEntry(it) }
            // The list is built on the I/O context, then assigned on the main context because
            // LiveData.setValue must run on the main thread.
            withContext(dispatchers.getMainJob()) {
                history.value = list
            }
        }
    }
}
