/*
 * Builds a WebView, a WebViewClient or a WebChromeClient from one of two stacks, reading the
 * enable_websdk flag again on each call. With the flag on, the clients are SDK-based and each call
 * creates its own DialogManagerImpl tied to the activity lifecycle. With the flag off, the plain
 * browser client classes are used. The client factories cast browserView to the tab type in their
 * plain-client paths, so callers must pass an instance of that type.
 */
package browser.webview

import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.lanrilor.browser.ui.BaseActivity
import activity.WebViewTab as BaseWebTab
import com.lanrilor.browser.ui.views.WS1WebView
import com.lanrilor.browser.ui.views.WebSdkWebView
import com.lanrilor.gateway.clients.AWWebView
import com.bradaria.websdk.dialogcontroller.DialogManagerImpl
import com.bradaria.websdk.webview.BrowserSDKWebChromeClient
import com.bradaria.websdk.webview.WebViewExtensions

import app.browser.BrowserView
import app.browser.controller.AppConfig
import app.browser.util2.CrashReporter
import app.browser.util2.FeatureRegistry
import app.browser.util2.NoOpPermissionHandler
import app.ssl.BrowserWebViewClient as BrowserSDKWebViewClient
import app.ssl.WebViewClientHandlersCreator2 as WebViewClientHandlersCreator
import app.gartatra.WebChromeClientHandlersCreator2 as WebChromeClientHandlersCreator

/**
 * Creates WebView components.
 *
 * This factory decides which implementation to use based on the `enable_websdk` flag.
 */
object WebViewFactory {

    /**
     * Creates a WebView instance.
     * Applies the theme and passes the view to [CrashReporter].
     */
    fun createWebView(context: Context, browserView: BrowserView): WebView {
        val webView: AWWebView = if (FeatureRegistry.isWebSdkEnabled("enable_websdk")) {
            WebSdkWebView(context, browserView)
        } else {
            WS1WebView(context, browserView)
        }

        // Both branches yield an AWWebView, so theming and crash instrumentation apply to either
        // implementation.
        with(WebViewExtensions) { webView.updateTheme() }
        CrashReporter.INSTANCE.instrumentWebView(webView)

        return webView
    }

    /**
     * Creates a WebViewClient instance.
     */
    fun createWebViewClient(activity: AppCompatActivity, browserView: BrowserView): WebViewClient {
        return if (FeatureRegistry.isWebSdkEnabled("enable_websdk")) {
            // This dialog manager belongs to this client only; the chrome client factory creates a
            // separate one.
            val dialogManager = DialogManagerImpl(true, activity.lifecycle)

            // Create the concrete client first
            val browserWebViewClient = BrowserSDKWebViewClient(
                activity,
                dialogManager,
                browserView,
                BrowserWebViewClient(activity, browserView as BaseWebTab)
            ).apply {
                // Inject creator (circular dependency resolution)
                attachCreator(
                    WebViewClientHandlersCreator(
                        activity,
                        dialogManager,
                        browserView,
                        this,
                        AppConfig.getInstance()
                    )
                )
            }
            browserWebViewClient
        } else {
            // The cast throws ClassCastException if browserView is not a BaseWebTab.
            BrowserWebViewClient(activity, browserView as BaseWebTab)
        }
    }

    /**
     * Creates a WebChromeClient instance.
     */
    fun createWebChromeClient(activity: BaseActivity, browserView: BrowserView): WebChromeClient {
        return if (FeatureRegistry.isWebSdkEnabled("enable_websdk")) {
            val dialogManager = DialogManagerImpl(true, activity.lifecycle)

            BrowserSDKWebChromeClient(
                activity,
                dialogManager,
                NoOpPermissionHandler(),
                WebChromeClientHandlersCreator(activity, dialogManager, browserView)
            )
        } else {
            // Same cast as in the view client path, with the same ClassCastException risk.
            BrowserChromeClient(activity, browserView as BaseWebTab)
        }
    }
}
