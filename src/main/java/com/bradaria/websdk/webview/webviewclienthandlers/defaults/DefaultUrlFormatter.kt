package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.BaseUrlFormatter
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

/**
 * Class to provide default users the default implementation of to format the url.
 */
open class DefaultUrlFormatter : BaseUrlFormatter {
    /**
     * Method to format the input url to the best format required for loading it into the webview.
     * @param inputParam the url which needs to be formatted.
     * @return HandlerResult where the result contains the formatted url and ExecutionStatus as CONTINUE.
     */
    override fun <F> handleEvent(
        event: WebViewClientEvent<F>,
        inputParam: String,
    ): HandlerResult<String> {
        // The url is always formatted, and the status is always CONTINUE, so later handlers in the
        // chain still run with the formatted value.
        return HandlerResult(
            BrowserSDKUrlUtility.formatUrl(inputParam),
            ExecutionStatus.CONTINUE,
        )
    }
}
