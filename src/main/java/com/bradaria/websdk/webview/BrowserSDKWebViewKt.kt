/*
 * Holds the asset URL of the spinner page and a log tag.
 */
@file:JvmName("BrowserSDKWebViewKt")

package com.bradaria.websdk.webview

const val SPINNER_URL = "file:///android_asset/spinner.html"
private const val TAG = "BrowserSDKWebView"
