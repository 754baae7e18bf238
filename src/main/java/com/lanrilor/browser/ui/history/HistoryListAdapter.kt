/*
 * Turns a list of history entries into a display list with Today, Yesterday and Older headers, and
 * handles swipe deletion and clicks on entries. Callers pass entries in with setItems.
 * computeHeaderPositions then fills headerPositions from the entries' dates, and updateItems
 * builds the display list and diffs it into the base adapter's live list. buildDisplayList relies
 * on headerPositions matching historyItems, so these three calls must run in that order. Display
 * positions are mapped back to entry indices by subtracting the headers above them, and
 * onItemSwiped uses the same mapping to reach the repository.
 */
package com.lanrilor.browser.ui.history

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.history.HistoryData.HeaderItem
import com.lanrilor.browser.ui.history.HistoryData.HistoryItem
import app.history.HistoryItemData
import app.history.HistoryStore
import app.snackbar.AccessibleSnackbar
import app.browser.util2.ItemMoveCallback
import java.text.DateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class HistoryListAdapter(
    private val historyRepository: HistoryStore,
    private val context: Context,
) : BaseHistoryAdapter(), ItemMoveCallback {


    /**
     * Each value doubles as an index into headerPositions and as the key that getTimestampTitle
     * switches on.
     */
    enum class TIMESTAMP(private val value: Int) {
        TODAY(value = 0),
        YESTERDAY(value = 1),
        OLDER(value = 2);

        fun getValue(): Int {
            return value
        }
    }

    /**
     * Raw entries with no headers; setItems replaces the whole list, and it is otherwise only
     * read.
     */
    private var historyItems: List<HistoryItemData> = ArrayList()

    private fun toCalendar(timeMillis: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.setTime(Date(timeMillis))
        return calendar
    }

    // Display position of each section header, indexed by TIMESTAMP value; -1 when the section is absent.
    private val headerPositions = intArrayOf(
        TIMESTAMP.TODAY.getValue(),
        TIMESTAMP.YESTERDAY.getValue(),
        TIMESTAMP.OLDER.getValue()
    )

    /**
     * Returns the title of whichever section's header sits at this display position, or an empty
     * string when no header is there.
     */
    private fun getHeaderTitle(position: Int): String {
        var title = ""
        headerPositions.forEachIndexed { index, headerPosition ->
            if (headerPositions[index] == position) {
                title = getTimestampTitle(index)
            }
        }
        return title
    }

    private fun formatDate(date: Date): String {
        val dateFormat: DateFormat =
            DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault())
        return dateFormat.format(date);
    }

    /**
     * Counts present headers strictly above a display position and skips absent sections (-1). For
     * example, with headers at 0, 3 and 5, position 4 has two headers before it and maps to entry
     * index 2.
     */
    private fun countHeadersBefore(position: Int): Int {
        return headerPositions.count { headerPosition ->
            position > headerPosition && headerPosition >= 0
        }
    }

    /**
     * daysBetween caps its result at 2, so a value of 2 here means two or more calendar days ago.
     */
    private fun isOlder(timeMillis: Long): Boolean {
        val time = System.currentTimeMillis()
        val days = daysBetween(timeMillis, time)
        return days == 2
    }

    /**
     * Compares calendar days, not hours, so an entry from late yesterday counts even if only an
     * hour has passed.
     */
    private fun isYesterday(timeMillis: Long): Boolean {
        val time = System.currentTimeMillis()
        val days = daysBetween(timeMillis, time)
        return days == 1
    }

    /**
     * Walks every display position: header slots get a HeaderItem with the section title, and
     * other slots get the entry shifted back by the headers above it. With headers at 0, 3 and 5
     * and five entries, positions 0 to 7 yield H, e0, e1, H, e2, H, e3, e4.
     */
    private fun buildDisplayList(list: List<HistoryItemData>): MutableList<HistoryData> {
        val resultList = mutableListOf<HistoryData>()
        val displayCount = getDisplayCount()

        for (position in 0 until displayCount) {
            if (headerPositions.contains(position)) {
                resultList.add(HeaderItem(getHeaderTitle(position)))
            } else {
                resultList.add(HistoryItem(list[(position) - countHeadersBefore(position)]))
            }
        }

        return resultList
    }

    companion object {
        // Undo action: restores the swiped-away item at its data position.
        private fun undoDelete(
            historyItem: HistoryItemData?,
            adapter: HistoryListAdapter,
            position: Int,
            view: View
        ) {
            // A disabled view no longer receives clicks, so further taps on the action do nothing.
            view.setEnabled(false)
            if (historyItem != null) {
                // position is the entry index that onItemSwiped has already corrected for headers,
                // not the display position.
                adapter.historyRepository.setItem((position), historyItem)
            }
        }

        @JvmStatic
        fun getRepository(adapter: HistoryListAdapter): HistoryStore {
            return adapter.historyRepository
        }

    }

    override fun onItemMove(oldPosition: Int, targetPosition: Int): Boolean {
        return false
    }

    override fun onItemSwiped(recyclerView: RecyclerView, position: Int) {
        // Swipe positions are display positions, and subtracting the headers above gives the entry
        // index. For example, display position 4 with headers at 0 and 3 gives entry index 2.
        val finalPosition = position - countHeadersBefore(position)
        // The entry is captured now so that both the undo action and the dismiss callback can use
        // it later; it may be null.
        val historyItem: HistoryItemData? = historyRepository.getItem(finalPosition)

        val snackbar = AccessibleSnackbar.makeFromResource(
            recyclerView,
            R.string.history_deleted,
            0,
        ).setActionResource(R.string.undo) { view ->
            undoDelete(historyItem, this@HistoryListAdapter, finalPosition, view)
        }
        // The dismiss callback receives the same captured entry and acts only when undo was not
        // chosen.
        val callback = DeleteUndoCallback(historyItem, this)
        snackbar.materialSnackbar.addCallback(callback)
        snackbar.dismissWithAnnouncement()
    }


    override fun onItemClick(position: Int) {
        // Rejects NO_POSITION and positions past the end before indexing the live list; clicks on
        // headers do nothing.
        if (position >= 0 && position < itemCount) {
            val item = getItems()[position]
            when (item) {
                is HeaderItem -> {

                }

                is HistoryItem -> {
                    // A click on an entry passes that entry's URL to recordTitle on the
                    // repository.
                    historyRepository.recordTitle(item.getHistoryItemDataModel().getHistoryUrl())
                }

                else -> {}
            }
        }
    }

    // Calendar days from start to end, capped at 2; -1 when start is not before end.
    fun daysBetween(start: Long, end: Long): Int {
        val calendar1 = toCalendar(start)
        val calendar2 = toCalendar(end)

        // Covers equal times and start times in the future, which therefore count as neither
        // yesterday nor older.
        if (!calendar1.before(calendar2)) {
            return -1
        }


        var days = 0
        // Moves start forward one day at a time until its year and day of year reach those of end.
        // For example, a start late on the last day of a year with an end early the next day takes
        // one step and returns 1, while a start on the same day as end returns 0 without looping.
        while (
            !(
                    (calendar1.get(Calendar.YEAR) >= calendar2.get(Calendar.YEAR)) && (calendar1.get(
                        Calendar.DAY_OF_YEAR
                    ) >= calendar2.get(Calendar.DAY_OF_YEAR))
                    )
        ) {
            calendar1.add(Calendar.DAY_OF_YEAR, 1)
            days++
            if (days >= 2) {
                return days
            }
        }

        return days
    }

    /**
     * The Today and Yesterday titles fill a format string with the full locale date of now, or of
     * now minus one day. Older uses a fixed string, and any unknown index gives an empty string.
     */
    fun getTimestampTitle(timestamp: Int): String {
        return when (timestamp) {
            TIMESTAMP.TODAY.getValue() -> context.getString(
                R.string.today_date_format,
                formatDate(Calendar.getInstance().time)
            )

            TIMESTAMP.YESTERDAY.getValue() -> context.getString(
                R.string.yesterday_date_format,
                formatDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.time)
            )

            TIMESTAMP.OLDER.getValue() -> context.getString(R.string.older)
            else -> ""
        }
    }


    /**
     * A header counts only when its slot is not -1. For example, five entries with all three
     * sections give 8 rows, and no entries give 0 whatever the header slots hold.
     */
    fun getDisplayCount(): Int {
        val headerCount = headerPositions.count { it != -1 }
        return when {
            historyItems.isEmpty() -> 0
            else -> historyItems.size + headerCount
        }
    }

    fun setItems(newItems: List<HistoryItemData>) {
        this.historyItems = newItems
    }

    /**
     * Builds the new list before touching the live one, diffs old against new, and only then swaps
     * the contents in place and dispatches, so the RecyclerView gets change events that match the
     * new contents.
     */
    fun updateItems() {
        val displayList = buildDisplayList(historyItems)
        val diffCallback = HistoryDiffCallback(getItems(), displayList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        getItems().clear()
        getItems().addAll(displayList)
        diffResult.dispatchUpdatesTo(this)
    }

    // Recomputes where the today / yesterday / older headers go; items are expected newest first.
    fun computeHeaderPositions() {
        // All slots are reset first, so sections missing from the new entries stay absent (-1).
        headerPositions[TIMESTAMP.TODAY.getValue()] = -1
        headerPositions[TIMESTAMP.YESTERDAY.getValue()] = -1
        headerPositions[TIMESTAMP.OLDER.getValue()] = -1
        if (historyItems.isEmpty()) {
            return
        }
        var isYesterday = false
        // Only the first entry is checked for today, so a Today header, when present, is always at
        // display position 0.
        val isToday = DateUtils.isToday(historyItems[0].getHistoryDate())
        if (isToday) {
            headerPositions[TIMESTAMP.TODAY.getValue()] = 0
        }
        // Each later header shifts down by one row for every header placed above it.
        val offset = if (headerPositions[TIMESTAMP.TODAY.getValue()] == 0) 1 else 0
        // Scanning from the end downwards leaves the lowest matching index, the first yesterday
        // entry, as the final value for the header slot.
        for (i in historyItems.size - 1 downTo 0) {
            if (this.isYesterday(historyItems[i].getHistoryDate())) {
                headerPositions[TIMESTAMP.YESTERDAY.getValue()] = i + offset
                isYesterday = true
            }
        }
        for (i in historyItems.size - 1 downTo 0) {
            if (this.isOlder(historyItems[i].getHistoryDate())) {
                // Example: entries today, today, yesterday, older, older give an offset of 1, a
                // yesterday header at 2+1=3, and an older header at 3+1+1=5.
                headerPositions[TIMESTAMP.OLDER.getValue()] =
                    i + offset + if (isYesterday) 1 else 0
            }
        }
    }
}
