package com.bradaria.websdk.webview.webviewclienthandlers

/**
 * This interface defines the contract for how a custom scheme event of the WebViewClient is
 * handled. It takes a [CustomSchemeData] as input and returns a Boolean result.
 */
interface CustomSchemeHandler : BaseWebViewClientHandler<CustomSchemeData, Boolean>
