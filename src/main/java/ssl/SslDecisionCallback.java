package ssl;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Receives the outcome of an SSL certificate check (app.webview.SslValidator): whether the
 * certificate behind sslError is trusted, with the handler that proceeds or cancels the load.
 */
public interface SslDecisionCallback {
    void onValidationResult(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError, boolean isTrusted);
}
