package com.bradaria.websdk.webview.webviewclienthandlers

/**
 * Called when the URL is about to be loaded in the webview.
 */
interface UrlLoadingHandler : BaseWebViewClientHandler<UrlLoadingData, Boolean>
