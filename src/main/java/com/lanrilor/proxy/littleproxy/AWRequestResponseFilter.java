/*
 * Supplies LittleProxy with a filter set for each request, first letting the chained proxy manager
 * close connections from clients that fail verification. Accepted requests may have non-FQDN parts
 * rewritten on the way in. Responses pass back through ProxyToClientResponseHandler together with
 * the original request. Traffic between proxy and server is left unchanged apart from logging.
 */
package com.lanrilor.proxy.littleproxy;

import android.content.Context;

import com.lanrilor.gateway.IProxyServerToProxyService;
import com.lanrilor.gateway.config.GatewayConfigManager;

import app.util.Logger2;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;

import org.littleshoot.proxy.HttpFilters;
import org.littleshoot.proxy.HttpFiltersAdapter;
import org.littleshoot.proxy.HttpFiltersSourceAdapter;

public class AWRequestResponseFilter extends HttpFiltersSourceAdapter {

    private Context context;
    private GatewayConfigManager configManager;
    private IProxyServerToProxyService service;

    private final AWChainedProxyManager chainedProxyManager;

    public AWRequestResponseFilter(Context context, GatewayConfigManager configManager, IProxyServerToProxyService service,
                                   AWChainedProxyManager chainedProxyManager) {
        this.context = context;
        this.chainedProxyManager = chainedProxyManager;
        this.configManager = configManager;
        this.service = service;
    }

    @Override
    public HttpFilters filterRequest(HttpRequest originalRequest, ChannelHandlerContext ctx) {
        // When this is true the channel has already been closed, and a default adapter with no
        // overrides is returned.
        if (chainedProxyManager.rejectInvalidClient(ctx)) {
            return new HttpFiltersAdapter(originalRequest, ctx);
        }
        return new HttpFiltersAdapter(originalRequest, ctx) {

            @Override
            public HttpResponse clientToProxyRequest(HttpObject httpObject) {
                Logger2.d("Proxy", "Client To Proxy Request");
                // A new handler is built for every HTTP object of the request. A null return lets
                // LittleProxy carry on, while a non-null response would be sent to the client
                // instead of forwarding the request.
                return new ClientToProxyRequestHandler(httpObject, context, configManager).handle();
            }

            @Override
            public HttpObject proxyToClientResponse(HttpObject httpObject) {
                Logger2.d("Proxy", "Proxy To Client Response");
                return new ProxyToClientResponseHandler(httpObject, context, originalRequest).handle();
            }

            @Override
            public HttpResponse proxyToServerRequest(HttpObject httpObject) {
                Logger2.d("Proxy", "Proxy To Server Request");
                // Null means the request goes on to the server unmodified.
                return null;
            }

            @Override
            public HttpObject serverToProxyResponse(HttpObject httpObject) {
                Logger2.d("Proxy", "Server To Proxy Response");
                return httpObject;
            }
        };
    }
}
