/*
 * Handler contract that maps a String input to a String result.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

interface BaseUrlFormatter: BaseWebViewClientHandler<String, String>
