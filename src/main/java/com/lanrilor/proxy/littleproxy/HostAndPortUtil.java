package com.lanrilor.proxy.littleproxy;

import app.util.StringUtils2;

import io.netty.handler.codec.http.HttpRequest;

import org.littleshoot.proxy.impl.ProxyUtils;

/**
 * Static utility class to look up the host and port of an HTTP request,
 * falling back to the Host header.
 */
public class HostAndPortUtil {
    public static String parseHost(HttpRequest httpRequest) {
        String hostAndPort = parseHostAndPort(httpRequest);
        // Cuts at the first colon: "host:8080" gives "host"; text without a colon is returned
        // whole.
        return hostAndPort.contains(":") ? StringUtils2.substringBefore(hostAndPort, ":") : hostAndPort;
    }

    public static String parseHostAndPort(HttpRequest httpRequest) {
        String hostAndPort = ProxyUtils.parseHostAndPort(httpRequest);
        // Falls back to the Host header when the request line has no host; the result can still be
        // null.
        if (hostAndPort == null || hostAndPort.isEmpty())
            hostAndPort  = httpRequest.headers().get("Host");
        return hostAndPort;
    }
}
