/*
 * Handler outcome; COMPLETED or ABORTED makes later handleEvent calls return null.
 */
package com.bradaria.websdk.webview.events

enum class ExecutionStatus {
    CONTINUE,
    COMPLETED,
    ABORTED
}
