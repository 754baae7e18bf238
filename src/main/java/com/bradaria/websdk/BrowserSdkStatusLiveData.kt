/*
 * Turns BrowserSDKController's status callbacks into SdkStatusData values for LiveData observers.
 * It subscribes to the controller only while at least one observer is active.
 */
package com.bradaria.websdk

import androidx.lifecycle.LiveData

/**
 * An extension of [LiveData] which monitors the BrowserSDKStatus
 */
class BrowserSdkStatusLiveData : LiveData<SdkStatusData>() {
    private val browserSdkStatusChangeListener = object : BrowserSdkStatusChangeListener {
        override fun onStatusChanged(status: BrowserSdkStatus, reason: BrowserSDKStopReason) {
            // postValue hands the value to the main thread, so the controller may invoke this
            // listener from any thread.
            postValue(SdkStatusData(status, reason))
        }
    }

    override fun onActive() {
        super.onActive()
        BrowserSDKController.addListener(browserSdkStatusChangeListener)
        // Posts the current status and stop reason right away, so a new observer receives a value
        // without waiting for the next change.
        postValue(SdkStatusData(BrowserSDKController.getBrowserSdkStatus(),
                BrowserSDKController.stopReason
        ))
    }

    override fun onInactive() {
        super.onInactive()
        // Unsubscribes when no observer is active, so changes made meanwhile are not posted until
        // the next onActive.
        BrowserSDKController.removeListener(browserSdkStatusChangeListener)
    }
}
