/*
 * Adapts WebView's chrome callbacks to pluggable handlers: each override wraps its arguments in an
 * event object, hands it to a WebChromeClientEventHandler together with one handler taken from
 * creator and a target (the WebView, the request, or null), and gets back a nullable Boolean. For
 * void callbacks the system default runs only when that result is exactly false, so a null result
 * skips both. For Boolean callbacks true is returned directly and false or null falls through to
 * super. Because creator is a protected var read on every callback, replacing it changes the
 * handlers used by later events.
 */
package com.bradaria.websdk.webview

import android.app.Activity
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.bradaria.websdk.dialogcontroller.DialogManager
import com.bradaria.websdk.permissions.BrowserSdkPermissions
import com.bradaria.websdk.webview.webchromeclienthandlers.OnCloseWindow
import com.bradaria.websdk.webview.webchromeclienthandlers.OnCreateWindow
import com.bradaria.websdk.webview.webchromeclienthandlers.OnHideCustomView
import com.bradaria.websdk.webview.webchromeclienthandlers.OnJsAlert
import com.bradaria.websdk.webview.webchromeclienthandlers.OnJsConfirm
import com.bradaria.websdk.webview.webchromeclienthandlers.OnJsPrompt
import com.bradaria.websdk.webview.webchromeclienthandlers.OnLocationPermissionRequest
import com.bradaria.websdk.webview.webchromeclienthandlers.OnPermissionRequest
import com.bradaria.websdk.webview.webchromeclienthandlers.OnProgressChanged
import com.bradaria.websdk.webview.webchromeclienthandlers.OnReceivedTitle
import com.bradaria.websdk.webview.webchromeclienthandlers.OnShowCustomView
import com.bradaria.websdk.webview.webchromeclienthandlers.OnShowFileChooser
import com.bradaria.websdk.webview.webchromeclienthandlers.creator.WebChromeClientHandlersCreator
import com.bradaria.websdk.webview.webchromeclienthandlers.defaults.DefaultWebChromeClientHandlersCreator
import com.bradaria.websdk.webview.webchromeclienthandlers.flowcontroller.WebChromeClientEventHandler

/**
 * WebSDK implementation of [WebChromeClient].
 *
 * Routes each override through a [WebChromeClientEventHandler] that first delegates to
 * [creator]-provided handlers. Depending on the handler's result, the default system
 * behavior is invoked.
 *
 * @param context activity context.
 * @param dialogManager dialog manager passed to the default handlers.
 * @param permissionHandler permission handler passed to the default handlers.
 * @param creator handler factory.
 */
internal open class BrowserSDKWebChromeClient(
    private val context: Activity,
    private val dialogManager: DialogManager,
    private val permissionHandler: BrowserSdkPermissions,
    protected var creator: WebChromeClientHandlersCreator = DefaultWebChromeClientHandlersCreator(
        context,
        dialogManager,
        permissionHandler
    )
) : WebChromeClient() {

    /**
     * Only an explicit false reaches super; a null result means neither the handler chain nor the
     * default closes the window.
     */
    override fun onCloseWindow(window: WebView) {
        val stopPriorityCall = WebChromeClientEventHandler(OnCloseWindow)
            .handleEvent(creator.windowHandler, window)
        if (stopPriorityCall == false) {
            super.onCloseWindow(window)
        }
    }

    /**
     * Returning true tells WebView that the handler has taken over creating the window and
     * delivering resultMsg. Otherwise super decides, which by default declines the new window.
     */
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        val stopPriorityCall = WebChromeClientEventHandler(OnCreateWindow(isDialog, isUserGesture, resultMsg))
            .handleEvent(creator.windowHandler, view)
        if (stopPriorityCall == true) {return true}
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    /**
     * The result is discarded and super is never called, so the prompt is settled only by whatever
     * the location handler does with callback.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        val event = OnLocationPermissionRequest(origin, callback)
        WebChromeClientEventHandler(event)
            .handleEvent(creator.locationPermissionHandler, event.getData()!!)
    }

    /**
     * No view is involved in hiding, so null is passed as the target and the handler works from
     * the event alone.
     */
    override fun onHideCustomView() {
        val stopPriorityCall = WebChromeClientEventHandler(OnHideCustomView)
            .handleEvent(creator.customViewHandler, null)
        if (stopPriorityCall == false) {
            super.onHideCustomView()
        }
    }

    /**
     * Per the WebChromeClient contract, returning true means the handler must confirm or cancel
     * result itself. A false or null result lets WebView show its own alert.
     */
    override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        val stopPriorityCall = WebChromeClientEventHandler(OnJsAlert(url, message, result))
            .handleEvent(creator.javascriptHandler, view)
        if (stopPriorityCall == true) {return true}
        return super.onJsAlert(view, url, message, result)
    }

    /**
     * Same contract as onJsAlert: with true, the handler owns confirming or cancelling result.
     */
    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        val stopPriorityCall = WebChromeClientEventHandler(OnJsConfirm(url, message, result))
            .handleEvent(creator.javascriptHandler, view)
        if (stopPriorityCall == true) {return true}
        return super.onJsConfirm(view, url, message, result)
    }

    /**
     * With true, the handler must finish result through confirm with a value or cancel; otherwise
     * WebView shows its default prompt with defaultValue.
     */
    override fun onJsPrompt(
        view: WebView,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult
    ): Boolean {
        val stopPriorityCall = WebChromeClientEventHandler(OnJsPrompt(url, message, defaultValue, result))
            .handleEvent(creator.javascriptHandler, view)
        if (stopPriorityCall == true) {return true}
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    /**
     * The request itself is the target. Only on false does super run, which by default denies the
     * request; null leaves it unanswered here.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        val stopPriorityCall = WebChromeClientEventHandler(OnPermissionRequest(request))
            .handleEvent(creator.permissionHandler, request)
        if (stopPriorityCall == false) {
            super.onPermissionRequest(request)
        }
    }

    /**
     * The new progress value travels inside the event, while the WebView is passed as the target.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        val stopPriorityCall = WebChromeClientEventHandler(OnProgressChanged(newProgress))
            .handleEvent(creator.progressHandler, view)
        if (stopPriorityCall == false) {
            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * The title travels inside the event; super runs only when the title handler returns false.
     */
    override fun onReceivedTitle(view: WebView, title: String) {
        val stopPriorityCall = WebChromeClientEventHandler(OnReceivedTitle(title))
            .handleEvent(creator.titleHandler, view)
        if (stopPriorityCall == false) {
            super.onReceivedTitle(view, title)
        }
    }

    /**
     * The shown view and its callback travel inside the event with a null target, mirroring
     * onHideCustomView so one customViewHandler sees both events.
     */
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        val stopPriorityCall = WebChromeClientEventHandler(OnShowCustomView(view, callback))
            .handleEvent(creator.customViewHandler, null)
        if (stopPriorityCall == false) {
            super.onShowCustomView(view, callback)
        }
    }

    /**
     * Returning true commits the handler to invoking filePathCallback later. Otherwise super runs,
     * which by default returns false and lets WebView cancel the chooser.
     */
    override fun onShowFileChooser(
        view: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        val stopPriorityCall = WebChromeClientEventHandler(OnShowFileChooser(filePathCallback, fileChooserParams))
            .handleEvent(creator.uploadHandler, view)
        if (stopPriorityCall == true) {return true}
        return super.onShowFileChooser(view, filePathCallback, fileChooserParams)
    }
}
