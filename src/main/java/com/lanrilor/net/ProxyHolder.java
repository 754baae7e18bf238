package com.lanrilor.net;

import java.net.Proxy;

/**
 * Holds the proxy that the last proxy change broadcast named; null when none is set.
 */
public final class ProxyHolder {

    private static volatile Proxy proxy;

    private ProxyHolder() {
    }

    public static void setProxy(Proxy value) {
        proxy = value;
    }

    public static Proxy getProxy() {
        return proxy;
    }
}
