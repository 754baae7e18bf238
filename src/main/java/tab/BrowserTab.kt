/*
 * An abstract base for a browser tab, built on BrowserView and WebViewCallbacks, that keeps
 * per-tab state in plain fields and publishes the title, progress, certificate and one-shot
 * TabEvents through LiveData for the screen to observe. A view is attached through addWebView. A
 * loadUrl made before that only records the title and marks a pending load, and a client given to
 * setWebClient earlier is applied when the WebView arrives. Screenshots are saved in
 * ScreenshotStore under the index TabManager reports for this tab, and the companion listener
 * shared by all tabs is called after setFavicon and goBack. release marks the tab closed,
 * dismisses its dialog and destroys the WebView.
 */
package tab

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.browser.BrowserView
import app.browser.settings.BrowserSetting2
import app.browser.settings.PreferenceSetting
import app.browser.util.AppLinkHandler
import app.browser.util.BrowserUtils
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.browser.util2.ScreenshotStore
import app.matcher.WebViewCallbacks
import app.sdksettings.SdkSettingsRepository
import app.settings.TabManager
import app.state.AppState
import app.util.UrlUtils
import app.util2.SingleUseValue
import com.lanrilor.browser.R
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.ui.fragments.tab.TabEvent
import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController
import com.bradaria.websdk.features.BrowserSDKWebCertificate
import com.bradaria.websdk.utility.CustomProtocolHandler

abstract class BrowserTab : BrowserView, WebViewCallbacks {

    private val tag = LogTagBuilder.tagFor("BaseCommonTab")
    protected val repository: SdkSettingsRepository =
        AppState.getInstance().getSettings().getSdkSettingsRepository()
    protected val configuration: ConfigurationManager = ConfigurationManager.getInstance()

    /**
     * The dialog and the pending flag are set separately: showDialog does not clear dialogPending,
     * and release dismisses the dialog but keeps the reference.
     */
    private var dialog: Dialog? = null
    private var dialogPending = false
    /**
     * Set only by loadUrl, either the page host or the localized new-tab label, and posted to
     * pageTitle at the same time.
     */
    private var title: String = ""
    /**
     * Written only through setRefreshEnabled and read back by isPageLoading.
     */
    private var isLoading = false
    private var paused = false
    private var orientation = 0
    /**
     * Created on the first getWebCertificate call; every later call returns that same instance.
     */
    private val certificate = lazy { createCertificate() }

    private val tabData = MutableLiveData<String>()
    private val progressData = MutableLiveData<Int>()
    protected val canGoBackData = MutableLiveData(false)
    val canGoBackLiveData: LiveData<Boolean> = canGoBackData
    protected val canGoForwardData = MutableLiveData(false)
    val canGoForwardLiveData: LiveData<Boolean> = canGoForwardData
    /**
     * Exposed as pullStateView; nothing in this class posts to it.
     */
    val navLiveData = MutableLiveData(false)
    protected val urlData = MutableLiveData<String?>()
    /** The page URL the tab reports for the address bar. */
    val navData: LiveData<String?> = urlData
    val pullStateView: LiveData<Boolean> = navLiveData
    protected val desktopModeData = MutableLiveData<Boolean>()
    private val certData = MutableLiveData<BrowserSDKWebCertificate?>()
    val certLiveData: LiveData<BrowserSDKWebCertificate?> = certData
    /**
     * Each TabEvent is posted wrapped in a SingleUseValue and observed through events.
     */
    private val eventData = MutableLiveData<SingleUseValue<TabEvent>>()

    private var attachedView: View? = null
    private var parent: BrowserView? = null
    private var closed = false
    private var pendingLoad = false
    private var webClient: WebViewClient? = null
    /**
     * The starting value comes from the desktop-site preference. setDesktopMode later changes only
     * this field and posts nothing to desktopModeData.
     */
    private var desktopMode: Boolean = PreferenceSetting.DesktopSiteSetting.value as Boolean

    override fun isDesktopMode(): Boolean {
        return desktopMode
    }

    override fun getCurrentDialog(): Dialog? {
        return dialog
    }

    override fun showDialog(dialog: Dialog) {
        this.dialog = dialog
    }

    override fun setDialogPending(pending: Boolean) {
        dialogPending = pending
    }

    override fun hasPendingDialog(): Boolean {
        return dialogPending
    }

    protected val browserStore
        get() = AppState.getInstance().getSettings().getPreferenceRepository()

    open val pageTitle: LiveData<String>
        get() = tabData

