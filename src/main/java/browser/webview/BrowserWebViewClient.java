/*
 * Extends the gateway WebView client to run one browser tab: it vets navigations, handles page
 * start, page finish and load errors, TLS certificate errors, HTTP auth, client certificates and
 * render-process loss, and records browsing history. A page start flows through onPageStarted (URL
 * normalizing, blocking, network access check, proxy logging, custom protocols, then
 * navigateToUrl). A page finish flows through onPageFinished (normalizePageUrl, recordVisitedPage,
 * then runPageFinished, which posts a delayed certificate fetch on the main looper). Load errors
 * go through handleLoadError, which may retry once, and then handleFinalReceivedError. SSL errors
 * pass through an SslValidator back into handleSslError, which consults remembered per-host
 * decisions and keeps to one dialog at a time; the dialog callbacks share the rememberDecision and
 * decisionCancelled flags with the rest of the class.
 */
package browser.webview;

import screenshot.TooltipCallback;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.SecurityMode;
import com.lanrilor.browser.config.sitepreference.SitePreferenceStore;
import com.lanrilor.browser.enums.EventConstants$ERatingPromptReset;
import com.lanrilor.browser.ui.features.HistoryItem;
import com.lanrilor.browser.util.TaskScheduler;
import com.lanrilor.browser.websdk.common.IAEnrollment.IAEnrollmentAuthResult;
import com.lanrilor.gateway.ConsoleVersion;
import com.lanrilor.gateway.clients.AWWebViewClient;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.proxy.utils.NonFqdnUtil;
import com.bradaria.websdk.BrowserSDKCertLevelCache;
import com.bradaria.websdk.net.NetworkAccessValidator;
import com.bradaria.websdk.net.NetworkErrorType;
import com.bradaria.websdk.net.NetworkUtility;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;
import com.bradaria.websdk.utility.CustomProtocolHandler;
import com.bradaria.websdk.webview.events.ExecutionStatus;

import app.state.AppState;

import app.util.UrlUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.ProxyInfo;
import app.browser.util2.NetworkErrorDialog;
import app.browser.util2.BrowserAnalytics;

import app.history2.BrowsingHistoryStore;

import app.webview.SslValidator;
import app.webview.ClientCertHandler;
import app.webview.RenderProcessGoneHandler;

import proxy.auth.IAEnrollmentHandler;

import app.settings.RatingPromptConfig;

import kotlin.Unit;

import app.bookmarks2.AuthRequest;

import app.browser.controller.AppConfig;

import analytics.WebAnalyticsTracker;

import app.browser.settings.BrowserSetting;

import app.browser.util.BrowserUtils;
import app.browser.util.AppLinkHandler;

import activity.WebViewTab;

/**
 * Sub class of WebViewClient which sets up default behavior upon certain events
 */
public class BrowserWebViewClient extends AWWebViewClient {
    private static final String LOG_TAG = LogTagBuilder.tagFor("AWWebViewClient");
    /**
     * The most recently built SSL dialog; handleSslError checks isShowing on it so a second SSL
     * error does not open another dialog on top of it.
     */
    private AlertDialog sslDialog;

    /**
     * Shared configuration read for security mode, proxy settings, caching, history, logging and
     * the untrusted-site policy.
     */
    private ConfigurationManager configManager = ConfigurationManager.getInstance();
    /**
     * Mirrors the remember-choice checkbox of the SSL error dialog; set by
     * onRememberChoiceChanged, read by the proceed and cancel handlers, and cleared after each
     * decision and at every page start in normalizeLoadUrl.
     */
    private boolean rememberDecision = false;
    /**
     * Set when the user cancels an SSL error dialog so that the next notifyNavigation skips its
     * removeItem call; notifyNavigation then clears it, so one cancel suppresses exactly one call.
     */
    private boolean decisionCancelled = false;
    /**
     * The tab this client serves; most callbacks dereference it without a null check, while
     * internalShouldOverrideUrlLoading, resetNavigationState and normalizePageUrl guard against
     * null.
     */
    private WebViewTab browserController;
    private Activity activity;
    private final RatingPromptConfig eventTracker = RatingPromptConfig.getInstance();
    /**
     * Notified with the tab from certFetchTask after a page finishes, except in kiosk mode.
     */
    TooltipCallback pageLoadHandler;
    /**
     * Main-looper handler used both to post and to remove certFetchTask, so the task runs on the
     * UI thread whichever thread schedules it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Deferred work after a page finishes: shows the tooltip, or clears the favicon in kiosk mode,
     * and, when the certificate level cache has no entry for the current URL, builds the page
     * certificate from the WebView with no SslError and pushes its level to AppConfig.
     * runPageFinished posts it 100 ms later and onPageStarted removes it, so starting a new
     * navigation cancels the fetch for the previous page.
     */
    private final Runnable certFetchTask = new Runnable() {
        @Override
        public void run() {
            if (browserController != null && browserController.getAndroidWebView() != null) {
                if (configManager.getSecurityMode() != SecurityMode.KIOSK) {
                     pageLoadHandler.onTooltipShow(browserController);
                } else {
                    browserController.setFavicon(null);
                }

                // Skips the fetch when the cache already holds a level for this URL.
                if (!BrowserSDKCertLevelCache.INSTANCE.containsKey(browserController.getAndroidWebView().getUrl())) {
                    Logger2.logDebug(LOG_TAG, " fetch certificate for page finished ");
                    browserController.getWebCertificate().initCert(browserController.getAndroidWebView(), null);
                    AppConfig.getInstance().updateCertLevel(browserController, browserController.getWebCertificate().getCertLevel());
                }
            }
        }
    };
    /**
     * Delegates built in the constructor; the getters below expose them and the matching
     * WebViewClient overrides forward to them.
     */
    SslValidator sslErrorHandler;
    ClientCertHandler clientCertHandler;
    IAEnrollmentHandler authHandler;
    RenderProcessGoneHandler renderProcessHandler;
    /**
     * Last error code seen per failing URL. handleLoadError uses it to allow only one automatic
     * reload per URL for ERROR_UNKNOWN, and onPageFinished removes the URL's entry once the page
     * loads.
     */
    private final Map urlErrorCodes = new HashMap<String, Integer>();
    /**
     * Read in the constructor right after inject(this) has run and passed into SslValidator.
     */
    TaskScheduler taskScheduler;

