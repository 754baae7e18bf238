package com.bradaria.websdk

/**
 * Why the Browser SDK stopped; DONOTSTOP means it keeps running, UNKNOWN leaves the last reason.
 */
enum class BrowserSDKStopReason {
    DONOTSTOP,
    UNKNOWN,
    CONFIG_RETRIEVAL_FAILED,
    ENROLMENT_INCOMPLETE,
    HUB_SERVICE_DISABLED
}
