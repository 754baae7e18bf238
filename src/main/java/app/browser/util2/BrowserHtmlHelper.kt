/*
 * Reads a page's markup from a WebView by injecting JavaScript, and downloads a URL's HTML over
 * HTTP with the browser's user agent. The download returns null when favicon fetching is disabled
 * or the request fails in any way.
 */
package app.browser.util2

import android.webkit.WebView
import app.browser.settings.BrowserSetting
import com.lanrilor.gateway.clients.AWOkHttpClient
import okhttp3.Request
import useragent.UserAgentProvider
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Utility for reading a page's HTML from a [WebView] and downloading HTML from a URL.
 */
object BrowserHtmlHelper {

    /**
     * The coroutine suspends until the WebView callback fires. That callback gets the script's
     * result as a JSON value, so the returned markup is a quoted, escaped string literal, not raw
     * HTML.
     */
    @JvmStatic
    suspend fun fetchPageHtml(v: WebView): String? = suspendCoroutine { continuation ->
        v.evaluateJavascript(
            "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();"
        ) { html -> continuation.resume(html) }
    }

    @JvmStatic
    fun downloadHtml(url: String): String? {
        if (BrowserSetting.DisableFavIconFetch.value as Boolean) {
            return null
        }

        return try {
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", UserAgentProvider.resolveUserAgent(true))
                .build()

            // The call runs synchronously on the calling thread. `use` closes the response, and a
            // missing body gives null.
            AWOkHttpClient.newCall(NetworkUtils.createNetworkClient(), request)
                .execute()
                .use { response -> response.body?.string() }
        } catch (e: Throwable) {
            Logger2.logError("BrowserHTMLHelperUtil", 
                "Exception while downloading html page for an url $url. Exception: ${e.message}")
            null
        }
    }
}
