package app.gartatra

import activity.WebViewTab
import android.webkit.WebView
import app.settings.TabManager
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webchromeclienthandlers.JavascriptHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.JsAlertParams
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

/**
 * Handler which handles the onJsAlert event through an instance of  {@link JavascriptHandler}
 */
class JsAlertHandler : JavascriptHandler {
    /**
     * Overridden method to handle Web Event
     */
    override fun <F> handleEvent(event: WebChromeClientEvent<F>, webView: WebView): HandlerResult<Boolean> {
        // Throws ClassCastException if the event data is not JsAlertParams.
        val jsAlertParams: JsAlertParams = event.getData() as JsAlertParams
        var shouldOverrideJSAlert = false
        val currentTab = TabManager.getInstance().getCurrentTab()
        // alerts are only shown for the web view of the current web view tab
        if (currentTab !is WebViewTab) {
            // The alert is cancelled and reported as handled, so no dialog is shown.
            jsAlertParams.result.cancel()
            return HandlerResult(true, ExecutionStatus.COMPLETED)
        }
        val currentWebView = (currentTab ).getAndroidWebView()
        // Alerts from another web view, or from a page whose url differs, are cancelled. Returning
        // true then suppresses the default dialog. Otherwise false lets it show.
        if (webView != currentWebView || webView.url != currentWebView?.url) {
            jsAlertParams.result.cancel()
            shouldOverrideJSAlert = true
        }
        return HandlerResult(shouldOverrideJSAlert, ExecutionStatus.COMPLETED)
    }

}
