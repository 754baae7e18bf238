package webview

import android.annotation.SuppressLint
import android.webkit.WebView

/**
 * Common set-up of the SDK's own sign-in and EULA WebViews, applied before each screen adds its
 * own settings and loads its page.
 */
object WebViewConfigurator {
    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun configure(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.saveFormData = false
    }
}
