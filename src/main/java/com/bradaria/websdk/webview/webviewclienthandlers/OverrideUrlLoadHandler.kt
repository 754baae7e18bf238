package com.bradaria.websdk.webview.webviewclienthandlers

/**
 * This interface defines the contract for how a URL load override event of the WebViewClient is
 * handled. It takes the URL as input and returns a Boolean result.
 */
interface OverrideUrlLoadHandler : BaseWebViewClientHandler<String, Boolean>
