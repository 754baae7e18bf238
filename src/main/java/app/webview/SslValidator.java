/*
 * Decides WebView SSL errors by checking the error's certificate against its URL on the
 * TaskScheduler, then hands the verdict to an SslDecisionCallback. Only one check is in flight at
 * a time. A new error cancels the previous task, and if that cancel took effect, it also cancels
 * the previous error's handler, which refuses that load. A check that throws counts as untrusted.
 */
package app.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.lanrilor.browser.platformutils.AndroidSSLUtils;
import com.lanrilor.browser.util.TaskScheduler;

import java.security.cert.X509Certificate;
import java.util.concurrent.FutureTask;

import app.browser.util2.CertificateChainValidator;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;

import ssl.SslDecisionCallback;

import task.queue.Result2;

public final class SslValidator {

    private final TaskScheduler scheduler;
    private final String logTag;
    /**
     * Latest submitted check; null before the first error, after cancelPendingValidation, or when
     * the scheduler returned null.
     */
    private Result2 sslTask;
    /** Handler of the error that {@link #sslTask} is validating. */
    private SslErrorHandler pendingHandler;

    public SslValidator(TaskScheduler scheduler) {
        super();
        this.scheduler = scheduler;
        this.logTag = LogTagBuilder.tagFor("SSLValidation");
    }

    private static final Boolean validateCertificate(String targetUrl, X509Certificate x509Certificate) {
        return CertificateChainValidator.isCertificateTrusted(targetUrl, x509Certificate);
    }

    private static final void applySslDecision(SslDecisionCallback callback, WebView webView,
                                               SslErrorHandler sslErrorHandler, SslError sslError, boolean isTrusted) {
        callback.onValidationResult(webView, sslErrorHandler, sslError, isTrusted);
    }

    /**
     * cancel(true) may interrupt a running check; pendingHandler is left set here, so
     * onReceivedSslError can still cancel it.
     */
    public final void cancelPendingValidation() {
        FutureTask task = this.sslTask;
        if (task != null) {
            task.cancel(true);
            this.sslTask = null;
        }
    }

    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError, SslDecisionCallback callback) {
        String site = sslError.getUrl();
        Logger2.logInfo(this.logTag, "SSL Error site: %s mainUrl: %s", new Object[]{site, webView.getUrl()});
        X509Certificate x509Certificate = AndroidSSLUtils.INSTANCE.getX509Certificate(sslError);

        // Both are read before cancelPendingValidation clears the task field; a task that already
        // finished cannot be cancelled, so isCancelled stays false and its handler is left alone.
        FutureTask previous = this.sslTask;
        SslErrorHandler previousHandler = this.pendingHandler;
        this.cancelPendingValidation();
        if (previous != null && previous.isCancelled() && previousHandler != null) {
            previousHandler.cancel();
        }
        this.pendingHandler = sslErrorHandler;
        this.sslTask = scheduler.submit(
                0,
                () -> {
                    try {
                        return validateCertificate(site, x509Certificate);
                    } catch (Exception e) {
                        // Any failure while validating becomes FALSE, so the callback treats the
                        // certificate as untrusted.
                        return Boolean.FALSE;
                    }
                }
        );
        if (this.sslTask != null) {
            // The lambda captures this call's handler rather than the field, so a later error
            // cannot redirect this verdict to another handler.
            this.sslTask.whenSuccess((given) -> applySslDecision(callback, webView, sslErrorHandler, sslError, (Boolean) given));
        }
    }
}
