/*
 * Process-wide holder of the active gateway proxy configuration and the app context. init must run
 * once with a non-null context before getInstance returns anything but null. setProxyConfiguration
 * accepts a config only when its own validity check passes. While no config is set, most query
 * methods answer with fixed defaults: NONE, -1, false or null. The manager also caches the device
 * UID and keeps a weak reference to a WebView.
 */
package com.lanrilor.gateway.config;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.enums.PacV2RoutingMode;
import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.sdk.context.SDKContextHolder;

import java.lang.ref.WeakReference;

import app.util.Logger2;

public class GatewayConfigManager {
    private Context context = null;
    private static GatewayConfigManager instance = null;
    private BaseGatewayConfig proxyConfig;
    private boolean configChanged;
    private String deviceUid = null;
    private boolean validConfig = false;
    /**
     * Weak, so it does not keep the WebView alive; getWebView returns null before setWebView is
     * called or after the view is collected.
     */
    private WeakReference<WebView> webViewRef = new WeakReference<WebView>(null);

    private GatewayConfigManager(Context packageContext) {
        context = packageContext;
    }

    private boolean validateConfig(BaseGatewayConfig proxyConfig) {
        if (proxyConfig == null) {
            return false;
        } else {
            // Only this branch updates validConfig, and it does so even when setProxyConfiguration
            // then keeps the old config.
            validConfig = proxyConfig.isConfigurationValid();
            return validConfig;
        }
    }

    public static GatewayConfigManager getInstance() {
        // init(null) returns the existing instance, or throws when none exists yet; that exception
        // becomes null here, so callers get null until init has run with a context.
        GatewayConfigManager gwMngr = null;
        try {
            gwMngr = init(null);
        } catch (GatewayException e) {
            gwMngr = null;
        }
        return gwMngr;
    }

    public static GatewayConfigManager init(Context context) throws GatewayException {
        // Once an instance exists, later contexts are ignored and no check runs.
        if (instance == null) {
            if (context == null) {
                throw new GatewayException(GatewayException.ERROR_CODE_INVALID_ARGUMENT, "Context cannot be null");
            }
            instance = new GatewayConfigManager(context);
        }
        return instance;
    }

    /**
     * Replaces the singleton outright, including with null, which makes getInstance return null
     * until init runs again.
     */
    public static void setInstance(GatewayConfigManager instance) {
        GatewayConfigManager.instance = instance;
    }

    public ProxySetupType getAppTunnelType() {
        return (null == proxyConfig) ? ProxySetupType.NONE : proxyConfig.getProxySetupType();
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceServicesUrl() {
        return SDKContextHolder.getInstance().getPreferences().getString("host", "");
    }

    public String getDeviceUid() {
        if (deviceUid == null) {
            // Looked up once and cached for this instance; a null result is looked up again on the
            // next call.
            deviceUid = LanriLorDevice.getAwDeviceUid(context);
        }
        return deviceUid;
    }

    public int getLocalProxyPort() {
        // -1 means either no config is set or the config has no port yet.
        return (null == proxyConfig) ? -1 : proxyConfig.getLocalProxyPort();

    }

    public PacV2RoutingMode getPacV2RoutingMode() {
        return getProxyConfig().getPacV2RoutingMode();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public BaseGatewayConfig getProxyConfig() {
        return proxyConfig;
    }

    public ProtocolConfig getProxyConfigFtp() {
        return (null == proxyConfig) ? null : proxyConfig.getProtocolConfig(ProtocolScheme.FTP);
    }

    public ProtocolConfig getProxyConfigHttp() {
        return (null == proxyConfig) ? null : proxyConfig.getProtocolConfig(ProtocolScheme.HTTP);
    }

    public ProtocolConfig getProxyConfigHttps() {
        return (null == proxyConfig) ? null : proxyConfig.getProtocolConfig(ProtocolScheme.HTTPS);
    }

    public ProtocolConfig getProxyConfigSocks() {
        return (null == proxyConfig) ? null : proxyConfig.getProtocolConfig(ProtocolScheme.SOCKS5);
    }

    public String getString(int id) {
        return context.getString(id);
    }

    public boolean getUseLegacySettings() {
        return (proxyConfig == null) ? false : proxyConfig.isUseLegacySettings();
    }

    public WebView getWebView() {
        return webViewRef.get();
    }

    /**
     * Returns whether the last non-null configuration checked was valid.
     */
    public boolean hasValidConfig() {
        return validConfig;
    }

    public boolean isAppTunnelEnabled() {
        return (proxyConfig == null) ? false : proxyConfig.isAppTunnelEnabled();
    }

    public boolean isConfigChanged() {
        return configChanged;
    }

    public boolean isPacV2Enabled() {
        // PAC v2 counts as enabled by a non-empty URL alone, whatever the script holds.
        return (proxyConfig == null) ? false : !TextUtils.isEmpty(proxyConfig.getPacV2Url());
    }

    public boolean isStdEnabled() {
        if (proxyConfig == null) {
            return false;
        }
        ProxySetupType psuType = getAppTunnelType();
        // isAppTunnelEnabled is also true for TUNNEL, so only the BASIC_USERNAME_PASSWORD check
        // decides the result.
        return isAppTunnelEnabled() && (ProxySetupType.BASIC_USERNAME_PASSWORD == psuType);
    }

    public boolean isTunnelSdkEnabled() {
        if (proxyConfig == null) {
            return false;
        }
        ProxySetupType psuType = getAppTunnelType();
        // Likewise, only the TUNNEL check decides the result here.
        return isAppTunnelEnabled() && (ProxySetupType.TUNNEL == psuType);
    }

    public void resetConfiguration() {
        // Leaves validConfig and configChanged unchanged, so hasValidConfig can still return true
        // with no config set.
        proxyConfig = null;
    }

    public void setConfigChanged(boolean configChanged) {
        this.configChanged = configChanged;
    }

    public void setLocalProxyPort(int port) {
        // Ignored while no config is set, so the port must be set after setProxyConfiguration
        // succeeds.
        if (proxyConfig != null) {
            Logger2.debug("GatewayConfigMngr", "setLocalPort " + port);
            proxyConfig.setLocalProxyPort(port);
        }
    }

    public boolean setProxyConfiguration(BaseGatewayConfig proxyConfig) {
        // A null or invalid config leaves the current one in place; for example, a
        // StdProxyConfiguration with useAuth on and an empty password returns false and changes
        // only validConfig.
        boolean validConfig = validateConfig(proxyConfig);
        if (validConfig) {
            this.proxyConfig = proxyConfig;
        }
        return validConfig;
    }

    public void setWebView(WebView view) {
        // Each call replaces the reference; passing null clears it.
        webViewRef = new WeakReference<>(view);
    }
}
