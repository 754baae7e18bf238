package com.bradaria.websdk

/**
 * Called on every change with the new status and its stop reason.
 */
interface BrowserSdkStatusChangeListener {
    /**
     * This callback is triggered when the WebSdk status changes
     */
    fun onStatusChanged(status: BrowserSdkStatus, reason: BrowserSDKStopReason)
}
