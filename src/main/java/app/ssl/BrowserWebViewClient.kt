/*
 * Extends the base web view client and hands almost every callback to pageController, which does
 * the navigation, SSL, auth, error, blocking and interception work. This class mostly decides
 * whether the base class also runs afterwards, and in which order. Both url-override overloads
 * clear navigation tracking before the base class decides. resolveUrlLoading, updateHistory and
 * checkLoadAllowed are plain methods that return HandlerResult values; resolveUrlLoading is called
 * by SslCertManager when a page finishes.
 */
package app.ssl

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.lanrilor.browser.LanriLorBrowserApp
import com.lanrilor.browser.websdk.common.IAEnrollment.IAEnrollmentAuthResult
import com.bradaria.websdk.dialogcontroller.DialogManager
import com.bradaria.websdk.webview.BrowserSDKWebViewClient
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

import app.bookmarks2.AuthRequest
import app.browser.BrowserView
import browser.webview.BrowserTabView
import browser.webview.BrowserWebViewClient as PageController

open class BrowserWebViewClient(
    activity: AppCompatActivity,
    manager: DialogManager,
    private val host: BrowserView,
    val pageController: PageController
) : BrowserSDKWebViewClient(activity, manager) {


    // SDK callback for url override, reset all navigation tracking
    override fun shouldOverrideUrlLoading(webView: WebView, uri: String): Boolean {

        // reset navigation tracking
        pageController.resetNavigationState()

        // Navigation state is cleared before the base decision, whatever that decision turns out
        // to be; the overload below does the same.
        return super.shouldOverrideUrlLoading(webView, uri)
    }

    // SDK callback for url override, reset all navigation tracking
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // reset navigation tracking
        pageController.resetNavigationState()

        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Overwrites the inherited creator field, so a later call replaces any creator set before.
     */
    fun attachCreator(creator: WebViewClientHandlersCreator2) {
        // assign our custom handlers to the client
        this.creator = creator
    }

    /**
     * This is the callback for the decision made by sslErrorHandler. When proceed is true, only
     * the handler proceeds. When it is false, cancel handling goes to the base class, and only
     * then is pageController's SSL error state cleared.
     */
    private fun onSslErrorDecision(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError,
        proceed: Boolean
    ) {
        if(proceed){
            handler.proceed()
        }else{
            // handle any cancel behavior in base class
            super.onReceivedSslError(view, handler, error)

            // action is complete, reset SSL error state
            pageController.resetSslErrorState()
        }
    }

    override fun doUpdateVisitedHistory(
        view: WebView,
        url: String,
        isReload: Boolean
    ) {
        pageController.doUpdateVisitedHistory(view, url, isReload)
    }

    fun resolveUrlLoading(view: WebView, url: String): HandlerResult<String?>{
        // recordVisitedPage returns a pair whose second element is read as the abort flag.
        val pair = pageController.recordVisitedPage(view, url)

        // The value is always null; only the status carries the outcome. A second element of true
        // gives ABORTED, and false gives CONTINUE.
        return HandlerResult(
            null,
            when{
                pair.second as Boolean -> ExecutionStatus.ABORTED
                else -> ExecutionStatus.CONTINUE
            }
        )
    }

    fun updateHistory(view: WebView, url: String, favicon: Bitmap?){
        // Only the view and url are passed on. The view must be a BrowserTabView, or this cast
        // throws.
        pageController.configureProxyForPage(view as BrowserTabView, url)
    }

    fun checkLoadAllowed(view: WebView, url: String, favicon: Bitmap?): HandlerResult<Boolean>{
       val abort = pageController.shouldBlockPage(url)

        // A blocked url gives (false, COMPLETED). An allowed url gives (false, CONTINUE), which
        // lets later handling go on.
        return HandlerResult(
            false,
            if(abort) ExecutionStatus.COMPLETED else ExecutionStatus.CONTINUE
        )
    }

    override fun handleFinalReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ): Boolean {
       return pageController.handleFinalReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onPageFinished(view: WebView?, inputUrl: String) {

        // A null from normalizePageUrl skips both the base callback and runPageFinished.
        val url = pageController.normalizePageUrl(view, inputUrl) ?: return

       super.onPageFinished(view, url)

        // This runs after the base class has handled the same normalized url.
        pageController.runPageFinished(url, view)
    }

    override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {

        // The "Website - Load" timer starts on every page start, before the url is normalized.
        LanriLorBrowserApp.getInstance().logTimingStart("Website - Load")

        // sanitize url if needed
        val pageUrl = pageController.normalizeLoadUrl(url)

        // The base class and navigateToUrl both receive the normalized url, not the raw one.
        super.onPageStarted(webView, pageUrl, favicon)

        pageController.navigateToUrl(pageUrl)
    }

    override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
        val result = pageController.clientCertHandler.handle(request)

        // The base class sees the request only when clientCertHandler returns CONTINUE; any other
        // status counts as handled.
        if(result.status == ExecutionStatus.CONTINUE){
            super.onReceivedClientCertRequest(view, request)
        }
    }

    override fun onReceivedError(
        view: WebView,
        _errorCode: Int,
        description: String,
        _failingUrl: String
    ) {
        // The pair's first element replaces the failing url passed to the base class, and its
        // second element says whether the error was already handled.
        val pair = pageController.handleLoadError(view, _failingUrl, _errorCode)
        val handled = pair.second as Boolean

        if(handled){
         return
        }

        super.onReceivedError(view, _errorCode, description, pair.first as String)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView,
        handler: HttpAuthHandler,
        host: String?,
        realm: String?
    ) {
        // With a null host, no auth request is built and nothing is called on the handler.
        host?.let {
            val request = AuthRequest(handler, realm, it)
            val res = pageController.authHandler.handleAuthRequest(request)

            // Local proxy credentials are added only when the auth handler returns LOCAL_PROXY.
            if (res == IAEnrollmentAuthResult.LOCAL_PROXY) {
                addLocalProxyAuth(handler, realm)
            }
        }
    }

    override fun onReceivedSslError(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError
    ) {
        // sslErrorHandler passes back untyped arguments; they are cast to their real types and its
        // decision goes to onSslErrorDecision.
        pageController.sslErrorHandler.onReceivedSslError(view, handler, error){ w, h, e, decision ->
            onSslErrorDecision(w as WebView, h as SslErrorHandler, e as SslError, decision as Boolean)
        }
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        // The handler's returnValue must be a Boolean, or this cast throws.
        return pageController.renderProcessHandler.handleRenderProcessGone(detail).returnValue as Boolean
    }


    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {

        // Interception is decided fully by pageController; the base class is not consulted.
        return pageController.shouldInterceptRequest(view, request)
    }
}
