/*
 * Rewrites incoming proxied requests whose URI contains ".nonfqdn", when NonFqdnUtil enables this
 * for the context. The URI and Host header are replaced with sanitized forms from UrlUtils. No
 * response is ever produced, so the request always continues on its way.
 */
package com.lanrilor.proxy.littleproxy;

import android.content.Context;

import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.proxy.utils.NonFqdnUtil;

import app.util.Logger2;
import app.util.UrlUtils;

import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;

public class ClientToProxyRequestHandler {

    private HttpObject httpObject;
    private Context context;
    private GatewayConfigManager configManager;

    public ClientToProxyRequestHandler(HttpObject httpObject, Context context, GatewayConfigManager configManager) {
        this.httpObject = httpObject;
        this.context = context;
        this.configManager = configManager;
    }

    private void handleNonFqdnRequest(HttpRequest request) {
        Logger2.d("Proxy", "Handling Non-FQDN Request");

        // sanitize url
        String rawURL = request.getUri();
        String sanitizedURL = UrlUtils.sanitizeText(rawURL);
        request.setUri(sanitizedURL);

        // sanitize hostname
        String host = request.headers().get("Host");
        String sanitizedHost = UrlUtils.sanitize(host);
        // Removing before adding leaves exactly one Host header, even if the request carried
        // several.
        request.headers().remove("Host");
        request.headers().add("Host", sanitizedHost);
    }

    public HttpResponse handle() {
        if (httpObject instanceof HttpRequest) {
            HttpRequest request = (HttpRequest) httpObject;
            // Only HttpRequest objects are touched, so content chunks of the same request pass
            // through unchanged. The match on the URI is case-sensitive.
            if (NonFqdnUtil.shouldHandleNonFqdnBug(context) && request.getUri().contains(".nonfqdn"))
                handleNonFqdnRequest(request);
        }
        return null; //always null since this method does not do anything returning a response
    }
}
