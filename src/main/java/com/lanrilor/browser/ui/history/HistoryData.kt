/*
 * Models the two kinds of row in the history list: a date header carrying its title text (type 0)
 * and an entry wrapping a HistoryItemData (type 1). The type codes match the adapter's view types
 * and the diff callback's checks, and being data classes, both compare by their wrapped value.
 */
package com.lanrilor.browser.ui.history

import app.history.HistoryItemData

sealed class HistoryData(private val type: Int) {

    fun getType(): Int {
        return type
    }

    data class HeaderItem(private var date:String): HistoryData(0) {

        fun getDate(): String {
            return date
        }

    }

    data class HistoryItem(private var historyItemDataModel: HistoryItemData): HistoryData(1){

        fun getHistoryItemDataModel(): HistoryItemData {
            return historyItemDataModel
        }
    }

}
