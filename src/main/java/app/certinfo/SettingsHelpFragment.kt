/*
 * Shows a help page in a WebView with JavaScript, DOM storage, a wide viewport and pinch zoom
 * without on-screen controls. It also sets the action bar title on resume. Link taps go through
 * HelpUrlClient, which loads a tapped address only when isTrustedUrl accepts it.
 */
package app.certinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.SettingsHeadersActivity
import app.browser.util2.UrlUtils

class SettingsHelpFragment : Fragment() {
    private val url = "https://docs.vendor.example/bundle/web/page/android-help.html"
    /**
     * Assigned in onCreateView; reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView:WebView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_settings_help, container, false)
        webView = view.findViewById(R.id.setting_help_webview)
        webView.loadUrl(url)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Together with useWideViewPort, lays out the page at its viewport width and zooms out to
        // fit the screen.
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false

        webView.webViewClient = HelpUrlClient()
        return view
    }
    // Handles every navigation itself and only loads trusted URLs.
    class HelpUrlClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val helpUrl = request.url.toString()
            if (UrlUtils.INSTANCE.isTrustedUrl(helpUrl)) {
                view.loadUrl(helpUrl)
            }
            // Returning true also cancels the navigation when the check fails, so the current page
            // stays shown.
            return true
        }
    }

    override fun onResume() {
        // The cast gives null for any other host activity, and the title is then left unchanged.
        val parentActivity = activity as? SettingsHeadersActivity
        val actionBar = parentActivity?.supportActionBar
        actionBar?.setTitle(R.string.support_user_guide)
        super.onResume()
    }
}
