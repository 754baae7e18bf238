/*
 * Hosts one web page view and links it both ways to a BrowserViewModel shared across the activity.
 * setupWebView builds the WebView through WebViewFactory, binds it to a FullscreenTabListener and
 * adds it to the frame. observeNavigation turns TabAction values from the view model into WebView
 * calls. observeViewModel passes the listener's LiveData (title, URL, progress, history flags,
 * certificate, tab events) to view model setters. customTabView is lateinit and read by nearly
 * every method, so it must be set first, and the WebView history goes into and comes back from the
 * fragment's Bundle.
 */
package com.lanrilor.browser.ui.fragments.tab

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import activity.FullscreenTabListener
import app.browser.util.BrowserUtils
import app.browser.util2.BlobJavaScriptInterface2
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.databinding.FrameBinding
import app.snackbar.AccessibleSnackbar
import browser.BrowserViewModel
import browser.webview.BrowserTabView
import browser.webview.WebViewFactory
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.ui.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import analytics.WebAnalyticsTracker
import ui.fragment.BaseBindingFragment
import useragent.UserAgentProvider
import javax.inject.Inject

class TabFragment(
   
) : BaseBindingFragment<FrameBinding>() {

    /**
     * Must be injected before viewModel is first read, since the activityViewModels delegate asks
     * this factory lazily.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Its isEnabled follows the canGoBackLiveData observer, so system back reaches
     * handleBackPressed only while that flag is true.
     */
    lateinit var backPressHandler: OnBackPressedCallback
    private val viewModel: BrowserViewModel by activityViewModels { viewModelFactory }
    private val tag = LogTagBuilder.tagFor("TabFragment")

    /**
     * Reading it before setupWebView runs throws UninitializedPropertyAccessException.
     */
    lateinit var customTabView: FullscreenTabListener
    /**
     * While null, onWebViewTouch returns false and touches go to the WebView untouched.
     */
    var appBarLayout: AppBarLayout? = null

    override fun getLayoutResId(): Int = R.layout.tab_fragment

    /**
     * Steps back one entry only when history allows, then refreshes the navigation state whether
     * or not a step happened.
     */
    private fun handleBackPressed(callback: OnBackPressedCallback) {
        if (customTabView.getAndroidWebView()?.canGoBack() == true) {
            customTabView.getAndroidWebView()?.goBack()
        }
        customTabView.updateNavigationState()
    }

    private fun setupBackPressHandler() {
        // Starts disabled and is enabled only while canGoBackLiveData holds true. Tied to
        // viewLifecycleOwner, so it is removed when the view is destroyed.
        backPressHandler = requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, enabled = false
        ) {
            handleBackPressed(this)
        }
    }

    private fun setupWebView() {
        // This local shadows the property, which is assigned only at the end once the view is
        // fully wired.
        val customTabView = FullscreenTabListener()
        val activity = requireActivity() as BaseActivity

        val factory = WebViewFactory

        val webView = factory.createWebView(activity, customTabView)

        // Left false, the platform default, so pages cannot ask the chrome client to open extra
        // windows.
        webView.settings.setSupportMultipleWindows(false)

        webView.webViewClient = factory.createWebViewClient(activity, customTabView)

        // Page scripts reach this object through the global name BlobDownload, limited to its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(
            BlobJavaScriptInterface2(activity),
            "BlobDownload"
        )

        webView.webChromeClient = factory.createWebChromeClient(activity, customTabView)


        customTabView.attachWebView(webView)
        dataBinding.frame.addView(webView)
        // Returning true consumes the event, so while appBarLayout is set, BrowserTabView decides
        // whether the page also scrolls.
        webView.setOnTouchListener { _, event -> onWebViewTouch(webView, event) }
        this.customTabView = customTabView
    }

    private fun onWebViewTouch(view: WebView, event: MotionEvent): Boolean {
        // The cast assumes WebViewFactory returned a BrowserTabView; any other WebView throws
        // ClassCastException here.
        appBarLayout?.let { safeAppBarLayout ->
            return (view as BrowserTabView).onToolbarTouch(event, safeAppBarLayout)
        }
        return false
    }

    private fun toggleDesktopMode() {
        // The branch follows isIncognito: when it is true, navigation is turned off and the
        // desktop agent is applied with an analytics event; when false, navigation is on and the
        // mobile agent is applied without tracking.
        customTabView.setNavigationEnabled(!customTabView.isIncognito)
        if (customTabView.isIncognito) {
            Logger2.logDebug(tag, "Enabling desktop mode for current tab")
            UserAgentProvider.resolveUserAgent(true).let {
                BrowserUtils.applyUserAgent(customTabView.getAndroidWebView()?.settings, it)
            }
            WebAnalyticsTracker.track(WebAnalyticsFlow.WEBSITE_LOADED_IN_DESKTOP_MODE)
            AccessibleSnackbar.makeFromResource(dataBinding.root, R.string.desktop_view, -1)
                .dismissWithAnnouncement()
        } else {
            Logger2.logDebug(tag, "Enabling phone mode for current tab")
            UserAgentProvider.resolveUserAgent(false).let {
                BrowserUtils.applyUserAgent(customTabView.getAndroidWebView()?.settings, it)
            }
            AccessibleSnackbar.makeFromResource(dataBinding.root, R.string.mobile_view, -1)
                .dismissWithAnnouncement()
        }
        // The new user agent takes effect only on the next request, so the page is reloaded to
        // refetch with it.
        customTabView.getAndroidWebView()?.reload()
    }

    private fun observeNavigation() {
        // Tied to viewLifecycleOwner, so actions arrive only while the view is at least STARTED; a
        // null from take() is only logged.
        viewModel.actions.observe(viewLifecycleOwner) { action ->
            when (val tabAction = action.take()) {
                is TabAction.LoadUrl -> {
                    customTabView.getAndroidWebView()?.loadUrl(tabAction.url)
                }

                // The state update runs even when nothing moved, so the UI always matches the
                // WebView's real history.
                TabAction.GoBack -> {
                    if (customTabView.getAndroidWebView()?.canGoBack() == true) {
                        customTabView.getAndroidWebView()?.goBack()
                    }
                    customTabView.updateNavigationState()
                }

                TabAction.GoForward -> {
                    if (customTabView.getAndroidWebView()?.canGoForward() == true) {
                        customTabView.getAndroidWebView()?.goForward()
                    }
                    customTabView.updateNavigationState()
                }

                TabAction.Reload -> {
                    customTabView.getAndroidWebView()?.reload()
                }

                TabAction.ToggleDesktopMode -> {
                    toggleDesktopMode()
                }

                // Ends in the same WebView.reload() as Reload, only through the public reloadPage.
                TabAction.RefreshPage -> {
                    reloadPage()
                }

                TabAction.CloseTab -> {
                    sendCloseTab()
                }

                null -> {
                    Logger2.logError(tag, "Action is null")
                }
            }
        }
    }

    /**
     * Leaves the WebView alone; the view model's observers of the CloseTabEvent do the closing.
     */
    fun sendCloseTab() {
        viewModel.setActiveTab(TabEvent.CloseTabEvent)
    }

    fun reloadPage() {
        customTabView.getAndroidWebView()?.reload()
    }

    /**
     * canGoBackLiveData has two observers, called in the order they were added: one sets
     * setTunnel, the other sets setLoading and the back handler.
     */
    private fun observeViewModel() {
        customTabView.pageTitle.observe(viewLifecycleOwner) { title ->
            viewModel.setTitle(title)
        }


        customTabView.navData.observe(viewLifecycleOwner) { url ->
            viewModel.setUrl(url)
        }
        customTabView.progressLiveData.observe(viewLifecycleOwner) { progressValue ->
            viewModel.setProgress(progressValue)
        }

        customTabView.canGoBackLiveData.observe(viewLifecycleOwner) { canGoBack ->
            viewModel.setTunnel(canGoBack)
        }

        customTabView.canGoBackLiveData.observe(viewLifecycleOwner) { value ->
            viewModel.setLoading(value)
            // Without this, back would never reach handleBackPressed, since the callback is
            // created disabled.
            backPressHandler.isEnabled = value
        }

        // The when covers all four sealed subclasses plus null, so a new TabEvent subclass fails
        // to compile until it is listed.
        customTabView.events.observe(viewLifecycleOwner) { event ->
            when (val action = event.take()) {
                is TabEvent.RefreshEnabled, TabEvent.SelectTab, TabEvent.ClearState, TabEvent.CloseTabEvent -> {
                    viewModel.setActiveTab(action)
                }

                null -> Logger2.logError(tag, "Tab event is null")
            }
        }

        customTabView.certLiveData.observe(viewLifecycleOwner) { cert ->
            viewModel.setCertificate(cert)
        }

        // Forward history feeds setTunnelEnabled, the mirror of canGoBack feeding setTunnel.
        customTabView.canGoForwardLiveData.observe(viewLifecycleOwner) { canGoForward ->
            viewModel.setTunnelEnabled(canGoForward)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the WebView's back/forward list into the same Bundle that onViewStateRestored
        // reads back.
        customTabView.getAndroidWebView()?.saveState(outState)
    }

    /**
     * Order matters: customTabView is set in setupWebView, which the observers read. The
     * canGoBackLiveData observer writes backPressHandler, set only afterwards; LiveData delivers
     * only once the view is STARTED, after this method returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        observeNavigation()
        observeViewModel()
        setupBackPressHandler()
    }

    /**
     * Runs after onViewCreated, so customTabView exists, and the Bundle is non-null only when the
     * fragment is recreated from saved state.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            customTabView.getAndroidWebView()?.restoreState(savedInstanceState)
        }
    }
}
