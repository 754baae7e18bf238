/*
 * Lets DiffUtil compare the previous display list of headers and entries with the rebuilt one, so
 * only rows that differ are animated.
 */
package com.lanrilor.browser.ui.history

import androidx.recyclerview.widget.DiffUtil
import com.lanrilor.browser.ui.history.HistoryData.HeaderItem
import com.lanrilor.browser.ui.history.HistoryData.HistoryItem

class HistoryDiffCallback(
    private val oldItems: List<HistoryData>,
    private val newItems: List<HistoryData>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return compareItems(oldItems[oldItemPosition], newItems[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return compareItems(oldItems[oldItemPosition], newItems[newItemPosition])
    }

    /**
     * Serves both the identity check and the content check. Two rows match only when their types
     * agree and the data-class equality of their wrapped values holds, so an edited entry is
     * treated as a different item rather than an in-place change. For example, HeaderItem("Older")
     * against HeaderItem("Older") gives true, while a HeaderItem against a HistoryItem fails at
     * the type check.
     */
    fun compareItems(oldItem: HistoryData, newItem: HistoryData): Boolean {
        return if (oldItem.getType() != newItem.getType()) {
            false
        } else {
            if (newItem.getType() == 0) {
                newItem as HeaderItem == oldItem as HeaderItem
            } else if (newItem.getType() == 1) {
                newItem as HistoryItem == oldItem as HistoryItem
            } else {
                false
            }
        }
    }
}
