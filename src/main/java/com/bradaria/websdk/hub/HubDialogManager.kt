package com.bradaria.websdk.hub

import androidx.lifecycle.Lifecycle
import com.bradaria.websdk.dialogcontroller.DialogManagerImpl

class HubDialogManager(isHostVisible: Boolean = true, lifecycle: Lifecycle) :
    DialogManagerImpl(isHostVisible, lifecycle) {
    /**
     * Callback to be invoked when the visibility of the host changes.
     *
     *
     * This method updates the internal state to reflect the new visibility status and
     * subsequently triggers the attempt to show any pending dialogs.
     *
     * @param isVisible The new visibility status of the host. `true` if the
     * host is now visible, `false` otherwise.
     */
    fun onVisibilityChanged(isVisible: Boolean) {
        // The new visibility must be stored before the pending-dialog check runs, so that check
        // sees the current state rather than the old one.
        hostVisible = isVisible
        showPendingDialogIfReq()
    }
}
