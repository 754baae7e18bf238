/*
 * Answers a WebView client-certificate request for a browser tab. The host decides the path, after
 * it is sanitized when NonFqdnUtil asks for that. Hosts the configuration allows credentials for
 * are tracked in analytics and returned as CONTINUE, or the page is refreshed while the tab has a
 * pending download. Hosts allowed by the BrowserSetting entry get the system KeyChain alias
 * picker, and all other requests are ignored. The picker answers later through continueWithAlias
 * and authenticateWithKeyChain, which load the chain and private key and hand them to
 * CertAuthHelper, so handle returns COMPLETED before that request is answered.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.webkit.ClientCertRequest;

import certificate.CertAuthHelper;

import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.proxy.utils.NonFqdnUtil;
import com.bradaria.websdk.webview.events.ExecutionStatus;
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult;

import analytics.WebAnalyticsTracker;

import app.util.UrlUtils;

import app.browser.BrowserView;
import app.browser.settings.BrowserSetting;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;

import java.security.cert.X509Certificate;

public final class ClientCertHandler {

    private final BrowserView tab;
    private final Activity activity;
    private final String logTag;

    public ClientCertHandler(BrowserView tab, Activity activity) {
        super();
        this.tab = tab;
        this.activity = activity;
        this.logTag = LogTagBuilder.tagFor("IACertAuthenticator");
    }

    private final ConfigurationManager getConfigurationManager() {
        return ConfigurationManager.getInstance();
    }

    /**
     * Callback for the alias picked in the KeyChain dialog; hands it on to
     * {@link #authenticateWithKeyChain}.
     *
     * @param privateKeyAlias Alias of the certificate to use, or null.
     */
    private static final void continueWithAlias(ClientCertHandler handler, ClientCertRequest clientCertRequest, String privateKeyAlias) {
        handler.authenticateWithKeyChain(privateKeyAlias, handler.activity, clientCertRequest);
    }

    /**
     * Each branch hands the request to CertAuthHelper or calls ignore on it, whether the alias is
     * missing, the chain is null or the KeyChain lookup throws.
     */
    private final void authenticateWithKeyChain(String privateKeyAlias, Context context, ClientCertRequest clientCertRequest) {
        Logger2.logDebug(this.logTag, "conditional access alias = " + privateKeyAlias);
        // A null alias, which KeyChain gives when the user dismisses the picker, is treated like a
        // missing certificate.
        if (privateKeyAlias != null) {
            try {
                X509Certificate[] chain = KeyChain.getCertificateChain(context, privateKeyAlias);
                if (chain != null) {
                    CertAuthHelper.proceedWithCertificate(clientCertRequest, chain, KeyChain.getPrivateKey(context, privateKeyAlias));
                } else {
                    Logger2.logDebug(this.logTag, "X509 chain is null");
                    CertAuthHelper.handleMissingCertificate(clientCertRequest);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException clears, so code
                // later on this thread can still see it.
                Thread.currentThread().interrupt();
                Logger2.logErrorWithThrowable(this.logTag, "Unable to do cert auth from keychain ", e);
                clientCertRequest.ignore();
            } catch (KeyChainException e) {
                Logger2.logErrorWithThrowable(this.logTag, "Unable to do cert auth from keychain ", e);
                clientCertRequest.ignore();
            }
        } else {
            CertAuthHelper.handleMissingCertificate(clientCertRequest);
        }

    }

    public HandlerResult handle(ClientCertRequest request) {
        Logger2.logDebug(this.logTag, "Received Client Cert Request");
        String host = request.getHost();
        // The host is rewritten only when NonFqdnUtil reports the issue for this activity, and the
        // rewritten host is what the configuration and setting checks below see.
        if (NonFqdnUtil.shouldHandleNonFqdnBug(activity)) {
            host = UrlUtils.sanitize(host);
        }

        Logger2.logDebug(this.logTag, "Received Client Cert host  = " + host);
        if (this.getConfigurationManager().canUseCredentials(host)) {
            Logger2.logDebug(this.logTag, "Received Client Certificate request match: ");
            WebAnalyticsTracker.track(WebAnalyticsFlow.CERTIFICATE_BASED_IA_USED_TO_SIGN_INTO_WEBSITE);
            // Without a pending download the request is returned as CONTINUE and not answered
            // here; with one, the page is refreshed and the method falls through to COMPLETED.
            if (!tab.hasPendingDownload()) {
                return new HandlerResult<>(null, ExecutionStatus.CONTINUE);
            }
            tab.refreshPage();
        } else if (BrowserSetting.MSIxraRia.INSTANCE.isAllowedFor(host)) {
            Logger2.logInfo(this.logTag, "Received Client Cert Request for Conditional access ");
            // The nulls and -1 give no key-type, issuer, host or port hint and no preselected
            // alias; the call returns at once and the choice arrives later in the lambda.
            KeyChain.choosePrivateKeyAlias(activity, (it) -> continueWithAlias(this, request, it), null, null, null, -1, null);
        } else {
            Logger2.logDebug(this.logTag, "Received Client Certificate request doesn't match or certificate is missing: ");
            request.ignore();
        }

        return new HandlerResult<>(null, ExecutionStatus.COMPLETED);
    }
}