    /**
     * Construct a new BrowserWebViewClient
     *
     * @param activity
     * @param browserTabController : the controller class for this webtab
     */
    public BrowserWebViewClient(Activity activity, WebViewTab browserTabController) {
        super(activity);
        // Runs before taskScheduler is handed to SslValidator below.
        AppState.getInstance().getSettings().inject(this);
        this.activity = activity;
        this.browserController = browserTabController;
        sslErrorHandler = new SslValidator(taskScheduler);
        clientCertHandler = new ClientCertHandler(browserController, this.activity);
        authHandler = new IAEnrollmentHandler( this.activity, browserController);
        renderProcessHandler = new RenderProcessGoneHandler(browserTabController,activity);
    }

    /**
     * Used when untrusted sites are not allowed. The only button is OK, and its handler cancels
     * the request; isSubresource picks the message wording and, in onSslBlockedDismissed, whether
     * to navigate back.
     */
    private void showSslCertBlockedDialog(WebView view, SslErrorHandler handler, boolean isSubresource) {
        String text;
        if (isSubresource)
        {
            text = activity.getString(R.string.security_cert_blocked_resources);
            Logger2.logDebug(LOG_TAG, "SSL cert subresource error");
        }
        else
        {
            text = activity.getString(R.string.security_cert_blocked);
            Logger2.logDebug(LOG_TAG, "SSL cert site error");
        }

        // Kept in sslDialog so handleSslError can see that a dialog is already on screen.
        sslDialog = new AlertDialog.Builder(activity).setMessage(text).setCancelable(true)
                .setPositiveButton(R.string.awsdk_dialog_okay, (dialog, which) -> onSslBlockedDismissed(handler, isSubresource, view, dialog, which)).create();
        browserController.showDialog(sslDialog);
    }

    /**
     * Used when untrusted sites are allowed and nothing is remembered for the host:port. The
     * inflated checkbox writes rememberDecision, and Proceed or Cancel then stores POSITIVE,
     * NEGATIVE or UNSELECTED for the error URL's host:port. The dialog is not cancelable, so the
     * user has to press a button and the SslErrorHandler gets an answer from one of the two
     * listeners.
     */
    private void showSslCertErrorDialog(WebView view, SslErrorHandler handler, String url, boolean isSubresource) {
        View checkBoxView = LayoutInflater.from(activity).inflate(R.layout.awb_remember_choice_dialog, null);
        AppCompatCheckBox cbRememberChoice = checkBoxView.findViewById(R.id.cb_remember_choice);
        cbRememberChoice.setOnCheckedChangeListener((buttonView, isChecked) -> onRememberChoiceChanged(buttonView, isChecked));

        String text;
        if (isSubresource)
        {
            text = activity.getString(R.string.security_cert_error_resources);
            Logger2.logDebug(LOG_TAG, "SSL cert subresource error");
        }
        else
        {
            text = activity.getString(R.string.security_cert_error);
            Logger2.logDebug(LOG_TAG, "SSL cert site error");
        }

        DialogInterface.OnClickListener dialogOkListener = (dialog, which) -> onSslProceedClicked(handler, url, dialog, which);
        DialogInterface.OnClickListener dialogCancelListener = (dialog, which) -> onSslCancelClicked(handler, url, isSubresource, view, dialog, which);

        sslDialog = new AlertDialog.Builder(activity).setMessage(text)
                .setPositiveButton(R.string.dialog_proceed, dialogOkListener)
                .setNegativeButton(R.string.awsdk_dialog_cancel, dialogCancelListener)
                .setCancelable(false).setView(checkBoxView).create();
        browserController.showDialog(sslDialog);

    }

