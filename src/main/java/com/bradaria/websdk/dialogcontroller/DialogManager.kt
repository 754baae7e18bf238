package com.bradaria.websdk.dialogcontroller

import android.app.AlertDialog

/**
 * Handles scenarios of showing dialogs in pause state
 */
interface DialogManager {

    /**
     * Shows the dialog now, or keeps it until the host returns to the foreground.
     */
    fun showDialogWhenInForeground(
        dialog: AlertDialog
    )

    /**
     * Called when the host view is detached from its window.
     */
    fun onViewDetachedFromWindow()
}
