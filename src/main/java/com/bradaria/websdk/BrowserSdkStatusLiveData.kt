package com.bradaria.websdk

import androidx.lifecycle.c0_2

/**
 * An extension of [c0_2] which monitors the BrowserSDKStatus
 */
class BrowserSdkStatusLiveData : c0_2<SdkStatusData>() {
    private val browserSdkStatusChangeListener = object : BrowserSdkStatusChangeListener {
        override fun onStatusChanged(status: BrowserSdkStatus, reason: BrowserSDKStopReason) {
            postValue(SdkStatusData(status, reason))
        }
    }

    /**
     * Listens only while active. The current status is posted on activation, so observers get a
     * value without waiting for the next change.
     */
    override fun onActive() {
        super.onActive()
        BrowserSDKController.addListener(browserSdkStatusChangeListener)
        postValue(SdkStatusData(BrowserSDKController.getBrowserSdkStatus(),
                BrowserSDKController.getStopReason()
        ))
    }

    override fun onInactive() {
        super.onInactive()
        // No status updates are posted while the LiveData is inactive.
        BrowserSDKController.removeListener(browserSdkStatusChangeListener)
    }
}
