package com.lanrilor.net;

import android.text.TextUtils;
import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * When calling for a URLConnection, Proxy usage must be determined safely.
 * Since proxies can be configured in the SDK, but can also be configured at the
 * android system level, we must stand between that determination.
 *
 * Also the system can override our proxy at any point, so we should never re-enable
 * if that has been the case.
 */
public abstract class ProxyDeterminer {
    private static boolean proxyOverridden   = false;
    private static boolean proxyConfigured   = false;
    private static Proxy   configuredProxy   = null;

    /**
     * Parse the system proxy to obtain proxy info
     * @return a proxy for the system preferred proxies
     */
    public static Proxy getSystemProxy() {
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null) {
            String proxyPort = System.getProperty("http.proxyPort");
            if (!TextUtils.isEmpty(proxyPort)) {
                try {
                    int port = Integer.parseInt(proxyPort);
                    if (port > 0 && port <= 65535) {
                        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyHost, port));
                    }
                } catch (NumberFormatException e) {
                    Log.e("ProxyDeterminer", "Error reading system proxy: " + e.getMessage());
                }
            }
        }
        return null;
    }

    public static Proxy resolveProxy(Proxy systemProxy) {
        if (proxyOverridden || !proxyConfigured) return null;

        //If no configured proxy, never use it
        //If a system proxy is set while none is configured, bypass it with NO_PROXY
        if (configuredProxy == null) {
        	if (systemProxy != null)
        		return Proxy.NO_PROXY;
        	else
        		return null;
        }
        //If SDK Proxy and Mobile Proxy connect to same place, don't override
        if (systemProxy != null && systemProxy.address().equals(configuredProxy.address())) {
        	return null;
        }
        return configuredProxy;
    }

    /**
     * Set internally if the proxy is configured
     * @param proxyConfigured overwrites internal value
     */
    public static void setProxyConfigured(boolean proxyConfigured) {
	    ProxyDeterminer.proxyConfigured = proxyConfigured;
    }

    public static void setProxyOverridden(boolean overridden) {
	    proxyOverridden = overridden;
    }

    public static void setConfiguredProxy(Proxy configured) {
	    configuredProxy = configured;
    }
}
