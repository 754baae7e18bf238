/*
 * Keeps browsing history in memory as a map from visit time to item, and mirrors it against the
 * history content provider table. The add and delete paths write to the provider, update the map,
 * and then usually ask TabManager to refresh its recents list. reload reads every row back through
 * loadFromDatabase and swaps the result in through replaceAll. Readers get keys sorted
 * newest-first from getDates, which getRecent and getVisibleItems build on. obtain hands out one
 * shared instance, and map access is guarded by the instance lock or by the synchronized map's own
 * lock.
 */
package app.history2

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.OperationApplicationException
import android.os.RemoteException
import android.text.format.DateUtils
import app.browser.cache.HistoryContract
import app.browser.util.DateUtils2
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.settings.TabManager
import app.state.AppState
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.config.SecurityMode
import com.lanrilor.browser.ui.features.HistoryItem
import java.util.Collections
import java.util.Date
import java.util.HashSet
import java.util.LinkedHashMap

open class BrowsingHistoryStore private constructor() : CachedValueHolder() {

    private val logTag = LogTagBuilder.tagFor("BrowsingHistoryStore")
    /**
     * Keys are visit times in milliseconds, so two visits in the same millisecond share a key and
     * the later put replaces the earlier item.
     */
    private val history = Collections.synchronizedMap(LinkedHashMap<Date, HistoryItem>())

    /**
     * Returns the live backing map, not a copy, so callers that iterate it must hold its lock, as
     * the delete methods do.
     */
    open val map: MutableMap<Date, HistoryItem>
        get() = this.history

    override fun getStoreName(): String {
        return "HISTORYSTORE"
    }

    @Synchronized
    private fun putIfNotEmpty(key: Date, value: HistoryItem) {
        val url = value.url
        // Items with a null or empty url are dropped silently.
        if (url != null && url.length != 0) {
            history.put(key, value)
        }
    }

    private fun executeBatch(operations: ArrayList<ContentProviderOperation>) {
        // An empty batch skips the provider call but still refreshes recents. Batch failures are
        // only logged, and callers have already removed the entries from the map by then.
        if (!operations.isEmpty()) {
            try {
                AppState.getInstance().context.contentResolver.applyBatch("com.lanrilor.browser", operations)
            } catch (e: OperationApplicationException) {
                Logger2.logErrorWithThrowable(TAG, "Batch operation failed", e)
            } catch (e: RemoteException) {
                Logger2.logErrorWithThrowable(TAG, "Batch operation failed", e)
            }

        }
        TabManager.getInstance().refreshRecents()
    }

    @Synchronized
    private fun clearMap() {
        history.clear()
    }

    @Synchronized
    private fun removeFromMap(key: Date) {
        history.remove(key)
    }

    // Database Methods

    private fun loadFromDatabase(): MutableMap<Date, HistoryItem> {
        // Rows with the same visit time overwrite each other. A null cursor yields an empty map,
        // which reload then uses to empty memory.
        val history = LinkedHashMap<Date, HistoryItem>()
        val cursor = AppState.getInstance().context.contentResolver.query(HistoryContract.CONTENT_URI, null, null, null, null)

        if (cursor != null) {
            cursor.use { cursor ->
                while (cursor.moveToNext()) {
                    val item = HistoryItem.fromCursor(cursor)
                    history.put(DateUtils2.toDate(item.getVisitTime()), item)
                }
            }
        } else {
            Logger2.logDebug(logTag, "History Database is empty")
        }
        return history
    }

    open fun addItem(item: HistoryItem) {
        val visitTimeStamp: Long
        // A visit time of zero or less counts as unset: the current time is used and written back
        // into the item.
        if (item.getVisitTime() > 0) {
            visitTimeStamp = item.getVisitTime()
        } else {
            visitTimeStamp = Date().time
            item.setVisitTime(visitTimeStamp)
        }
        val value = ContentValues()
        // The date is stored as a decimal millisecond string, the same form that deleteByDate and
        // deleteOlderThanDays match against.
        value.put("date", "" + visitTimeStamp)
        value.put("name", item.getTitle())
        value.put("url", item.getUrl()!!.split("#").toTypedArray()[0])
        AppState.getInstance().context.contentResolver.insert(HistoryContract.CONTENT_URI, value)
        Logger2.logDebug(logTag, "Inserting a History Item ")
        // The key uses the same milliseconds as the stored row, so deleteByDate with this key
        // matches it.
        val key = Date(visitTimeStamp)
        putIfNotEmpty(key, item)
        try {
            TabManager.getInstance().refreshRecents()
        } catch (e: Exception) {
            Logger2.logErrorWithThrowable(logTag, "Exception ", e)
        }
    }

    open fun clearAll() {
        // Null selection deletes every row. Recents are refreshed only when ConfigurationManager
        // is not ready.
        val rows = AppState.getInstance().context.contentResolver.delete(HistoryContract.CONTENT_URI, null, null)
        Logger2.logDebug(logTag, "Deleted $rows row(s). History table cleared")
        clearMap()
        ConfigurationManager.getInstance().setClearedWebData(true)
        if (!ConfigurationManager.getInstance().isReady()) {
            TabManager.getInstance().refreshRecents()
        }
    }

