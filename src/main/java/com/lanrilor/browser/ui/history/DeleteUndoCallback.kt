/*
 * Runs a follow-up repository call once the delete snackbar goes away without its undo action
 * being used.
 */
package com.lanrilor.browser.ui.history

import com.google.android.material.snackbar.Snackbar
import app.history.HistoryItemData
import java.util.Date

class DeleteUndoCallback(
    private val historyItem: HistoryItemData?,
    private val adapter: HistoryListAdapter,
) : Snackbar.Callback() {

    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        super.onDismissed(transientBottomBar, event)
        // DISMISS_EVENT_ACTION means the undo button was tapped. Timeouts, swipes and other
        // dismissals fall through to recordVisit, which receives the item's date and true; a null
        // item skips the call.
        if (event != DISMISS_EVENT_ACTION) {
            historyItem?.let {
                HistoryListAdapter.getRepository(adapter)
                    .recordVisit(Date(historyItem.getHistoryDate()), true)
            }
        }
    }
}