    /**
     * Newer callback; passes the request so the shared logic can read its frame, gesture and
     * redirect flags.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return internalShouldOverrideUrlLoading(view, request,null);
    }

    /**
     * Legacy string-only callback; with no request, the subframe custom-protocol check is skipped.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return internalShouldOverrideUrlLoading(view,null, url);
    }


    /**
     * Shared decision for both overloads: true keeps the WebView from loading the URL itself. The
     * menu reset, current-URL update and certificate reset happen before any early return, so even
     * a null or about:blank URL resets them. Checks then run as custom protocol, SDK scheme
     * reformatting, and finally handleUrlLoading.
     */
    private boolean internalShouldOverrideUrlLoading(WebView view, WebResourceRequest request,String url){
        // Disables the tab menu at the start of every navigation decision.
        resetNavigationState();
        if(request != null){
            url = request.getUrl().toString();

            // A custom-protocol URL requested by a subframe with no user gesture and not from a
            // redirect is dropped without calling the protocol handler.
            if (!request.isForMainFrame() && !request.hasGesture() && !request.isRedirect() &&
                    CustomProtocolHandler.INSTANCE.isCustomProtocol(url)) {
                return true;
            }
        }

        // The URL is rewritten with sanitizeText only when NonFqdnUtil reports that non-FQDN
        // handling applies to this activity; the same guard is repeated at each entry point of
        // this class.
        if (NonFqdnUtil.shouldHandleNonFqdnBug(activity)) {
            url = UrlUtils.sanitizeText(url);
        }

        // The view is expected to be a BrowserTabView; if the cast or call throws, the tab's own
        // WebView gets the URL instead.
        try {
            ((BrowserTabView) view).setCurrentUrl(url);
        } catch (Exception e) {
            if (browserController != null) {
                if(browserController.getAndroidWebView() != null)
                    ((BrowserTabView) browserController.getAndroidWebView()).setCurrentUrl(url);
            }
        }
        if(browserController != null){
            browserController.getWebCertificate().resetCert();
        }

        // A null URL is consumed rather than loaded.
        if (url == null) {
            return true;
        }

        // about:blank is kept out of the WebView here; returning true cancels its load.
        if ("about:blank".equals(url)) {
            return true;
        }

        // If the custom protocol is not handled, execution falls through to the scheme and
        // override checks below.
        if (CustomProtocolHandler.INSTANCE.isCustomProtocol(url)) {
            // Loading stops before the tab tries the protocol. When the tab handles it, dialogs
            // open during a page load are dismissed; when it does not, the URL goes on to the
            // checks below.
            view.stopLoading();
            if (browserController != null && browserController.handleCustomProtocol(url, activity)) {
                if (browserController.isPageLoading())
                    browserController.dismissDialogs();
                return true;
            }
        }

        // Format url only for SDK's protocol scheme
        if (url.startsWith("awb")
                || url.startsWith("awbs")
                || url.startsWith("awbf")
                || url.startsWith("awbfs")) {
            // A URL starting with awb is reformatted by BrowserSDKUrlUtility and loaded, and the
            // original navigation is cancelled.
            view.loadUrl(BrowserSDKUrlUtility.INSTANCE.formatUrl(url));
            return true;
        }

        // Remaining policy: URL override, non-FQDN loads, app links and forced HTTPS.
        return handleUrlLoading(view,url);
    }

    /**
     * Get common load error message for display
     *
     * @param errorCode        the load error code provided
     * @param originalReason   the built in reason provided by the error code
     * @return                 the generated load error message
     */
    private String getLoadErrorMessage(int errorCode, String originalReason) {
        // Proxy authentication failures get a message filled with the configured proxy URL and
        // port instead of the generic text.
        if (errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION)
        {
            String original = activity.getString(R.string.awsdk_proxy_setting_failed);

            return String.format(original, configManager.getProxyUrl(), configManager.getProxyPort());
        }

        return activity.getString(R.string.url_load_error) + (originalReason == null ? "" : " : " + originalReason);
    }

    /**
     * Called back by SslValidator for each SSL error, and returns Unit so it fits the Kotlin
     * function type. Every branch either answers the SslErrorHandler itself or hands it to a
     * dialog whose buttons answer it.
     */
    private Unit handleSslError(WebView view, SslErrorHandler handler, SslError error, boolean isSubresource)
    {
        resetSslErrorState();
        String currentUrl = view.getUrl();
        String errorUrl = error.getUrl();
        boolean isSameUrl = !isSubresource;
        if (!UrlUtils.hostAndPort(errorUrl).equals(UrlUtils.hostAndPort(currentUrl)))
        {
            isSameUrl = false;
        }

        // Only a main-page error disables refresh and stores the error in the tab's certificate.
        if (isSameUrl) {
            browserController.setRefreshEnabled(false);
            browserController.getWebCertificate().initCert(browserController.getAndroidWebView(), error);
        }


        // Keeps the first primary error seen per host; later errors for the same host do not
        // overwrite it.
        if (!BrowserSDKCertLevelCache.INSTANCE.containsKey(UrlUtils.getHost(errorUrl))) {
            BrowserSDKCertLevelCache.INSTANCE.put(UrlUtils.getHost(errorUrl), error.getPrimaryError());
        }

        // Policy order: when untrusted sites are disallowed, the blocked dialog is used whatever
        // was remembered; otherwise a remembered POSITIVE proceeds and NEGATIVE cancels without a
        // dialog, and anything else asks the user.
        if (!configManager.isUntrustWebsiteAllowed()) {
            boolean showDialog = true;
            // Only one SSL dialog is shown at a time. An error arriving while a dialog is showing
            // gets no dialog of its own and is cancelled.
            if (sslDialog != null && sslDialog.isShowing()) {
                showDialog = false;
            }
            if (showDialog) {
                showSslCertBlockedDialog(view, handler, !isSameUrl);
            } else {
                handler.cancel();
            }
        } else if (SitePreferenceStore.getInstance().getPreference(UrlUtils.hostAndPort(errorUrl)) == SitePreferenceStore.Preference.POSITIVE) {
            Logger2.logInfo(LOG_TAG, "SSL Error site proceeding as the decision is remembered: " + errorUrl);
            handler.proceed();
        } else if (SitePreferenceStore.getInstance().getPreference(UrlUtils.hostAndPort(errorUrl)) == SitePreferenceStore.Preference.NEGATIVE) {
            Logger2.logInfo(LOG_TAG, "SSL Error site canceling as the decision is remembered: " + errorUrl);
            handler.cancel();
        } else {
            // We display the dialog only if it's not being displayed currently.
            boolean showDialog = true;
            if (sslDialog != null && sslDialog.isShowing()) {
                showDialog = false;
            }

            if (showDialog) {
                showSslCertErrorDialog(view, handler, errorUrl, !isSameUrl);

            } else {
                handler.cancel();
            }
        }

        return Unit.INSTANCE;
    }