    open fun deleteOlderThan(row_count: Long) {
        val operations = ArrayList<ContentProviderOperation>()

        // row_count is treated as a span in milliseconds subtracted from now.
        val older_time_date = Date(System.currentTimeMillis() - row_count)

        synchronized(map) {
            // Work on a copy of the keys, since entries are removed while iterating
            val keysCopy = HashSet(map.keys)

            for (date in keysCopy) {
                if (date.after(older_time_date)) {
                    val item = map[date]
                    if (item != null) {
                        // Selecting by url removes every row with that url, not only this visit's
                        // row.
                        val operation = ContentProviderOperation.newDelete(HistoryContract.CONTENT_URI).withSelection("url = ?", arrayOf(item.getUrl())).build()
                        operations.add(operation)
                        history.remove(date)
                    }
                }
            }
        }
        executeBatch(operations)
    }

    open fun deleteByDate(date: Date) {
        val rows = AppState.getInstance().context.contentResolver.delete(HistoryContract.CONTENT_URI, "date =? ", arrayOf(date.time.toString() + ""))
        Logger2.logDebug(logTag, "Deleted %d history with Date", rows)
        TabManager.getInstance().refreshRecents()
        removeFromMap(date)
    }

    open fun getAllItems(): List<HistoryItem> {
        return map.values.toList()
    }

    open fun getItem(date: Date): HistoryItem? {
        return map[date]
    }

    /**
     * A count of zero or less gives an empty list. With 5 dates, a count of 3 returns the 3 newest
     * and a count of 10 returns all 5.
     */
    open fun getRecent(count: Int): List<Date> {
        val sublist: List<Date>
        if (count > 0) {
            val dates = getDates()
            if (count < dates.size) {
                sublist = dates.subList(0, count)
            } else {
                sublist = dates.subList(0, dates.size)
            }
            return sublist
        }
        return emptyList()
    }

    /**
     * Kiosk mode gets an empty list. Otherwise the method walks dates newest-first, skips items
     * with a null url or a url already taken, and stops at 50 items. Dates A(url x), B(url x),
     * C(url y) give [A, C].
     */
    open fun getVisibleItems(): List<HistoryItem> {
        val visibleHistoryItem = ArrayList<HistoryItem>()
        val mode = ConfigurationManager.getInstance().getSecurityMode()
        if (mode !== SecurityMode.KIOSK) {
            val dates = getDates()
            val maxNumberOfNodes = minOf(dates.size, 50)
            val uniqueHistory = HashSet<String>()
            var itemNumber = 0
            while (visibleHistoryItem.size < maxNumberOfNodes && itemNumber < dates.size) {
                val date = dates[itemNumber]
                // The entry can be gone if it was removed after getDates built its list.
                val item = getItem(date)
                if (item != null) {
                    val url = item.getUrl()
                    if (url != null && !uniqueHistory.contains(url)) {
                        uniqueHistory.add(url)
                        visibleHistoryItem.add(item)
                    }
                }

                itemNumber++;
            }
        }
        return visibleHistoryItem
    }

    open fun getDates(): List<Date> {
        return map.keys.sortedDescending()
    }

    open fun size(): Int {
        return map.size
    }

    open fun reload() {
        replaceAll(loadFromDatabase())
    }

    /**
     * Multiplying the Int by the Long DAY_IN_MILLIS gives a Long, so 7 days becomes now minus
     * 604,800,000 ms. Keys strictly before that cutoff are deleted by exact date string.
     */
    open fun deleteOlderThanDays(days: Int) {
        if (days <= 0) {
            return
        }
        val operations = ArrayList<ContentProviderOperation>()
        val older_time_date = Date(System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS)

        synchronized(map) {
            // Work on a copy of the keys, since entries are removed while iterating
            val keysCopy = HashSet(map.keys)

            for (date in keysCopy) {
                if (date.before(older_time_date)) {
                    val operation = ContentProviderOperation.newDelete(HistoryContract.CONTENT_URI).withSelection("date = ?", arrayOf("" + date.time)).build()
                    Logger2.logDebug(logTag, "Deleted history with date $date")
                    operations.add(operation)
                    history.remove(date)
                }
            }
        }
        executeBatch(operations)
    }

    @Synchronized
    open fun replaceAll(newItems: Map<Date, HistoryItem>?): Unit? {
        if (newItems != null) {
            history.clear()
            for ((key, value) in newItems) {
                val url = value.getUrl()
                if (url != null && url.length != 0) {
                    history.put(key, value)
                }
            }
            return Unit
        }
        return null
    }

    open fun replaceItem(date: Date, item: HistoryItem) {
        // The new entry is keyed by the item's own visit time, which can differ from date. A fresh
        // time is used only if the item has none.
        deleteByDate(date)
        addItem(item)
    }

    companion object {
        private val TAG = LogTagBuilder.tagFor("BrowsingHistoryStore")
        /**
         * Created lazily inside obtain under the companion lock. The private constructor leaves
         * obtain as the only way to get an instance.
         */
        private var instance: BrowsingHistoryStore? = null

        @JvmStatic
        @Synchronized
        fun obtain(): BrowsingHistoryStore {
            if (instance == null) {
                instance = BrowsingHistoryStore()
            }
            return instance as BrowsingHistoryStore
        }
    }
}
