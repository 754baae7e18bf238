/*
 * Stand-in for the old platform's hidden android.webkit.WebViewClientClassicExt (before API 21):
 * a WebViewClient with the classic client-certificate callback, which cancels the request unless
 * a subclass answers it.
 */
package android.webkit;

public class WebViewClientClassicExt extends WebViewClient {

    public void onReceivedClientCertRequest(WebView view, ClientCertRequestHandler handler, String hostAndPort) {
        handler.cancel();
    }
}