    /*
     * To handle onClick for handleSslError
     */
    private void onSslBlockedDismissed(SslErrorHandler handler, boolean isSubresource, WebView view, DialogInterface dialog,
            int whichButton) {
        // The request is always cancelled. For a subresource error nothing more happens; for the
        // main page the WebView loads the last entry of its back-forward list, e.g. entry 2 of a
        // 3-entry list, or the tab history is cleared when the list is empty.
        dialog.dismiss();
        handler.cancel();
        if (isSubresource)
        {
            return;
        }
        WebBackForwardList history = view.copyBackForwardList();
        if (history.getSize() != 0) {
            view.loadUrl(history.getItemAtIndex(history.getSize() - 1).getUrl());
        } else {
            browserController.clearHistory();
        }
    }

    private void onRememberChoiceChanged(CompoundButton buttonView, boolean isChecked) {
        rememberDecision = isChecked;
        Logger2.logDebug(LOG_TAG, "SSL Error site decision is remembered: " + rememberDecision);
    }

    /**
     * Proceeds with the load, then stores POSITIVE when the box was ticked or UNSELECTED
     * otherwise, so an unticked proceed also drops an earlier remembered decision.
     * rememberDecision is reset so it does not carry into the next dialog.
     */
    private void onSslProceedClicked(SslErrorHandler handler, String errorUrl, DialogInterface dialog,
            int whichButton) {
        dialog.dismiss();
        handler.proceed();
        if (rememberDecision) {
            SitePreferenceStore.getInstance().setPreference(UrlUtils.hostAndPort(errorUrl),
                    SitePreferenceStore.Preference.POSITIVE);
            Logger2.logDebug(LOG_TAG, "SSL Error site proceeding. User decision remembered");
        } else {
            SitePreferenceStore.getInstance().setPreference(UrlUtils.hostAndPort(errorUrl),
                    SitePreferenceStore.Preference.UNSELECTED);
            Logger2.logDebug(LOG_TAG, "SSL Error site proceeding. User decision is NOT remembered");
        }
        rememberDecision = false;
    }

    /**
     * Stores NEGATIVE or UNSELECTED like the proceed handler, also sets decisionCancelled so
     * notifyNavigation skips its next call, and for main-page errors navigates the same way as the
     * blocked dialog.
     */
    private void onSslCancelClicked(SslErrorHandler handler, String errorUrl, boolean isSubresource, WebView view,
            DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        handler.cancel();
        decisionCancelled = true;
        if (rememberDecision) {
            SitePreferenceStore.getInstance().setPreference(UrlUtils.hostAndPort(errorUrl),
                    SitePreferenceStore.Preference.NEGATIVE);
            Logger2.logDebug(LOG_TAG, "SSL Error site canceling. User decision remembered");
        } else {
            SitePreferenceStore.getInstance().setPreference(UrlUtils.hostAndPort(errorUrl),
                    SitePreferenceStore.Preference.UNSELECTED);
            Logger2.logDebug(LOG_TAG, "SSL Error site canceling. User decision is NOT remembered");
        }
        rememberDecision = false;

        if (isSubresource)
        {
            return;
        }
        WebBackForwardList history = view.copyBackForwardList();
        if (history.getSize() != 0) {
            view.loadUrl(history.getItemAtIndex(history.getSize() - 1).getUrl());
        } else {
            browserController.clearHistory();
        }
    }

    /**
     * Finishing work for a loaded page. Any pending certificate fetch is removed before posting a
     * new one, so at most one is queued; about:blank gets no fetch.
     */
    public void runPageFinished(String url, WebView view) {
        mainHandler.removeCallbacks(certFetchTask);
        if (!url.equalsIgnoreCase("about:blank")) {
            Logger2.logDebug(LOG_TAG, " run page finished with delay ");
            mainHandler.postDelayed(certFetchTask, 100);
        }
        // onComplete and handlePageFinished run straight away, before the delayed certificate
        // fetch.
        browserController.onComplete();

        // Printing is re-enabled here after normalizeLoadUrl turned it off at page start.
        configManager.setPrintingAllowed(true);

        browserController.handlePageFinished();
        // Focus handling runs last, after the tab has processed the finished page.
        requestInputFocus(view);
    }


    /**
     * Called at page start for URLs that were neither blocked nor consumed as custom protocols.
     */
    public void navigateToUrl(String url) {

        url = BrowserSDKUrlUtility.INSTANCE.formatUrl(url);

        // Older consoles in kiosk mode skip the url check
        if (! (configManager.getConsoleVersion().isLesserThan(ConsoleVersion.SEVEN_DOT_ONE)
                && (configManager.getSecurityMode() == SecurityMode.KIOSK)))
        {
            // When the tab rejects the URL it is recorded, and the blocked-page URL on the active
            // tab is swapped for the tab's stored token before it is stored below.
            if (!browserController.handleUrlOverride(url)) {
                BrowserUtils.recordUrl(url);
                if (url.equalsIgnoreCase("http://AWB-Blocked.url/") && (browserController.isActiveTab())) {
                    url = browserController.getStoredToken();
                }
            }
        }
        // Active tabs enable refresh, clear the shown URL and store the URL with a lower-cased
        // domain; background tabs only hide progress.
        if (browserController.isActiveTab()) {
            browserController.setRefreshEnabled(true);
            browserController.setUrl("");

            browserController.storeValue(UrlUtils.lowerCaseDomain(url), false);
        } else {
            browserController.hideProgress();
        }
    }

