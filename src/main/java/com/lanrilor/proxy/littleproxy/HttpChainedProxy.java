/*
 * Describes one upstream HTTP proxy reached over plain TCP, optionally adding a
 * Proxy-Authorization header to each request sent through it. Only the three-argument constructor
 * supplies the header value. Connection failures are logged, and the other lifecycle events are
 * ignored.
 */
package com.lanrilor.proxy.littleproxy;

import android.text.TextUtils;

import app.util.Logger2;

import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;

import java.net.InetSocketAddress;

import javax.net.ssl.SSLEngine;

import org.littleshoot.proxy.ChainedProxy;
import org.littleshoot.proxy.ChainedProxyAdapter;
import org.littleshoot.proxy.TransportProtocol;

public class HttpChainedProxy extends ChainedProxyAdapter {
    private String host;
    private int port;
    private String proxyAuthorization;

    public HttpChainedProxy(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public HttpChainedProxy(String host, int port, String proxyAuthorization) {
        this.host = host;
        this.port = port;
        this.proxyAuthorization = proxyAuthorization;
    }

    @Override
    public InetSocketAddress getChainedProxyAddress() {
        // A new InetSocketAddress is built on each call, which tries to resolve the host name at
        // that moment.
        return new InetSocketAddress(host, port);
    }

    @Override
    public void filterRequest(HttpObject httpObject) {
        if (httpObject instanceof HttpRequest) {
            HttpRequest request = (HttpRequest) httpObject;
            // The stored value is added only if it is non-empty and the request has no
            // Proxy-Authorization header of its own, so a header from the client takes precedence.
            if (!TextUtils.isEmpty(proxyAuthorization) && !request.headers().contains("Proxy-Authorization"))
                request.headers().add("Proxy-Authorization", proxyAuthorization);
        }
    }

    @Override
    public SSLEngine newSslEngine() {
        return null;
    }

    @Override
    public SSLEngine newSslEngine(String peerHost, int peerPort) {
        return newSslEngine();
    }

    @Override
    public void connectionSucceeded() {
        //Do nothing
    }

    @Override
    public void connectionFailed(Throwable cause) {
        Logger2.e("Proxy", "Error connecting to proxy at " + host + ":" + port, cause);
    }

    @Override
    public void disconnected() {
        //Do nothing
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return null;
    }

    @Override
    public boolean requiresEncryption() {
        // No TLS is used toward the upstream proxy, consistent with newSslEngine returning null.
        return false;
    }

    @Override
    public TransportProtocol getTransportProtocol() {
        return TransportProtocol.TCP;
    }
}
