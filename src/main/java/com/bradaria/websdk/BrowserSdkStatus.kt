package com.bradaria.websdk

/**
 * Lifecycle status of the Browser SDK.
 */
enum class BrowserSdkStatus {
    NOT_INITIALISED,
    INITIALIZING,
    SKIPPED_INIT,
    READY,
    RUNNING,
    STOPPED
}
