/*
 * Wraps a WebView PermissionRequest; getData builds a new PermissionRequestParams on every call
 * and never returns null.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.PermissionRequest

/*
* Event that corresponds to WebChromeClient::onPermissionRequest
* */
class OnPermissionRequest(private val request: PermissionRequest): WebChromeClientEvent<PermissionRequestParams> {
    override fun getData(): PermissionRequestParams? {
        return PermissionRequestParams(request)
    }

}
