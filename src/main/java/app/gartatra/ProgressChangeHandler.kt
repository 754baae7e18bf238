package app.gartatra

import android.webkit.WebView
import app.browser.BrowserView
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webchromeclienthandlers.ProgressHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

/**
 * Used to handle the onProgressChanged through an instance of {@link ProgressHandler}
 */
class ProgressChangeHandler(private val viewModel: BrowserView): ProgressHandler {

    /**
     * Overridden method to handle Web event
     */
    override fun <F> handleEvent(event: WebChromeClientEvent<F>, webView: WebView): HandlerResult<Boolean> {
        // The event data must be an Int; any other type throws here. The value is passed to
        // selectTab unchanged, and the event is always reported handled.
        val newProgress: Int = event.getData() as Int
        viewModel.selectTab(newProgress)
        return HandlerResult(true, ExecutionStatus.COMPLETED)
    }
}
