package com.bradaria.websdk.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import com.bradaria.websdk.R
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import com.lanrilor.gateway.clients.AWWebView

/**
 * The web SDK's WebView. It sets up its settings and user agent once, checks urls against the
 * SDK's allowed list and pauses while hidden. Its two flags come from the constructor or from the
 * BrowserSDKWebView styleable of a layout.
 */
open class BrowserSDKWebView : AWWebView {

    val shouldWaitForInitToLoadUrl: Boolean
    val supportsBlobDownload: Boolean

    constructor(context: Context, shouldWaitForInitToLoadUrl: Boolean, supportsBlobDownload: Boolean) : super(context) {
        this.shouldWaitForInitToLoadUrl = shouldWaitForInitToLoadUrl
        this.supportsBlobDownload = supportsBlobDownload
        setWebViewProperties()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val values = context.obtainStyledAttributes(attrs, R.styleable.BrowserSDKWebView)
        shouldWaitForInitToLoadUrl = values.getBoolean(R.styleable.BrowserSDKWebView_shouldWaitForInitToLoadUrl, false)
        supportsBlobDownload = values.getBoolean(R.styleable.BrowserSDKWebView_supportsBlobDownload, false)
        values.recycle()
        setWebViewProperties()
    }

    @SuppressLint("SetJavaScriptEnabled")
    open fun setWebViewProperties() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        setDefaultUserAgent(settings)
        setWebViewUserAgent(settings)
    }

    open fun setDefaultUserAgent(webSettings: WebSettings) {
    }

    open fun setWebViewUserAgent(webSettings: WebSettings) {
    }

    open fun isUrlAllowed(preUrl: String?): Boolean = BrowserSDKUrlUtility.isUrlAllowed(preUrl)

    open fun isUrlOrIpAllowed(preUrl: String?): Boolean = BrowserSDKUrlUtility.isUrlOrIpAllowed(preUrl)

    open fun handleVisibilityChange(visibility: Int) {
        if (visibility == VISIBLE) onResume() else onPause()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        handleVisibilityChange(visibility)
    }
}
