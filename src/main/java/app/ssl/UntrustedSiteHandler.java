/*
 * Handles untrusted-certificate events for the browser's web view on top of the SDK's default
 * handler. A reset event clears the remember flag and runs the page-start load check, while
 * untrusted-site events go to the superclass. The overridden hooks link that flow to app state:
 * the configuration decides whether untrusted sites are allowed, a per host-and-port preference
 * store answers SSL errors from a remembered choice, the browser view shows dialogs and has its
 * history cleared, and the user's trust or distrust decision is applied and stored by
 * applyDecision. The remember flag is shared with the superclass and is cleared after every
 * decision.
 */
package app.ssl;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.SslErrorHandler;

import app.browser.BrowserView;
import app.util.Logger2;
import app.util.UrlUtils;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.sitepreference.SitePreferenceStore;
import com.bradaria.websdk.dialogcontroller.DialogManager;
import com.bradaria.websdk.webview.events.ExecutionStatus;
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult;
import com.bradaria.websdk.webview.webviewclienthandlers.OnPageStarted;
import com.bradaria.websdk.webview.webviewclienthandlers.OnPageStartedParams;
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSiteAction;
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSiteData;
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultUntrustedSitesHandler;

import kotlin.NoWhenBranchMatchedException;

public class UntrustedSiteHandler extends DefaultUntrustedSitesHandler {

    /**
     * Runs the load check when a trust reset comes with a page-start event, and gives access to
     * the page controller when a request is cancelled.
     */
    private final BrowserWebViewClient pageStartHandler;

    private final BrowserView dialogHost;

    private final ConfigurationManager configManager;

    public UntrustedSiteHandler(
            Context context,
            DialogManager dialogManager,
            boolean screenRotatedRecreate,
            BrowserWebViewClient pageStartHandler,
            BrowserView dialogHost,
            ConfigurationManager configManager) {

        super(context, dialogManager, screenRotatedRecreate);

        this.pageStartHandler = pageStartHandler;
        this.dialogHost = dialogHost;
        this.configManager = configManager;
    }

    @Override
    public HandlerResult handleEvent(WebViewClientEvent event, UntrustedSiteData data) {
        // Any action other than the two cases ends in NoWhenBranchMatchedException.
        UntrustedSiteAction action = data.getAction();

        switch (action) {
            case RESET_TRUST_CHOICE:
                // Clears the remembered-choice flag before the page-start check runs.
                setUntrustedChoiceRemembered(false);
                return this.handlePageStarted(event);
            case HANDLE_UNTRUSTED_SITE:
                return super.handleEvent(event, data);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Only OnPageStarted events carry the view, URL and favicon needed for the load check; any
     * other event gets false with CONTINUE.
     */
    private HandlerResult<Boolean> handlePageStarted(WebViewClientEvent event) {
        if(event instanceof  OnPageStarted) {
            OnPageStartedParams data = ((OnPageStarted) event).getData();
            return pageStartHandler.checkLoadAllowed(data.getView(), data.getUrl(), data.getFavicon());
        } else {
            return new HandlerResult<>(false, ExecutionStatus.CONTINUE);
        }
    }

    private SitePreferenceStore sitePreferences() {
        return SitePreferenceStore.getInstance();
    }

    // Proceeds or cancels the request, then stores the choice only if the user asked to remember it.
    private void applyDecision(boolean trusted, SslErrorHandler errhandler, String url) {
        if (trusted) {
            errhandler.proceed();
        } else {
            errhandler.cancel();
            // Marks the page controller so the page flow can tell the user turned the load down.
            pageStartHandler.getPageController().setDecisionCancelled(true);
        }

        if(isUntrustedChoiceRemembered()) {
            // Keys by host and port, the same key checkSitePreference reads, so the next SSL error
            // on that host and port is answered without a dialog.
            sitePreferences().setPreference(
                    UrlUtils.hostAndPort(url),
                    trusted ? SitePreferenceStore.Preference.POSITIVE: SitePreferenceStore.Preference.NEGATIVE);
            Logger2.debug("UntrustedSiteHandler", "SSL Error site is trusted = " + trusted + " . User decision remembered");
        }
        else {
            // Not remembering writes UNSELECTED, which replaces any choice stored earlier for this
            // host and port, so the next error asks again.
            sitePreferences().setPreference(
                    UrlUtils.hostAndPort(url),
                    SitePreferenceStore.Preference.UNSELECTED);
            Logger2.debug("UntrustedSiteHandler", "SSL Error site is trusted = " + trusted + " . User decision NOT remembered");
        }

        // Reset so that a remember choice made for one decision does not carry over to the next
        // one.
        setUntrustedChoiceRemembered(false);
    }

    // region Over rides

    @Override
    protected boolean allowUntrustedWebsites() {
        return configManager.isUntrustWebsiteAllowed();
    }

    @Override
    protected boolean checkSitePreference(SslErrorHandler handler, String url) {
        // POSITIVE proceeds and NEGATIVE cancels, and both return true because the error has been
        // handled here; UNSELECTED or any other value returns false and leaves the error to the
        // caller.
        SitePreferenceStore.Preference preference = sitePreferences().getPreference(UrlUtils.hostAndPort(url));
        if(preference == SitePreferenceStore.Preference.POSITIVE) {
            Logger2.info("UntrustedSiteHandler", "SSL Error site proceeding as the decision is remembered: " + url);
            handler.proceed();
            return true;
        } else if(preference == SitePreferenceStore.Preference.NEGATIVE) {
            Logger2.info("UntrustedSiteHandler", "SSL Error site canceling as the decision is remembered: " + url);
            handler.cancel();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void handleSslError(WebViewClientEvent event) {
        // Clears the browser view's back history when an SSL error is handled.
        dialogHost.clearHistory();
    }

    @Override
    protected void onSetSiteAsTrusted(SslErrorHandler errhandler, String url) {
        applyDecision(true, errhandler, url);
    }

    @Override
    protected void onSetSiteAsUntrusted(SslErrorHandler errhandler, String url) {
        applyDecision(false, errhandler, url);
    }

    @Override
    protected void showDialog(AlertDialog dialog) {
        // Dialogs are attached to the browser view instead of being shown directly.
        dialogHost.attachDialog(dialog);
    }
}
