/*
 * Holds an object passing from the server to the proxy together with a service reference; the
 * class declares no methods and its only constructor is deprecated.
 */
package com.lanrilor.proxy.littleproxy;

import com.lanrilor.gateway.IProxyServerToProxyService;

import io.netty.handler.codec.http.HttpObject;

public class ServerToProxyResponseHandler
{
    private HttpObject httpObject;
    private IProxyServerToProxyService proxyService;
    @Deprecated
    public ServerToProxyResponseHandler(HttpObject httpObject, IProxyServerToProxyService proxyService)
    {
        this.httpObject = httpObject;
        this.proxyService = proxyService;
    }
}
