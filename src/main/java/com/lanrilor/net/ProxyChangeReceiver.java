/*
 * Listens for the platform proxy-change broadcast and keeps ProxyHolder in step with it. onReceive
 * filters on the action, extractProxy reads the host and port from the intent's extras by
 * reflection, and applyProxy either builds an HTTP Proxy or passes null to the holder. The class
 * that is reflected on and the extra key both depend on the API level. If any step fails,
 * extractProxy returns null, so the holder is reset to no proxy and the previous setting is not
 * kept.
 */
package com.lanrilor.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyChangeReceiver extends BroadcastReceiver {


    /**
     * A plain value pair passed from extractProxy to applyProxy. The host may be null or empty and
     * the port may be 0; applyProxy treats either case as no proxy.
     */
    private static class ProxyEndpoint {

        public final String host;
        public final int port;

        public ProxyEndpoint(final String host, final int port) {
            this.host = host;
            this.port = port;
        }

    }

    /**
     * Reads the proxy host and port from the intent extras through reflection.
     * @param intent the proxy change broadcast
     * @return the proxy endpoint, or null if none is set or it cannot be read
     */
    private ProxyEndpoint extractProxy(final Intent intent) {
        try {
            final String className;
            final String propertyName;
            // Up to API 19 the extra is a ProxyProperties stored under "proxy"; later releases
            // store a ProxyInfo under the PROXY_INFO key.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                className = "android.net.ProxyProperties";
                propertyName = "proxy";
            } else {
                className = "android.net.ProxyInfo";
                propertyName = "android.intent.extra.PROXY_INFO";
            }

            final Bundle bundle = intent.getExtras();
            final Object proxyProperties = bundle.get(propertyName);
            if (proxyProperties == null) { return null; }

            final Class<?> clazz = Class.forName(className);
            // getDeclaredMethod finds only methods declared on that exact class, so getHost and
            // getPort must be declared there and not just inherited.
            final Method getProxyPropertyMethod = clazz.getDeclaredMethod("getHost");
            final Method getPortMethod = clazz.getDeclaredMethod("getPort");

            final String host = (String) getProxyPropertyMethod.invoke(proxyProperties);
            // If invoke returns null, unboxing it throws NullPointerException. That case is caught
            // below, as is a null bundle from getExtras.
            final int port = (Integer) getPortMethod.invoke(proxyProperties);

            return new ProxyEndpoint(host, port);
        } catch (final ClassNotFoundException exception) {
            Log.e("ProxyReceiver", "Using no proxy configuration due to exception:" + exception);
            return null;
        } catch (final NoSuchMethodException exception) {
            Log.e("ProxyReceiver", "Using no proxy configuration due to exception:" + exception);
            return null;
        } catch (final IllegalAccessException exception) {
            Log.e("ProxyReceiver", "Using no proxy configuration due to exception:" + exception);
            return null;
        } catch (final InvocationTargetException exception) {
            Log.e("ProxyReceiver", "Using no proxy configuration due to exception:" + exception);
            return null;
        } catch (NullPointerException exception) {
            Log.e("ProxyReceiver", "Using no proxy configuration due to exception:" + exception);
            return null;
        }
    }

    private void applyProxy(final ProxyEndpoint proxyEndpoint) {

        // Port 0 and an empty host each count as no proxy. For example, an endpoint with a host
        // set but port 0 still clears the proxy.
        if (proxyEndpoint == null || proxyEndpoint.port == 0 || TextUtils.isEmpty(proxyEndpoint.host)) {
            ProxyHolder.setProxy(null);
        } else {
            // createUnresolved skips the DNS lookup, so building the Proxy does no network work
            // inside the receiver.
            final Proxy proxy = new Proxy(Proxy.Type.HTTP,
                    InetSocketAddress.createUnresolved(proxyEndpoint.host, proxyEndpoint.port));
            ProxyHolder.setProxy(proxy);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        //ignore any intent except proxy change notice
        if (intent.getAction().equals("android.intent.action.PROXY_CHANGE")) {
            // A null result still reaches applyProxy, so the holder is cleared instead of keeping
            // the earlier proxy.
            final ProxyEndpoint proxyEndpoint = extractProxy(intent);
            applyProxy(proxyEndpoint);
        }
    }
}
