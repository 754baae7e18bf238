/*
 * Callback contract notified with the WebView in which an SSL error occurred.
 */
package com.vmware.ws1.wha.authorize

import android.webkit.WebView

interface OnSSLErrorCallback {

    fun onSSLErrorReceived(view: WebView)
}
