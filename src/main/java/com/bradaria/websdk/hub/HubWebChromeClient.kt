package com.bradaria.websdk.hub

import android.app.Activity
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.bradaria.websdk.dialogcontroller.DialogManager
import com.bradaria.websdk.permissions.BrowserSdkPermissions
import com.bradaria.websdk.webview.BrowserSDKWebChromeClient

/**
 * WebChromeClient implementation of browser-sdk.
 *
 * If you provide additional client implementation than JS dialogs and permission requests are passed
 * to that delegate implementation instead of the default handling.
 *
 * @property[context: Activity] context of rendered WebView
 * @property[webChromeClientDelegate: WebChromeClient?] optional delegate with additional chrome client event implementation
 * @property[dialogManager: DialogManager] manager handling dialog showing
 * @property[permissionHandler: BrowserSdkPermissions] struct managing permission requests
 */
internal class HubWebChromeClient(
    context: Activity,
    private val webChromeClientDelegate: WebChromeClient? = null,
    dialogManager: DialogManager,
    permissionHandler: BrowserSdkPermissions
) : BrowserSDKWebChromeClient(
    context, dialogManager, permissionHandler
) {

    override fun onJsAlert(
        view: WebView,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        // When a delegate is set, its result is returned even if false, and the default dialog is
        // skipped. The default runs only when there is no delegate.
        return webChromeClientDelegate?.onJsAlert(view, url, message, result)
            ?: super.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(
        view: WebView,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        // Same rule as onJsAlert: the delegate's answer is final when a delegate exists.
        return webChromeClientDelegate?.onJsConfirm(view, url, message, result)
            ?: super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult
    ): Boolean {
        // Same rule as onJsAlert: the delegate's answer is final when a delegate exists.
        return webChromeClientDelegate?.onJsPrompt(view, url, message, defaultValue, result)
            ?: super.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        // The default permission handling is skipped completely when a delegate exists, so the
        // delegate alone must grant or deny the request.
        if (webChromeClientDelegate != null) {
            // A smart cast works here because the delegate is a private val.
            webChromeClientDelegate.onPermissionRequest(request)
        } else {
            super.onPermissionRequest(request)
        }
    }
}
