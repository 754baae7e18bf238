package com.bradaria.websdk.dialogcontroller

import android.app.AlertDialog
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Handles scenarios of showing dialogs in pause state
 */
open class DialogManagerImpl(
    isHostVisible: Boolean = true,
    private val lifecycle: Lifecycle
) : DialogManager, LifecycleObserver {

    /**
     * Only one pending dialog is held; a later request while hidden or paused replaces the earlier
     * one.
     */
    @VisibleForTesting
    internal var isPaused = false
    @VisibleForTesting
    internal var hostVisible = isHostVisible
    private var dialogToBeShown: AlertDialog? = null


    /**
     * Called when the host view is detached from its window.
     */
    override fun onViewDetachedFromWindow() {
        lifecycle.removeObserver(this)
    }

    /**
     * Handles request to show the dialog. It checks from parent state and asks it to show a dialog
     * when it's in foreground
     */
    override fun showDialogWhenInForeground(dialog: AlertDialog) {
        if (hostVisible && !isPaused) dialog.show()
        else dialogToBeShown = dialog
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        isPaused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Cleared before the pending check, so a dialog deferred during pause can be shown here.
        isPaused = false
        showPendingDialogIfReq()
    }

    protected fun showPendingDialogIfReq() {
        val dialog = dialogToBeShown
        if (hostVisible && !isPaused && dialog != null) {
            dialog.show()
            // Cleared only after showing, so a dialog still blocked by a hidden host stays
            // pending.
            dialogToBeShown = null
        }
    }
}
