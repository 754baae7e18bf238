/*
 * Routes WebView client callbacks to an AWWebViewDelegate, which carries the page-start, error,
 * HTTP-auth, URL-override and client-certificate handling.
 */
package com.lanrilor.gateway.clients;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ClientCertRequest;
import android.webkit.ClientCertRequestHandler;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClientClassicExt;

import com.lanrilor.sdk.context.SDKContextHolder;

public class AWWebViewClient extends WebViewClientClassicExt {

    /**
     * Package-visible and read at each call, so replacing it changes the handling of every later
     * callback.
     */
    AWWebViewDelegate delegate;

    public AWWebViewClient(){
        this(SDKContextHolder.getInstance().getContext());
    }

    /**
     * Builds its own delegate rather than taking one from the caller.
     */
    public AWWebViewClient(Context context) {
        delegate = new AWWebViewDelegate();
    }

    public AWWebViewClient(AWWebViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Protected hook for subclasses; it passes a local proxy auth challenge to the delegate.
     */
    protected void addLocalProxyAuth(HttpAuthHandler handler,String host){
        delegate.handleLocalProxyAuth(handler, host);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // If the delegate returns false, the base class also handles the error; if it returns
        // true, the base class is skipped.
        if(!delegate.onReceivedError(view, errorCode, description, failingUrl)) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm){
        // Auth requests go only to the delegate; the base class handler is not called.
        delegate.onReceivedHttpAuthRequest(webView, handler, host, realm);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The delegate's boolean is returned as is, and true stops the WebView from loading the
        // URL itself.
        return delegate.shouldOverrideUrlLoading(view, url);
    }
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request){
        delegate.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequestHandler handler, String host){
        // Overload that takes a handler and host instead of a ClientCertRequest; it is also passed
        // straight to the delegate.
        delegate.onReceivedClientCertRequest(view, handler, host);
    }
}
