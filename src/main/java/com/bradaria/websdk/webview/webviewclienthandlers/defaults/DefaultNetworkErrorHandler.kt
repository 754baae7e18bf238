package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import android.content.Context
import android.webkit.WebView
import com.bradaria.websdk.net.NetworkAccessValidator
import com.bradaria.websdk.net.NetworkErrorType
import com.bradaria.websdk.net.NetworkUtility
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.NetworkErrorHandler
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

@Suppress("UNUSED_PARAMETER")
open class DefaultNetworkErrorHandler(protected val context: Context) : NetworkErrorHandler {

    /**
     * Calls the [NetworkUtility] to validate network access.
     *
     * In case of errors other than a WiFi location error it invokes the listeners with the error code
     */
    override fun <F> handleEvent(
        event: WebViewClientEvent<F>,
        inputParam: WebView
    ): HandlerResult<Boolean> {
        // Defaults are the success result; they are changed only when access validation reports an
        // error.
        var networkStatus = false
        var networkStatusCheck = ExecutionStatus.CONTINUE
        val errorCode: NetworkErrorType
        val networkUtility = NetworkUtility.getInstance(context, NetworkAccessValidator())
        val networkAccessValid: NetworkErrorType = networkUtility.isNetworkAccessValid(context)

        // Any error stops the load and aborts the chain, WiFi location errors included.
        if (networkAccessValid != NetworkErrorType.NO_ERROR) {
            onStopUrlLoading(inputParam)
            networkStatusCheck = ExecutionStatus.ABORTED

            // WiFi location errors are not reported: neither the listeners nor onError are called
            // for them.
            if (networkAccessValid != NetworkErrorType.WIFI_LOCATION_ERROR) {
                // Order is fixed: onNonWifiLocationError runs first, then the listeners, then
                // onError.
                onNonWifiLocationError(event, networkAccessValid)
                errorCode = networkAccessValid
                networkUtility.listeners.forEach { it.onError(errorCode) }
                onError(event, networkAccessValid)
            }
        } else {
            networkStatus = true
        }
        // Returns true with CONTINUE only for NO_ERROR, otherwise false with ABORTED.
        return HandlerResult(networkStatus, networkStatusCheck)
    }

    /**
     * @suppress
     * Exposes an interface to optionally override when a Network Error occurs.
     * This gives the subclass an opportunity to handle the error as they deem appropriate
     *
     * @param event the event during which the error was captured
     * @param errorCode the captured error type
     */
    @Suppress("UNUSED_PARAMETER")
    protected open fun <F> onError(event: WebViewClientEvent<F>,
                                   errorCode: NetworkErrorType) {
        // Meant to be overriden
    }

    /**
     * @suppress
     * Exposes an interface to optionally override when a Network Error other than a
     * WiFi location error occurs. It is called before the listeners are notified.
     *
     * @param event the event during which the error was captured
     * @param errorCode the captured error type
     */
    @Suppress("UNUSED_PARAMETER")
    protected open fun <F> onNonWifiLocationError(event: WebViewClientEvent<F>,
                                                  errorCode: NetworkErrorType) {
       // Meant to be overriden
    }

    /**
     * @suppress
     * Default implementation stopping the loading when a network error occurs
     */
    protected open fun onStopUrlLoading(webView: WebView) {
        webView.stopLoading()
    }
}
