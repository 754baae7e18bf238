/*
 * Answers a WebView HTTP auth challenge with the standard proxy user and password from the data
 * model, at most once per run of challenges from one host. If those credentials are empty, or the
 * same host challenges again straight away, the challenge passes to the next handler.
 */
package com.lanrilor.gateway.clients.integrated_auth_handlers;

import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import app.util.Logger2;

/**
 * Handler for Basic proxy setup type.
 */
public class BasicProxyHandler extends LandeRelHandler {

    /**
     * Host of the previous challenge, kept across calls on this instance.
     */
    private String lastHost;
    private boolean sameHost;

    @Override
    public void handleRequest(WebView view, HttpAuthHandler handler, String host, String realm, String url) {

        String.format("Http Authentication requested from Basic proxy setup - Host: '%s' Realm: '%s'", host, realm);

        // host must be non-null. Trace: challenges from A then A delegate on the second call,
        // while A, B, A reach the credential check each time.
        sameHost = host.equals(lastHost);
        lastHost = host;

        if (!sameHost) {
            Logger2.debug("BasicProxyHandler", "Attempting proxy authentication using credentials from Console.");
            String user = helper.getStdUser();
            String password = helper.getStdPassword();
            if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
                Logger2.debug("BasicProxyHandler", "Proceeding with proxy credentials from Console.");
                handler.proceed(user, password);
                return;
            } else {
                Logger2.debug("BasicProxyHandler", "No credentials retrieved from Console. Prompting for user authentication.");
            }
        } else {
            Logger2.debug("BasicProxyHandler", "Credentials from Console already attempted. Prompting for user authentication.");
        }
        nextHandler.handleRequest(view, handler, host, realm, url);
    }
}
