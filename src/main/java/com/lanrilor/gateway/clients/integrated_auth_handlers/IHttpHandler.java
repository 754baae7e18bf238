/*
 * Contract for one link in a chain that answers a WebView HTTP auth challenge for a host and
 * realm.
 */
package com.lanrilor.gateway.clients.integrated_auth_handlers;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import app.util.Logger2;

public interface IHttpHandler {

    /**
     * The flag is ignored; implementations need only the five-argument form.
     */
    @Deprecated
    default void handleRequest(WebView view, HttpAuthHandler handler, String host, String realm, String
            url, boolean clearPassRecord){
        Logger2.warn("This method is deprecated");
    }

    void handleRequest(WebView view, HttpAuthHandler handler, String host, String realm, String url);
}
