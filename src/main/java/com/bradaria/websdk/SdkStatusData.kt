package com.bradaria.websdk

/**
 * Data class to have the information on the browser SDK status and the reason for it
 */
data class SdkStatusData(val status: BrowserSdkStatus, val reason: BrowserSDKStopReason)
