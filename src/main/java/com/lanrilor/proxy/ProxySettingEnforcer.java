/*
 * Static helpers that start and stop the local proxy service through ProxyServiceManager and
 * report outcomes to a gateway client. enforce binds the service unless ActivityManager already
 * lists LocalProxyService as running, calls onProxyStateChanged(2) after each bind attempt, and
 * reports error 302 with a localized message when binding fails. stopProxy asks the manager to
 * stop the server and then clears AWWebView state.
 */
package com.lanrilor.proxy;

import android.app.ActivityManager;
import android.content.Context;

import com.lanrilor.gateway.GatewayManager;
import com.lanrilor.gateway.IGatewayClient;
import com.lanrilor.gateway.ProxyServiceManager;
import com.lanrilor.gateway.clients.AWWebView;
import com.lanrilor.gateway.config.GatewayConfigManager;

import java.util.List;

import app.res.ResourceIds;

import app.util.Logger2;

public class ProxySettingEnforcer {

    private static final String TAG = "Proxy";

    /**
     *
     * Checks if service is running before starting it again.
     * @return true:- service already running or binding triggered. false:- Unable to bind.
     * */
    private static boolean startProxyIfNeeded(GatewayConfigManager configManager, IGatewayClient gatewayClient) {
        // The early return skips both the bind and the onProxyStateChanged call.
        if (isServiceRunning(configManager)) {
            Logger2.debug(TAG, "MAG/STD already running. Returning without starting proxy.");
            return true;
        }

        boolean isProxyStarted = bindProxyService(gatewayClient, configManager);
        // Called whether or not the bind succeeded.
        gatewayClient.onProxyStateChanged(2);
        return isProxyStarted;
    }

    private static boolean isServiceRunning(GatewayConfigManager configManager) {
        ActivityManager manager = (ActivityManager) configManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions getRunningServices lists only the caller's own services, which
        // is all this check needs.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        // Names are compared as package plus class name, so package "a.b" gives
        // "a.bcom.lanrilor.proxy.LocalProxyService" on both sides.
        String localProxyServiceName = configManager.getContext().getPackageName() + LocalProxyService.class.getName();
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            String runningServiceName = runningServiceInfo.service.getPackageName() + runningServiceInfo.service.getClassName();
            if (localProxyServiceName.equals(runningServiceName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean bindProxyService(IGatewayClient gatewayClient, GatewayConfigManager configManager) {
        boolean isProxyStarted = ProxyServiceManager.getInstance().bindService();
        if (!isProxyStarted) {
            gatewayClient.reportError(302, configManager.getString(ResourceIds.local_proxy_start_failed));
        }
        return isProxyStarted;
    }

    /**
     *
     * Start the proxy.
     * */
    public static boolean enforce(IGatewayClient gatewayClient, GatewayManager gatewayManager) {
        Logger2.debug(TAG, "enforcing proxy");

        GatewayConfigManager configManager = GatewayConfigManager.getInstance();
        configManager.getAppTunnelType();

        // Start the proxy
        boolean proxyStartedStatus = startProxyIfNeeded(configManager, gatewayClient);

        Logger2.debug(TAG, "enforcing proxy return "+ proxyStartedStatus);
        return proxyStartedStatus;
    }

    public static boolean stopProxy(IGatewayClient gatewayClient) {
        // Both branches return true; the client hears onProxyStopComplete here only when
        // stopServer returns false.
        boolean proxyStopStatus = ProxyServiceManager.getInstance().stopServer();
        // AWWebView cleanup runs whatever stopServer returned.
        AWWebView.cleanUp();
        if (!proxyStopStatus) {
            gatewayClient.onProxyStopComplete();
            return true;
        }
        Logger2.debug(TAG, "stooping proxy returned "+proxyStopStatus);

        return proxyStopStatus;
    }

}
