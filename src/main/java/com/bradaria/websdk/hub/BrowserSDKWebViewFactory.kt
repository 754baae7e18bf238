/*
 * getWebView throws NullPointerException on every call, whatever delegate is given, so it never
 * returns a WebViewWrapper.
 */
package com.bradaria.websdk.hub

import webview.WebViewDelegate
import webview.WebViewWrapper

class BrowserSDKWebViewFactory {
    companion object {
        fun getWebView(delegate: WebViewDelegate?): WebViewWrapper {
            throw NullPointerException()
        }
    }
}

private const val TAG = "BrowserSDKWebViewFactory"
