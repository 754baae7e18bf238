package com.lanrilor.proxy.littleproxy;

import app.util.UrlUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells which requests go straight to the server instead of through the tunnel or proxy: those for
 * the hosts of directAccessUrls (the domains the web SDK config lets bypass the tunnel).
 */
public class DirectAccessUrlChecker {

    public static final Set<String> directAccessUrls = ConcurrentHashMap.newKeySet();

    /**
     * uri is a request target: a full URL, or host:port for CONNECT.
     */
    public boolean shouldUseDirect(String uri) {
        if (uri == null || uri.isEmpty()) {
            return false;
        }
        String host = hostOf(uri);
        for (String url : directAccessUrls) {
            if (host.equalsIgnoreCase(hostOf(url))) {
                return true;
            }
        }
        return false;
    }

    private static String hostOf(String url) {
        return UrlUtils.getHost(url.contains("://") ? url : "http://" + url);
    }
}
