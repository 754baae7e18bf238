/*
 * Drives a blocking screen from access status updates. applyStatus stores the latest status; if it
 * is RESTRICTED and no view is attached it starts BlockerActivity, otherwise it rebinds the
 * attached view. A view registers through attach and leaves through detach, and bindView turns the
 * stored status into a block or unblock call. Block texts and layout are chosen first by sync
 * state, then by policy type. Refresh requests from the view are passed on to the callback, if one
 * is set.
 */
package com.ws1.wha.ui

import android.content.Context
import com.ws1.wha.R
import com.ws1.wha.worker.ApplicationAccessStatus
import com.ws1.wha.worker.DataSynchronization
import com.ws1.wha.worker.WorkHourPolicyType

class AndroidBlockUI
    (private val context: Context) : BlockUI, BlockUIPresenter {

    // Only one view is held; it stays null until attach, so a status can arrive before any view
    // exists.
    private var view: BlockUIView? = null
    // Latest status from applyStatus, kept so a view attached later is bound to it at once.
    private var activeStatus: ApplicationAccessStatus? = null
    override var callback: BlockUI.Callback? = null

    override fun applyStatus(status: ApplicationAccessStatus) {
        activeStatus = status
        when (status.value) {
            ApplicationAccessStatus.Status.RESTRICTED -> {
                // No view yet: the activity is started instead, and attach binds this stored
                // status when a view arrives.
                if (view == null) {
                    launchView()
                } else {
                    bindView()
                }
            }
            ApplicationAccessStatus.Status.NOT_RESTRICTED -> bindView()
            else -> bindView()
        }
    }

    private fun launchView() {
        BlockerActivity.launch(context)
    }

    private fun bindView() {
        // Without a view there is nothing to update; the status stays stored for the next attach.
        if (view == null) {
            return
        }
        val activeStatus = activeStatus
        if (activeStatus == null) { // No status: default the view to not blocking
            view!!.unblock()
            return
        }

        // Any status value other than these two leaves the view as it is.
        when (activeStatus.value) {
            ApplicationAccessStatus.Status.RESTRICTED -> view!!.block(BlockViewData(getLayout(activeStatus), getTitle(activeStatus), getDetails(activeStatus), getButtonText(activeStatus)))
            ApplicationAccessStatus.Status.NOT_RESTRICTED -> view!!.unblock()
        }
    }

    override fun attach(blockUIView: BlockUIView) {
        view = blockUIView
        bindView()
    }

    override fun detach(blockUIView: BlockUIView) {
        // Only the current view is cleared, so an older view detaching after a newer one attached
        // does not drop the newer one.
        if (blockUIView == view) {
            view = null
        }
    }

    override fun refreshSettings() {
        // With no callback set, the request is dropped.
        if (callback != null) {
            callback!!.refreshSettings()
        }
    }

    override fun refreshStatus() {
        if (callback != null) {
            callback!!.refreshStatus()
        }
    }

    // PENDING and FAILED sync states replace the normal block screen title.
    private fun getTitle(status: ApplicationAccessStatus): String {
        return when (status.dataSynchronization) {
            DataSynchronization.PENDING -> context.resources.getString(R.string.synchronization_in_progress_title)
            DataSynchronization.FAILED -> context.resources.getString(R.string.synchronization_failed_title)
            else -> context.resources.getString(R.string.block_screen_title)
        }
    }

    private fun getDetails(status: ApplicationAccessStatus): String {
        // Sync state is checked before policy type, so a pending sync shows its own message even
        // under CLOCK_IN; with no sync issue and neither policy type, the details are empty.
        if (status.dataSynchronization == DataSynchronization.PENDING) {
            return context.resources.getString(R.string.synchronization_in_progress_details)
        } else if (status.dataSynchronization == DataSynchronization.FAILED) {
            return context.resources.getString(R.string.synchronization_failed_details)
        } else if (status.policyType == WorkHourPolicyType.CLOCK_IN) {
            return context.resources.getString(R.string.youMustClockIn)
        } else if (status.policyType == WorkHourPolicyType.SCHEDULE) {
            return context.resources.getString(R.string.availableDuringScheduledHours)
        }
        return ""
    }

    // Example: dataSynchronization FAILED gives OUT_SYNC, PENDING gives SYNCING, any other state
    // gives DEFAULT.
    private fun getLayout(status: ApplicationAccessStatus): BlockViewData.Layout {
        return when (status.dataSynchronization) {
            DataSynchronization.PENDING -> return BlockViewData.Layout.SYNCING
            DataSynchronization.FAILED -> return BlockViewData.Layout.OUT_SYNC
            else -> BlockViewData.Layout.DEFAULT
        }
    }

    // Only a FAILED sync uses the retry string; every other state uses the refresh string.
    private fun getButtonText(status: ApplicationAccessStatus): String {
        return when (status.dataSynchronization) {
            DataSynchronization.FAILED -> context.resources.getString(R.string.retry)
            else -> context.resources.getString(R.string.refresh)
        }

    }

}