    /**
     * The current orientation is recorded before saving, so getScreenshotOrientation matches the
     * stored image. The listener is notified even when the bitmap is null or capture is blocked.
     */
    override fun setFavicon(favicon: Bitmap?) {
        Logger2.logDebug(tag, "setScreenshot called")
        setOrientation(BrowserUtils.getOrientation())
        if (favicon != null && canCaptureScreenshot()) {
            ScreenshotStore.getInstance(AppState.getInstance().getContext())
                .save(TabManager.getInstance().indexOfTab(this), favicon)
        }

        screenshotListener?.onScreenshotReady()
    }

    /**
     * Unlike setFavicon, this saves under the index the caller passes and notifies no listener.
     */
    open fun saveThumbnail(favicon: Bitmap?, index: Int) {
        setOrientation(BrowserUtils.getOrientation())
        if (favicon != null) {
            if (canCaptureScreenshot()) {
                ScreenshotStore.getInstance(AppState.getInstance().getContext())
                    .save(index, favicon)
            }
        }
    }

    // Screenshots are skipped while fullscreen mode is enforced
    private fun canCaptureScreenshot(): Boolean {
        val controller: FullscreenFlowController? = fullscreenController
        // Capture is allowed when there is no controller or the controller does not enforce
        // fullscreen.
        return !(controller != null && controller.enforceFullscreenMode)
    }

    open val progressLiveData: LiveData<Int>
        get() = progressData

    open val desktopLiveView: LiveData<Boolean>
        get() = desktopModeData

    override fun setNavigationEnabled(enable: Boolean) {
        eventData.postValue(SingleUseValue(TabEvent.RefreshEnabled(enable)))
    }

    /** Pull-to-refresh follows the same RefreshEnabled event. */
    override fun setPullToRefresh(enabled: Boolean) {
        setNavigationEnabled(enabled)
    }

    override fun showKeyboard() {
        attachedView?.let { view -> BrowserUtils.showKeyboard(view) }
    }

    /** The tab draws no progress bar of its own; the screen's bar follows progressLiveData. */
    override fun hideProgress() {
    }

    /** The browser has no private tabs. */
    override fun isIncognito(): Boolean = false

    override fun setDesktopMode(enable: Boolean) {
        desktopMode = enable
    }

    open val events: LiveData<SingleUseValue<TabEvent>>
        get() = eventData

    open fun onAttach() {

    }

    override fun goBack() {
        screenshotListener?.onScreenshotReady()
    }

    override fun isPaused(): Boolean {
        return paused
    }

    override fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    override fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    /** The screen orientation when this tab's screenshot was last saved (0 before any). */
    fun getScreenshotOrientation(): Int = orientation

    override fun isPageLoading(): Boolean {
        return isLoading
    }

    override fun setRefreshEnabled(refresh: Boolean) {
        this.isLoading = refresh
    }

    override fun getUserAgent(): String {
        return title
    }

    override fun loadUrl(url: String?) {
        val title = if (url.isNullOrEmpty() || "null".equals(
                url,
                ignoreCase = true
            ) || "about:blank".equals(url, ignoreCase = true)
        ) {
            AppState.getInstance().getContext().getString(R.string.new_tab)
        }
        else {
            UrlUtils.getHost(url)
        }
        this.title = title
        // Without a WebView the page cannot load yet; the tab keeps it as a pending load.
        pendingLoad = attachedView == null
        tabData.postValue(title)
    }

    override fun getWebView(): View? {
        return attachedView
    }

    /**
     * Returns the same lazily created certificate object no matter which page is shown.
     */
    override fun getWebCertificate(): BrowserSDKWebCertificate {
        return certificate.value
    }

    override fun selectTab(index: Int) {
        progressData.postValue(index)
    }

    override fun onComplete() {
        // In kiosk mode a completion does not call goBack, so the screenshot listener is not
        // notified from here.
        if (!BrowserSetting2.SecurityModeSetting.isKioskMode) {
            goBack()
        }
    }

    open fun onRenderProcessGone(event: RenderProcessGoneDetail) {
        // A crashed renderer is reported to observers as a ClearState event and nothing else.
        eventData.postValue(SingleUseValue(TabEvent.ClearState))
    }

    abstract override fun getUrl(): String?

    override fun getDomainUrl(): String {
        val url = getUrl()
        return if (url.isNullOrEmpty() || "about:blank".equals(url, ignoreCase = true)) "" else UrlUtils.getHost(url) ?: ""
    }

