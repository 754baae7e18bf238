/*
 * Loads browser history entries from the HistoryManager on an IO dispatcher and publishes them
 * through LiveData on the main context. A ContentObserver on the main looper reloads the list
 * whenever the observed content changes. If the dirty flag is set, one change is absorbed instead
 * and the flag is cleared. items keeps the full loaded list, while the LiveData holds what is
 * currently shown: the full list, a filtered subset or an edited list. Removing and adding edit
 * both lists and then repost the published one.
 */
package app.history

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.browser.controller.AppConfig
import app.browser.util2.Logger2
import app.viewmodel3.CoroutineScopedViewModel
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.ui.features.HistoryItem
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HistoryItemViewModel(private val repository: HistoryManager, config: LazyCoroutineConfig) :
    CoroutineScopedViewModel(config) {

    private var liveItems: MutableLiveData<MutableList<HistoryItemData>> =
        MutableLiveData<MutableList<HistoryItemData>>()
    private val items = mutableListOf<HistoryItemData>()
    private val filteredItems = mutableListOf<HistoryItemData>()

    // When set, the next content change only clears the flag instead of reloading.
    private var dirty = false
    /**
     * The pattern gives a 12-hour clock with an AM/PM marker, such as "09:05 PM", in the default
     * locale.
     */
    private val timeFormat = SimpleDateFormat("hh:mm a")

    private fun formatTime(time: Long): String {
        // The zone is reset on every call, so a change of the device time zone takes effect at the
        // next format.
        timeFormat.timeZone = TimeZone.getDefault()
        return timeFormat.format(time)
    }


    private val contentObserver: ContentObserver = object :
        ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            try {
                Logger2.logInfo(
                    "HistoryItemViewModel",
                    "History item got changed, Refresh the history list and update the live data"
                )
                // The dirty flag is set by clearHistoryBefore(date, true), so the change caused by
                // that deletion skips the reload and only the change after it reloads.
                if (!isDirty()) {
                    loadItems()
                } else {
                    setDirty(false)
                }
            } catch (e: Exception) {
                Logger2.logErrorWithThrowable(
                    "HistoryItemViewModel",
                    "Exception while updating history live data ",
                    e
                )
            }
        }
    }

    fun loadItems() {
        // Only the repository query runs off the main thread; the list update and setValue switch
        // to the main context, as setValue requires.
        viewModelScope.launch(dispatchers.ioContext) {
            val loadedItems =
                repository.getHistoryItems().map { historyItem -> toDataModel(historyItem) }
            withContext(dispatchers.mainJob) {
                items.clear()
                items.addAll(loadedItems)
                // The published list is the mapped list, a separate instance from items, so
                // structural edits to one do not change the other.
                liveItems.value = loadedItems as MutableList<HistoryItemData>
            }
        }

    }

    fun getContentObserver(): ContentObserver {
        return contentObserver
    }


    fun toDataModel(item: HistoryItem): HistoryItemData {
        return HistoryItemData(
            item.visitTime,
            item.title,
            BrowserSDKUrlUtility.displayableURL(item.url),
            formatTime(item.visitTime)
        )
    }

    fun getLiveItems(): MutableLiveData<MutableList<HistoryItemData>> {
        return liveItems
    }

    fun getRepository(): HistoryManager {
        return repository
    }

    fun getItems(): MutableList<HistoryItemData> {
        return items
    }

    fun getItemCount(): Int {
        // This counts what is published, so after filter it is the filtered count, and it is 0
        // before the first load finishes.
        return liveItems.value?.size ?: 0
    }

    fun reload() {
        loadItems()
        // The load runs asynchronously, so this refresh can run before the new items arrive.
        AppConfig.getInstance().refresh()
    }

    fun isDirty(): Boolean {
        return dirty
    }

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }

    fun removeItem(index: Int): HistoryItemData? {
        // The index must be valid in the published list, because removeAt throws when it is out of range.
        val value = liveItems.value?.removeAt(index)
        // The lookup is by identity, because the published index can differ from the full-list
        // index when a filter is shown; if nothing matches, items is left as is.
        val fullIndex = items.indexOfFirst { it === value }
        if (fullIndex >= 0) items.removeAt(fullIndex)
        // Reposting the same list instance notifies observers of the in-place change.
        liveItems.postValue(liveItems.value)
        return value
    }

    fun addItem(index: Int, item: HistoryItemData) {
        // The same index is used for both lists, so positions only line up while the published
        // list has the order of items.
        liveItems.value?.add(index, item)
        items.add(index, item)
        liveItems.postValue(liveItems.value)
    }

    fun filter(query: String) {
        filteredItems.clear()
        for (historyItem in items) {
            // The match is case-insensitive on title or URL; an empty query matches every item,
            // because contains("") is true.
            if (historyItem.getHistoryTitle().lowercase(Locale.US)
                    .contains(query.lowercase(Locale.US)) || historyItem.getHistoryUrl()
                    .lowercase(Locale.US).contains(
                    query.lowercase(Locale.US)
                )
            ) {
                filteredItems.add(historyItem)
            }
        }
        // This posts the filteredItems instance itself, which the next filter call clears and
        // refills.
        liveItems.postValue(filteredItems)
    }

    fun clearHistoryBefore(date: Date, wipeFutureHistory: Boolean) {
        dirty = wipeFutureHistory
        viewModelScope.launch(dispatchers.ioContext) {
            repository.deleteHistoryItem(date)
        }
    }
}
