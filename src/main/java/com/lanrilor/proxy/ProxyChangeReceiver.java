package com.lanrilor.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.GatewayManager;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.net.ProxyDeterminer;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;

import app.devicepolicy.DeviceAdminChecker;

import task.queue.TaskRunner;

public class ProxyChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ProxyReceiver";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ProxyChangeReceiver instance;
    /**
     * Delay in milliseconds before the reset task runs on the task queue.
     */
    private static final Long delayMillis = 500L;

    static class ProxySettings {
        public final String host;

        public final int port;

        public ProxySettings(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    private ProxyChangeReceiver() {
    }

    /**
     * A GatewayException is logged and treated as not running, which prevents the reset.
     */
    private boolean isLocalProxyRunning(Context context) {
        try {
            return GatewayManager.getInstance(context).isRunning();
        } catch (GatewayException e) {
            Logger2.error(TAG, "Unable to check if Local Proxy is running", e);
            return false;
        }
    }

    /**
     * A null proxy counts as not empty, so a broadcast without proxy info never triggers a reset;
     * host "" with port 8080 counts as empty.
     */
    private boolean isProxyEmpty(ProxySettings proxy) {
        return proxy != null && (TextUtils.isEmpty(proxy.host) || proxy.port == 0);
    }

    private void resetSystemProxy(Context context) {
        restoreLocalProxy(context);
    }

    /**
     * Does nothing when the stored port is 0 or less, and skips writing when the system proxy
     * already points at the local port.
     */
    private void restoreLocalProxy(Context context) {
        Logger2.debug(TAG, "Proxy Setter Task");
        GatewayConfigManager configManager = GatewayConfigManager.getInstance();
        if (null == configManager) {
            return;
        }

        int localProxyPort = configManager.getLocalProxyPort();

        if (localProxyPort > 0) {
            if (ProxyUtility.isSystemProxySetToLocal(localProxyPort)) {
                Logger2.info(TAG, "Proxy config already set.");
            } else {
                Logger2.info(TAG, "Resetting system proxy settings to local proxy.");
                ProxyUtility.setProxy(context, localProxyPort);
            }
        } else {
            Logger2.info(TAG, "Not resetting system proxy settings to local proxy. Local proxy value is not positive.");
        }
    }

    private void applyProxySettings(ProxySettings proxy) {
        // A usable proxy needs a host and a non-zero port; anything else, including null, clears
        // the recorded proxy.
        if (null != proxy && 0 != proxy.port && !TextUtils.isEmpty(proxy.host)) {
            // createUnresolved builds the address without a DNS lookup on this thread.
            Proxy configuredProxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxy.host, proxy.port));
            // The loopback check ignores case, and a match leaves the earlier recorded proxy in
            // place.
            if (!"127.0.0.1".equalsIgnoreCase(proxy.host)) {
                ProxyDeterminer.setConfiguredProxy(configuredProxy);
            }
        } else {
            ProxyDeterminer.setConfiguredProxy(null);
        }
    }

    public static ProxyChangeReceiver getInstance() {
        if (null == instance) {
            instance = new ProxyChangeReceiver();
        }
        return instance;
    }

    protected ProxySettings getProxyFromIntent(Intent intent) {
        try {
            // A missing extras bundle throws NullPointerException, which is caught below and
            // yields null.
            Object proxyInform = intent.getExtras().get("android.intent.extra.PROXY_INFO");
            if (null == proxyInform)
                return null;
            // Reads host and port of the ProxyInfo extra by reflection
            Class<?> proxyCls = Class.forName("android.net.ProxyInfo");
            Method getHosthMethod = proxyCls.getDeclaredMethod("getHost");
            Method getPorthMethod = proxyCls.getDeclaredMethod("getPort");
            //gets the values
            String proxyHost = (String) getHosthMethod.invoke(proxyInform);
            // getPort's Integer result is unboxed, so a null return would also land in the
            // NullPointerException catch.
            int proxyPort = (int) getPorthMethod.invoke(proxyInform);
            return new ProxySettings(proxyHost, proxyPort);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | NullPointerException e) {
            Log.e(TAG, "Using no proxy configuration due to exception:" + e);
        }
        // A null result is treated by applyProxySettings as no proxy.
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info(TAG, "Received proxy change broadcast");
        // Broadcasts with any other action are ignored entirely.
        if (intent.getAction().equals("android.intent.action.PROXY_CHANGE")) {
            ProxySettings proxy = getProxyFromIntent(intent);
            Logger2.debug(TAG, "Received proxy change broadcast with proxy change action");

            // The reset is considered only above Android P (API 28); older levels just record the
            // proxy.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                DeviceAdminChecker deviceAdminChecker = DeviceAdminChecker.INSTANCE;
                if ((deviceAdminChecker.isAnchorProfileOwner() || deviceAdminChecker.isAnchorDeviceOwner()) && isLocalProxyRunning(context) && isProxyEmpty(proxy)) {
                    Logger2.info(TAG, "schedule the task with delay");
                    // The reset runs later on the named queue, while the broadcast's proxy is
                    // applied immediately below either way.
                    TaskRunner.getInstance().scheduleDelayed("ProxySettingTaskQueue", () -> resetSystemProxy(context), delayMillis);
                } else {
                    Logger2.info(TAG, "Not resetting system proxy settings to local proxy on proxy change broadcast.");
                }
            } else {
                Logger2.info(TAG, "Not resetting system proxy settings to local proxy on proxy change broadcast.");
            }
            applyProxySettings(proxy);
        }
    }
}
