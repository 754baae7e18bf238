/*
 * Permission-request handler that leaves the PermissionRequest untouched and always answers false
 * with CONTINUE. It does not grant or deny anything itself.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers.defaults

import android.webkit.PermissionRequest
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webchromeclienthandlers.PermissionHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

class DefaultPermissionHandler : PermissionHandler {
    override fun <F : Any?> handleEvent(event: WebChromeClientEvent<F>, inputParam: PermissionRequest): HandlerResult<Boolean>
        = HandlerResult(false, ExecutionStatus.CONTINUE)
}
