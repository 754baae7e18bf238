/*
 * Shows a legal page in a WebView whose address comes from the fragment arguments. onCreateView
 * inflates and configures the view and reads the address into url. onActivityCreated runs
 * afterwards and loads it. Later link taps go through OpenSourceUrlClient, which loads only
 * addresses that isTrustedUrl accepts.
 */
package app.certinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.lanrilor.browser.R
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.browser.util2.UrlUtils

class OpenSourceFragment: Fragment() {
     /**
      * Null until readArguments runs, and stays null when neither key is present; then nothing is
      * loaded.
      */
     private var url: String? = null
    /**
     * Assigned in onCreateView, which has to run before loadUrlFromArguments reads it.
     */
    private lateinit var webView: WebView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadUrlFromArguments()
    }

    private fun loadUrlFromArguments() {
        url?.let {
            val urlToLoad = it.trim { ch -> ch <= ' ' }
            webView.loadUrl(urlToLoad)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView =  inflater.inflate(R.layout.fragment_legal_info, container, false)
        webView =
            rootView.findViewById(R.id.web_view_open_source_text)
        webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webView.webViewClient = OpenSourceUrlClient()

        val argument = this.arguments
        readArguments(argument)

        return rootView
    }
    private fun readArguments(bundle: Bundle?) {
        if (bundle != null) {
            url = bundle.getString("open_source_url")
            // legal_hyperlink_url is read only when open_source_url is absent, so open_source_url
            // wins when both keys are present.
            if (url == null){
                url = bundle.getString("legal_hyperlink_url")
            }
        } else {
            Logger2.logDebug(LogTagBuilder.tagPrefix, "provide argument is null. This should not have happened")
        }
    }
    // Handles every navigation itself and only loads trusted URLs.
    class OpenSourceUrlClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val opnSrcUrl = request.url.toString()
            if (UrlUtils.INSTANCE.isTrustedUrl(opnSrcUrl)) {
                view.loadUrl(opnSrcUrl)
            }
            // URLs that fail the check are dropped without any load or message.
            return true
        }
    }
}
