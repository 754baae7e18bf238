package com.ws1.wha.authorize

import android.webkit.WebView

// Callback to indicate that the loaded URL had an SSL error
interface OnSSLErrorCallback {

    /**
     * Invoked when the loaded page reported an SSL error
     *
     * @param view The WebView which failed to load the VIDM web page
     * */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    fun onSSLErrorReceived(view: WebView)
}