    override fun getParentTab(): BrowserView? = parent

    override fun setParentTab(parent: BrowserView?) {
        this.parent = parent
    }

    /**
     * closed is set first, then the dialog is dismissed, and a WebView has its cache cleared (if
     * asked) and is destroyed. Dropping the reference makes getWebView return null afterwards. A
     * non-WebView view is only dropped.
     */
    override fun release(clearCache: Boolean) {
        closed = true
        dialog?.dismiss()
        (attachedView as? WebView)?.let { webView ->
            if (clearCache) {
                webView.clearCache(true)
            }
            webView.destroy()
        }
        attachedView = null
    }

    override fun isClosed(): Boolean = closed

    /**
     * 2 means desktop view and 1 means mobile view, both derived from the desktopMode field.
     */
    override fun getViewMode(): Int = if (isDesktopMode()) 2 else 1

    override fun hasPendingLoad(): Boolean = pendingLoad

    override fun clearPendingLoad() {
        pendingLoad = false
    }

    /** Kept for a WebView attached later (addWebView). */
    override fun setWebClient(client: WebViewClient) {
        webClient = client
        (attachedView as? WebView)?.webViewClient = client
    }

    /**
     * Reads the slot for the index TabManager currently reports for this tab, the same slot
     * setSnapshot and setFavicon write.
     */
    override fun getSnapshot(): Bitmap? = ScreenshotStore.getInstance(AppState.getInstance().getContext())
        .load(TabManager.getInstance().indexOfTab(this))

    override fun setSnapshot(snapshot: Bitmap?) {
        val store = ScreenshotStore.getInstance(AppState.getInstance().getContext())
        val index = TabManager.getInstance().indexOfTab(this)
        // A null snapshot deletes the stored image for that index instead of saving one.
        if (snapshot == null) store.delete(index) else store.save(index, snapshot)
    }

    override fun resetPage() {
        (attachedView as? WebView)?.let { webView ->
            webView.loadUrl("about:blank")
            // History is cleared after the blank page is requested, so the back list does not keep
            // the earlier pages.
            webView.clearHistory()
        }
    }

    override fun addWebView(view: View?) {
        // Replaces any earlier view without destroying it. A stored client is applied only when
        // the new view is a WebView.
        this.attachedView = view
        webClient?.let { client -> (view as? WebView)?.webViewClient = client }
    }

    open fun handleAppLink(appLink: String, activity: Activity): Boolean {
        Logger2.logDebug(tag, "handleAppLink called with url: $appLink")
        // When an external app takes the link, observers get SelectTab and true is returned.
        // Otherwise false lets the caller go on with the URL.
        if (AppLinkHandler.openAppLinkIfAvailable(appLink, activity)) {
            eventData.postValue(SingleUseValue(TabEvent.SelectTab))
            return true
        }
        return false
    }

    open fun handleCertLock() {
        Logger2.logDebug(tag, "handleCertLock called")
        val value: MutableLiveData<BrowserSDKWebCertificate?> = certData
        val isHttp = URLUtil.isHttpUrl(getUrl())
        // A plain http URL posts null (no lock to show). Any other URL posts the tab's
        // certificate.
        value.postValue(if (isHttp) null else getWebCertificate())
    }

    open fun handleCustomProtocol(customProtocol: String, activity: Activity): Boolean {
        Logger2.logDebug(tag, "handleCustomProtocol called with url: $customProtocol")
        // Like handleAppLink, this posts SelectTab only when the handler reports that it took the
        // URL.
        val handled = CustomProtocolHandler.handleCustomProtocolUrl(customProtocol, activity)
        if (handled) {
            eventData.postValue(SingleUseValue(TabEvent.SelectTab))
            return true
        }
        return false
    }

    open fun handlePageFinished() {
        Logger2.logDebug(tag, "handlePageFinished called")
        // Every finished page posts a CloseTabEvent to observers.
        eventData.postValue(SingleUseValue(TabEvent.CloseTabEvent))
    }

    companion object {
        /**
         * A single listener is shared by every tab. Registering replaces the previous one, and
         * passing null turns notifications off.
         */
        var screenshotListener: ScreenshotListener? = null

        @JvmStatic
        fun registerScreenshotListener(listener: ScreenshotListener?) {
            screenshotListener = listener
        }

        private fun createCertificate(): BrowserSDKWebCertificate {
            return BrowserSDKWebCertificate()
        }
    }

    interface ScreenshotListener {
        fun onScreenshotReady()
    }


}