    public String normalizePageUrl(WebView view, String url) {
        Logger2.logVerbose(LOG_TAG, "onPageFinished: " + url);
        LanriLorBrowserApp.getInstance().markTime("Website - Load");
        eventTracker.incrementWebsiteLoadCount();

        if (NonFqdnUtil.shouldHandleNonFqdnBug(activity)) {
            url = UrlUtils.sanitizeText(url);
        }

        if (view == null || browserController == null || browserController.getAndroidWebView() == null) {
            return null;
        }

        // Remove trailing slash
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }

    /**
     * Returns (url, handled); handled is TRUE when a recovery load was started, telling
     * onReceivedError to stop. Example: the first ERROR_UNKNOWN for a URL finds no stored code, so
     * the view reloads, the code is stored and TRUE returns; a second ERROR_UNKNOWN for that URL
     * finds the same code and falls through to normal handling.
     */
    public Pair<String, Boolean> handleLoadError(WebView view, String url, int errorCode){

        Logger2.logVerbose(LOG_TAG, "Received Error for: %s Error code %d", url, errorCode );


        // Certificate state is cleared on every error, before any branch is taken.
        browserController.getWebCertificate().resetCert();
        view.setCertificate(null);
        eventTracker.resetCounter(EventConstants$ERatingPromptReset.PAGE_LOAD_ERROR_RESET);

        // When the URL has no entry, get returns null, which Objects.equals never matches with the
        // code, so the retry runs.
        if (errorCode == WebViewClient.ERROR_UNKNOWN
                && !Objects.equals(urlErrorCodes.get(url), errorCode)) {

            WebAnalyticsTracker.recordPageLoad(2, WebAnalyticsTracker.Companion.current());
            LanriLorBrowserApp.getInstance().markTime("Website - Load");

            // Reload once when loading a URL fails with an unknown error. Keep track of which
            // URLs have already been reloaded to prevent never-ending reloads on errors.
            view.reload();
            urlErrorCodes.put(url, errorCode);
            return new Pair(url, Boolean.TRUE);
        }
        // Stored for every error, so the retry check compares against the latest code seen for
        // this URL.
        urlErrorCodes.put(url, errorCode);

        if (NonFqdnUtil.shouldHandleNonFqdnBug(activity)) {
            // With the in-app proxy on, a host-lookup failure on a non-FQDN URL is retried with
            // the decoded URL after loading about:blank, and reported as handled.
            if (ProxyInfo.isInAppProxyEnabled() && UrlUtils.isNonFqdn(url) && errorCode == WebViewClient.ERROR_HOST_LOOKUP)
            {
                //For cases where errorCode is bad url for non-fqdn
                Logger2.logDebug(LOG_TAG, "Handle error host lookup for Non FQDN Url " + url);

                String decodedUrl = UrlUtils.decodeUrl(url);
                view.loadUrl("about:blank");
                view.loadUrl(decodedUrl);

                WebAnalyticsTracker.recordPageLoad(2, WebAnalyticsTracker.Companion.current());
                LanriLorBrowserApp.getInstance().logEvent("Website - Load");
                return new Pair(decodedUrl, Boolean.TRUE);
            }
            // All other errors return the URL, sanitized when non-FQDN handling applies, with
            // handled FALSE.
            url = UrlUtils.sanitizeText(url);
        }
        return new Pair(url, Boolean.FALSE);
    }

    public void resetSslErrorState() {
        eventTracker.resetCounter(EventConstants$ERatingPromptReset.SSL_ERROR_RESET);
    }

    public void setDecisionCancelled(boolean decisionCancelled) {
        this.decisionCancelled = decisionCancelled;
    }

    /**
     * Null-safe because it runs at the start of every navigation decision.
     */
    public void resetNavigationState() {
        if(browserController != null)
            browserController.setMenuEnabled(false);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Refreshes the tab's back and forward state on every history update before the base class
        // receives the URL, sanitized when non-FQDN handling applies.
        if (NonFqdnUtil.shouldHandleNonFqdnBug(activity)) {
            url = UrlUtils.sanitizeText(url);
        }

        Logger2.logVerbose(LOG_TAG, "Upadate Visited History: ");
        browserController.updateNavigationState();
        super.doUpdateVisitedHistory(view,url,isReload);

    }

