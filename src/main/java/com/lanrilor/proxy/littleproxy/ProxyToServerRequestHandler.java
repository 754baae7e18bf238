package com.lanrilor.proxy.littleproxy;

import com.lanrilor.gateway.config.GatewayConfigManager;

import io.netty.handler.codec.http.HttpObject;

/**
 * This class holds an HttpObject passing from this proxy to the server
 */
public class ProxyToServerRequestHandler
{
    /**
     * Both fields are set only by the constructor and keep the objects exactly as passed.
     */
    private HttpObject httpObject;
    private GatewayConfigManager configManager;
    public ProxyToServerRequestHandler(HttpObject httpObject, GatewayConfigManager configManager)
    {
        this.httpObject = httpObject;
        this.configManager = configManager;
    }

}
