package com.bradaria.websdk.webview.webviewclienthandlers

import com.bradaria.websdk.webview.events.ExecutionStatus

/**
 * This data class is used to pass back multiple values from a handler: the return value and the
 * execution status of the handled event.
 */
data class HandlerResult<R>(val returnValue: R?, val status: ExecutionStatus)
