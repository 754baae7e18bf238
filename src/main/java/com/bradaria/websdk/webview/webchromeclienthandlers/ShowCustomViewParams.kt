/*
 * Pairs the custom view with the callback reporting its dismissal.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.view.View
import android.webkit.WebChromeClient

data class ShowCustomViewParams(val view: View, val callback: WebChromeClient.CustomViewCallback)