    /**
     * Final error step after handleLoadError. SSL handshake failures with LandeRel enabled and an
     * issuer and token configured go to the base class only for LandeRel hosts (false) and are
     * otherwise swallowed (true). Other errors on a live activity with the in-app proxy and an
     * https URL save a composed message and return false without the base error page; all else
     * saves the raw description, calls the base class and returns true.
     */
    public boolean handleFinalReceivedError(WebView view, int errorCode, String description, String failingUrl){
        Logger2.logDebug(LOG_TAG, "errorCode: " + errorCode);
        Logger2.logDebug(LOG_TAG, "Error description: " + description);
        browserController.setRefreshEnabled(false);
        Logger2.logWarn(LOG_TAG, String.format("Url loading failed. Error Code: %d. Error Desc: %s", errorCode,
                description));

        WebAnalyticsTracker.recordPageLoad(2, WebAnalyticsTracker.Companion.current());
        LanriLorBrowserApp.getInstance().logEvent("Website - Load");

        if ( errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE && configManager.isLandeRelEnabled()
                && !configManager.getCertificateIssuer().isEmpty() && !configManager.getIssuerToken().isEmpty()) {
            if (app.browser.util2.UrlUtils.isLandeRelHost(UrlUtils.hostWithPort(failingUrl))) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                return false;
            }else{
               return true;
            }
        } else {
            if (configManager.isActivityAlive(activity) && ProxyInfo.isInAppProxyEnabled()
                    && failingUrl != null && failingUrl.startsWith("https://")) {
                // In app proxy in use and is an HTTPS request: show an alert instead of the error page.
                String errorMessage = getLoadErrorMessage(errorCode, failingUrl);
                browserController.saveCounter(errorMessage, 0);
            } else {
                browserController.saveCounter(description, 0);
                super.onReceivedError(view, errorCode, description, failingUrl);
                return true;
            }
        }
        return false;
    }

    public IAEnrollmentHandler getAuthHandler() {
        return authHandler;
    }

    public ClientCertHandler getClientCertHandler() {
        return clientCertHandler;
    }

    public RenderProcessGoneHandler getRenderProcessHandler() {
        return renderProcessHandler;
    }

    public SslValidator getSslErrorHandler() {
        return sslErrorHandler;
    }

    /**
     * Passes the value to the tab's removeItem unless the last SSL dialog was cancelled; the flag
     * is cleared either way.
     */
    void notifyNavigation(String userAgent){
        if (!decisionCancelled)
        {
            browserController.removeItem(userAgent); // invoke the callback
        }
        decisionCancelled = false;
    }

    /**
     * With caching disabled, the whole WebView cache, disk files included because of the true
     * argument, is cleared on every resource load.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        if (!configManager.isCachingEnabled()) {
            view.clearCache(true);
            Logger2.logVerbose(LOG_TAG, "Webview cache cleared on loading resource for " + url);
        }
    }

    /**
     * Clears the URL's retry marker, logs a successful load, turns enrollment credentials back on
     * and cancels pending SSL validation. It stops when normalizePageUrl returns null or
     * recordVisitedPage reports about:blank; otherwise it clears the cache when caching is off and
     * runs runPageFinished with the URL recordVisitedPage returned.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        urlErrorCodes.remove(url);
        WebAnalyticsTracker.recordPageLoad(1, WebAnalyticsTracker.Companion.current());

        final String normalizedUrl = normalizePageUrl(view, url);
        authHandler.setUseEnrollmentCredentials(true);
        sslErrorHandler.cancelPendingValidation();

        Pair urlResult;

        if (normalizedUrl == null)
            return;

        // History recording works on the callback's url; normalizedUrl serves only as the null
        // gate above.
        urlResult = recordVisitedPage(view,url);

        if(Boolean.TRUE.equals(urlResult.second))
            return;

        url = (String) urlResult.first;


        if (!configManager.isCachingEnabled()) {
            view.clearCache(true);
            Logger2.logVerbose(LOG_TAG, "Webview cache cleared on page finished");
        }

        runPageFinished(url,view);
    }

    /**
     * Cancels the previous page's certificate fetch and starts load timing, then normalizes the
     * URL, which also disables printing and clears rememberDecision. A page the tab blocks stops
     * here; otherwise the network access check can stop the load, proxy logging runs, a handled
     * custom protocol ends the load, and navigateToUrl finishes the setup.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger2.logDebug(LOG_TAG, "onPageStarted cancel cert fetch ");
        mainHandler.removeCallbacks(certFetchTask);

        LanriLorBrowserApp.getInstance().logTimingStart("Website - Load");
        authHandler.setUseEnrollmentCredentials(true);
        sslErrorHandler.cancelPendingValidation();
        super.onPageStarted(view, url, favicon);
        url = normalizeLoadUrl(url);

        if(shouldBlockPage(url))
            return;

        browserController.getWebCertificate().resetCert();
        Logger2.logVerbose(LOG_TAG, "Loading Page: " + url);

        NetworkErrorType networkErrorType = NetworkUtility.Companion.getInstance(activity, new NetworkAccessValidator())
                .isNetworkAccessValid(activity);

        if (networkErrorType != NetworkErrorType.NO_ERROR)
        {
            WebAnalyticsTracker.recordPageLoad(2, WebAnalyticsTracker.Companion.current());
            view.stopLoading();
            // WIFI_LOCATION_ERROR stops the load without the shared network error dialog.
            if (networkErrorType != NetworkErrorType.WIFI_LOCATION_ERROR)
                NetworkErrorDialog.getSharedInstance().showNetworkError(networkErrorType);
            LanriLorBrowserApp.getInstance().logEvent("Website - Load");

            Logger2.logVerbose(LOG_TAG, "Loading Page : Network Access Control non-compliance is detected for " + url);
            return;
        }

        // Assumes the view is a BrowserTabView; configureProxyForPage falls back to the tab
        // WebView if setting its URL throws.
        configureProxyForPage((BrowserTabView) view, url);

        if (CustomProtocolHandler.INSTANCE.isCustomProtocol(url)) {
            // Stop the page from loading in the case of custom protocols
            view.stopLoading();
            if(browserController.handleCustomProtocol(url, activity))
            {
                if(browserController.isPageLoading())
                    browserController.dismissDialogs();
                WebAnalyticsTracker.recordPageLoad(1, WebAnalyticsTracker.Companion.current());
                LanriLorBrowserApp.getInstance().markTime("Website - Load");
                return;
            }
        }
        navigateToUrl(url);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request){
        // The base class sees the request only when the handler returns CONTINUE; any other status
        // ends handling here.
        if(clientCertHandler.handle(request).getStatus() == ExecutionStatus.CONTINUE)
            super.onReceivedClientCertRequest(view,request);
    }

    /**
     * Legacy error callback. handleLoadError may retry and end processing; unsupported-scheme
     * errors then try the custom protocol handler, and when it declines the URL is reformatted by
     * BrowserSDKUrlUtility before handleFinalReceivedError.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        Pair urlResult = handleLoadError(view, failingUrl, errorCode);
        if (Boolean.TRUE.equals(urlResult.second))
            return;

        failingUrl = (String) urlResult.first;

        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            boolean handled = false;
            if (CustomProtocolHandler.INSTANCE.isCustomProtocol(failingUrl)) {
                handled = browserController.handleCustomProtocol(failingUrl, activity);
                if (handled) {
                    Logger2.logDebug(LOG_TAG, "Handle Custom protocol handler error " + failingUrl);
                    WebAnalyticsTracker.recordPageLoad(1, WebAnalyticsTracker.Companion.current());
                    LanriLorBrowserApp.getInstance().markTime("Website - Load");
                    return;
                }
            }

            // Handle awb..awbf..awbs..awbfs.. scheme
            if (!handled) {
                failingUrl = BrowserSDKUrlUtility.INSTANCE.formatUrl(failingUrl);
            }
        }

        handleFinalReceivedError(view, errorCode,description,failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
            String realm) {
        AuthRequest authRequest = new AuthRequest(handler,realm,host);
        // Only the LOCAL_PROXY result adds local proxy credentials here; other results do nothing
        // more in this method.
        if(authHandler.handleAuthRequest(authRequest) == IAEnrollmentAuthResult.LOCAL_PROXY){
            addLocalProxyAuth(handler, realm);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // SslValidator decides when to call back; handleSslError is passed as a method reference.
        sslErrorHandler.onReceivedSslError(view, handler, error, this::handleSslError);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The delegate's result carries the boolean WebView expects; true tells WebView the app
        // has dealt with the lost render process.
        return (boolean)renderProcessHandler.handleRenderProcessGone(detail).getReturnValue();
    }

    /**
     * Hides the keyboard first when ShowKeyboardOnFocus is off, then asks the page whether focus
     * sits on an INPUT or TEXTAREA with autofocus. evaluateJavascript delivers the JSON text
     * "true" in that case, and only then does the WebView take focus and the keyboard follow the
     * setting.
     */
    void requestInputFocus(WebView view){
        if ((!(Boolean) BrowserSetting.ShowKeyboardOnFocus.INSTANCE.getValue()))
        {
            BrowserUtils.hideKeyboard(view);
        }

        String js =
                "(function() {" +
                        "var el = document.activeElement;" +
                        "if (!el) return false;" +
                        "var isTextInput = el.tagName === 'INPUT' || el.tagName === 'TEXTAREA';" +
                        "return isTextInput && el.hasAttribute('autofocus');" +
                        "})();";

        view.evaluateJavascript(js, result -> {
            if (result.equals("true"))
            {
                view.requestFocus();
                if ((Boolean) BrowserSetting.ShowKeyboardOnFocus.INSTANCE.getValue())
                    BrowserUtils.showKeyboard(view);
                else
                    BrowserUtils.hideKeyboard(view);
            }
        });
    }

    /**
     * Returns true to cancel the WebView's own load. Order: the URL override first (when the tab
     * rejects the URL it is recorded and the active tab goes back), then in-app-proxy non-FQDN
     * loads, then installed app links, then the ForceHttps setting. false lets the WebView load
     * normally.
     */
    boolean handleUrlLoading(WebView view, String url){
        if (!browserController.handleUrlOverride(url)) {
            BrowserUtils.recordUrl(url);
            if (browserController.isActiveTab())
                browserController.goBack();
            return true;
        }

        if (NonFqdnUtil.shouldHandleNonFqdnBug(activity) && UrlUtils.isNonFqdn(url) && ProxyInfo.isInAppProxyEnabled())
        {
            view.loadUrl(url);
            return true; // we handled this
        }

        if (AppLinkHandler.openAppLinkIfAvailable(url, activity)) {
            // Custom application link has just been opened
            return true;
        }

        if ((Boolean) BrowserSetting.ForceHttps.INSTANCE.getValue() && url.toLowerCase().startsWith("http://")) {
            view.loadUrl(BrowserSDKUrlUtility.INSTANCE.formatUrl(url));
            return true;
        }

        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // When the tab hands the URL to an external intent, a response with null MIME type,
        // encoding and body is returned instead of fetching it.
        if(browserController.handleExternalIntent(request.getUrl().toString(), activity)){
            return new WebResourceResponse(null, null, null);
        }
        return super.shouldInterceptRequest(view,request);
    }

    /**
     * Returns (url, TRUE) for about:blank, which also clears the WebView history and makes
     * onPageFinished stop, else (url, FALSE) where url may lose its fragment. In between it
     * updates tab state and, for allowed non-blocked URLs, the title, the navigation callback and
     * browsing history.
     */
    public Pair<String, Boolean> recordVisitedPage(WebView view, String url){

        String title = view.getTitle();

        browserController.refreshSettings();

        if ("about:blank".equals(url)) {
            // Clearing about:blank from the history stack
            browserController.getAndroidWebView().clearHistory();
            browserController.setRefreshEnabled(false);
            return new Pair(url, Boolean.TRUE);
        }

        if(browserController.isUrlMismatch())
            browserController.storeValue(view.getUrl(),true);
        else
            browserController.clearCache();

        // The host is set in lower case
        browserController.setSearchHost(UrlUtils.lowerCaseDomain(view.getUrl()));

        browserController.onSearchDismissed();
        browserController.loadUrl(url);
        String previousUrl = browserController.getUserAgent();

        boolean allowedUrl = BrowserSDKUrlUtility.INSTANCE.isUrlOrIpAllowed(url);
        // Compare against the blocked url without trailing slashes
        boolean blockedUrl = UrlUtils.stripTrailingSlashes(url).equalsIgnoreCase(UrlUtils.stripTrailingSlashes("http://AWB-Blocked.url/"));

        if (allowedUrl && !blockedUrl) {
            if (title != null && !title.isEmpty()) {
                // update the webview title
                browserController.setUrl(view.getTitle());
                // invoke the callback
                if (browserController.isActiveTab()) {
                    notifyNavigation(previousUrl);
                }
            }

            WebView webView = view;
            WebBackForwardList backForwardList =
                    webView.copyBackForwardList();
            // Captured before the history checks and compared with a fresh copy in the
            // empty-history branch.
            int currentIndex = backForwardList.getCurrentIndex();

            // History is written only when remember-history is on and the tab reports the page as
            // loaded.
            if (configManager.isRememberHistory() && ((BrowserTabView) webView).isPageLoaded()) {
                if (title == null || ("").equalsIgnoreCase(title)) {
                    title = this.activity.getString(R.string.no_title);
                }
                // Strip out any fragment (#...) information from the URL
                url = url.split("#")[0];
                boolean found = false;
                if (BrowsingHistoryStore.obtain().size() > 0) {
                    // Check to see if this webpage has been visited in the recent past
                    long currentTime = new Date().getTime();
                    // Get the last 20 records as we will only check the most recent
                    List<Date> recentRecords = BrowsingHistoryStore.obtain().getRecent(20);
                    if (!recentRecords.isEmpty()) {
                        // Check to see if the first entry listed is for the same url
                        HistoryItem historyItem =
                                BrowsingHistoryStore.obtain(). getItem(recentRecords.get(0));
                        // If record is present, set found to true
                        if (historyItem != null && historyItem.getUrl().equals(url)) {
                            found = true;
                        }
                    }
                    // Iterate over the list of dates, cut out if we are dealing
                    // with stuff older than 15 seconds
                    for (Date date : recentRecords) {
                        if (currentTime - date.getTime() < 15000L) {
                            HistoryItem historyItem =
                                    BrowsingHistoryStore.obtain(). getItem(date);
                            if (historyItem != null && historyItem.getUrl().equals(url)) {
                                found = true;
                                BrowsingHistoryStore.obtain().replaceItem(date, new HistoryItem(title, url));
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    // The first entry and / or a recent entry has a matching
                    // URL, so we don't add anything new, but update the page
                    // title
                    if (!found && (view.getTitle() == null ||
                            !view.getTitle().equals(
                                    "Webpage not available"))) {
                        // If we didn't find this url recently, let's add it as a
                        // new entry
                        HistoryItem historyItem =
                                new HistoryItem(System.currentTimeMillis(), title, url);
                        BrowsingHistoryStore.obtain().addItem(historyItem);
                    }
                } else {
                    // With an empty store, an entry is added when the title check passes and the
                    // back-forward index changed, or whenever web data was just cleared, in which
                    // case the cleared flag is reset.
                    if (((view.getTitle() == null ||
                            !view.getTitle().equals(
                                    "Webpage not available")) &&
                            currentIndex != view.copyBackForwardList()
                                    .getCurrentIndex()) || configManager.isWebDataCleared()) {
                        configManager.setClearedWebData(false);
                        HistoryItem historyItem =
                                new HistoryItem(System.currentTimeMillis(), title, url);
                        BrowsingHistoryStore.obtain().addItem(historyItem);
                    }
                }
            }
        }
        browserController.updateNavigationState();

        browserController.setRefreshEnabled(false);
        return new Pair(url, Boolean.FALSE);
    }

    /**
     * True when the tab takes over the URL; onPageStarted then skips all further start handling.
     */
    public boolean shouldBlockPage(String url){
        return browserController.shouldHandleUrl(url,activity);
    }

    /**
     * Resets AppConfig's page state, sets the tab's current URL and updates the host, then logs
     * the visit when website logging is on and an analytics binder exists. The tunnelled flag is
     * true only with app tunnel on, a proxy config present and shouldTunnelDomain matching the
     * host:port; every other case logs false.
     */
    public void configureProxyForPage(BrowserTabView tabView, String url){
        AppConfig.getInstance().resetPageState();

        try {
            tabView.setCurrentUrl(url);
        } catch (Exception e) {
            ((BrowserTabView) (browserController.getAndroidWebView())).setCurrentUrl(url);
        }

        String host = UrlUtils.hostAndPort(url);
        boolean appTunnelEnabled = configManager.isAppTunnelEnabled();
        BrowserAnalytics analytics = LanriLorBrowserApp.getInstance().getSdkBinder();
        AppConfig.getInstance().updateHost(host, browserController);

        if (analytics != null) {

            GatewayConfigManager gatewayConfigManager = GatewayConfigManager.getInstance();

            if (configManager.isWebsiteLoggingEnabled()) {
                if (appTunnelEnabled) {
                    boolean hasAppTunnelConfiguration = gatewayConfigManager != null
                            && gatewayConfigManager.getProxyConfig() != null;

                    if (hasAppTunnelConfiguration) {
                        boolean isTunneledViaBrowser = UrlUtils.shouldTunnelDomain(host,
                                gatewayConfigManager.getProxyConfig().getAppTunnelledDomains(),
                                gatewayConfigManager.getProxyConfig().allowAllNonFqdnViaProxy());
                        analytics.logUrlAccess(url, isTunneledViaBrowser);
                    } else {
                        analytics.logUrlAccess(url, false);
                    }
                } else {
                    analytics.logUrlAccess(url, false);
                }
            }
        }
    }

    public String normalizeLoadUrl(String url){
        // Printing stays off until runPageFinished turns it back on, and any stale remember choice
        // is dropped at page start.
        configManager.setPrintingAllowed(false);
        rememberDecision = false;

        if (NonFqdnUtil.shouldHandleNonFqdnBug(activity)) {
            url = UrlUtils.sanitizeText(url);
        }

        return url;
    }
}
