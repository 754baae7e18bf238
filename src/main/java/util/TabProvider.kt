package util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import app.browser.util2.FavIconStore
import app.state.AppState
import listener.CompletionListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * Loads a page off screen in a WebView of its own, runs a script on it once it has loaded, stores
 * the icon address the script hands back as the page's favicon and tells the listener, once.
 */
class TabProvider private constructor(private val context: Context) {

    @SuppressLint("SetJavaScriptEnabled")
    fun loadUrl(url: String, script: String, listener: CompletionListener) {
        Handler(Looper.getMainLooper()).post {
            val completed = AtomicBoolean(false)
            val view = WebView(context)
            view.settings.javaScriptEnabled = true
            view.webViewClient = object : WebViewClient() {
                override fun onPageFinished(page: WebView, pageUrl: String?) {
                    page.evaluateJavascript(script) { result ->
                        if (completed.compareAndSet(false, true)) {
                            page.destroy()
                            val iconUrl = result?.trim('"').orEmpty()
                            // The icon is downloaded off the main thread.
                            thread {
                                if (iconUrl.isNotEmpty() && iconUrl != "null") {
                                    FavIconStore.obtain(context).saveFaviconUrl(url, iconUrl)
                                }
                                listener.onComplete()
                            }
                        }
                    }
                }
            }
            view.loadUrl(url)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): TabProvider = TabProvider(AppState.getInstance().context)
    }
}
