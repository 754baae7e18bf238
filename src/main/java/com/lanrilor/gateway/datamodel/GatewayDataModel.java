/*
 * Supplies proxy and app-tunnel settings by reading three stores: the AppTunnelingPoliciesV2
 * bundle of the SDK configuration, the secure preferences, and the plain preferences. It takes the
 * SDK context and data model from Koin at construction. The PAC getters fetch a script over HTTP
 * through PacFileMessage on each call and cache any non-empty result in the matching preferences
 * store. getProxyType decides from the tunnel switch first and turns to PAC v2 only when tunneling
 * is off. The Kerberos getters return fixed empty or false values.
 */
package com.lanrilor.gateway.datamodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.gateway.ConsoleVersion;
import com.lanrilor.gateway.enums.PacV2RoutingMode;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.gateway.net.PacFileMessage;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.di2.KoinSetup;

import app.util.Logger2;

import java.util.Locale;

import org.koin.java.KoinJavaComponent;

public class GatewayDataModel implements IGatewayDataModel {

    public static final String AGENT_APPWRAPPER_CONTENTPROVIDER = "com.lanrilor.agent.appwrapper.data.contentprovider/appwrapper";
    private Context context;

    private SDKDataModel sdkDataModel;

    private SDKContext sdkContext;

    /**
     * Keeps the application context rather than the one passed in, and a null argument leaves the
     * field null. Koin must already be started, because both dependencies are resolved here.
     */
    public GatewayDataModel(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.sdkDataModel = KoinJavaComponent.get(SDKDataModel.class);
        this.sdkContext = KoinJavaComponent.get(SDKContext.class);
    }

    @Override
    public byte[] getHmac() {
        return sdkDataModel.getHmac();
    }

    @Override
    @Deprecated
    public String getKerberosRealm() {
        return "";
    }

    @Override
    public String getGroupId() {
        return sdkContext.getSecurePreferences().getString("groupId", "");

    }

    @Override
    public ConsoleVersion getConsoleVersion() {
        ConsoleVersion consoleVersion;
        // A missing key gives an empty string, which goes to fromString like any other text, and
        // any parsing exception falls back to EIGHT_DOT_ZERO.
        String consoleVersionString = sdkContext.getSecurePreferences().getString("console_version", "");
        try {
            consoleVersion = ConsoleVersion.fromString(consoleVersionString);
        } catch (Exception exception) {
            // Defaulting to ConsoleVersion 8.0
            consoleVersion = ConsoleVersion.EIGHT_DOT_ZERO;
        }
        return consoleVersion;
    }

    @Override
    public String getPacScript() {
        // Fetches only when AutoConfig is on and UrlSource is set, and otherwise returns null. A
        // failed fetch returns an empty string, because send reports failure that way. The HTTP
        // call blocks the calling thread.
        SharedPreferences prefs = sdkContext.getSecurePreferences();
        String strScript = null;
        if (getStdAutoConfig()) {
            String url = getStdUrlSource();
            if (!TextUtils.isEmpty(url)) {
                strScript = new PacFileMessage(url).send();
                if(!TextUtils.isEmpty(strScript)) {
                    // Only a non-empty script overwrites pac_script_data, so a failed fetch leaves
                    // the earlier cached copy in place.
                    prefs.edit().putString("pac_script_data", strScript).commit();
                }else{
                    Logger2.info("Proxy", "Error in fetching PacFile");
                }
            } else {
                Logger2.info("Proxy", "PAC URL source is null" );
            }
        }
        return strScript;
    }

    @Override
    public boolean allowAllNonFQDNDomainsViaProxy() {
        // A missing key defaults to "true"; any text other than a case-insensitive "true" gives
        // false.
        return Boolean.parseBoolean(sdkContext.getSdkConfiguration().getBundle("AppTunnelingPoliciesV2").getString("AllowNonFQDNDomains", "true"));
    }

    @Override
    public String getStdUser() {
        return sdkContext.getSdkConfiguration().getStringValue("AppTunnelingPoliciesV2", "Username");
    }

    @Override
    public String getStdPass() {
        return sdkContext.getSdkConfiguration().getStringValue("AppTunnelingPoliciesV2", "Password");
    }

    @Override
    @Deprecated
    public String getKdcServerIp() {
        return "";
    }

    @Override
    @Deprecated
    public String getKKdcpServer() {
        return "";
    }

    @Override
    public String getStdServer() {
        return sdkContext.getSdkConfiguration().getStringValue("AppTunnelingPoliciesV2", "ProxyUrl");
    }

    @Override
    public String getUserAgent() {
        SharedPreferences prefs = sdkContext.getSecurePreferences();
        return prefs.getString("userAgent", "");
    }

    @Override
    public int getStdPort() {
        int portNumber = sdkContext.getSdkConfiguration().getInt("AppTunnelingPoliciesV2", "ProxyPort");
        // Integer.MIN_VALUE becomes 0; every other value, negatives included, passes through
        // unchanged.
        return portNumber == Integer.MIN_VALUE ? 0 : portNumber;
    }

    @Override
    public boolean getStdUseAuth() {
        return sdkContext.getSdkConfiguration().getBoolean("AppTunnelingPoliciesV2", "UseAuthentication");
    }

    @Override
    public boolean getStdAutoConfig() {
        return sdkContext.getSdkConfiguration().getBoolean("AppTunnelingPoliciesV2", "AutoConfig");
    }

    @Override
    public String getAwHost() {
        SharedPreferences prefs = sdkContext.getSecurePreferences();
        // When host is empty and serverUrl is set, serverUrl is copied into host and committed, so
        // later calls read host directly. When both are empty the result is an empty string.
        if (TextUtils.isEmpty(prefs.getString("host", "")) && !TextUtils.isEmpty(prefs.getString("serverUrl", ""))) {
            prefs.edit().putString("host", prefs.getString("serverUrl", "")).commit();
        }
        return prefs.getString("host", "");
    }

    @Override
    public String getStdUrlSource() {
        return sdkContext.getSdkConfiguration().getStringValue("AppTunnelingPoliciesV2", "UrlSource");
    }

    @Override
    @Deprecated
    public boolean getEnableKerberos() {
        return false;
    }

    @Override
    public String getStdEnabled() {
        return sdkContext.getSdkConfiguration().getStringValue("AppTunnelingPoliciesV2", "EnableStandardProxy");
    }

    @Override
    public String getAppTunnelDomains() {
        String appTunelDomains = sdkContext.getSdkConfiguration().getStringValue("AppTunnelingPoliciesV2", "AppTunnelDomains");
        // Lower-cases with a fixed English locale so the result does not depend on device locale
        // (the Turkish dotless i, for example). Null or empty input gives an empty string.
        return !TextUtils.isEmpty(appTunelDomains) ? appTunelDomains.toLowerCase(Locale.ENGLISH) : "";
    }

    @Override
    public String getPacV2Url() {
        SharedPreferences prefs = sdkContext.getPreferences();
        return prefs.getString("BrowserPacURL", "");
    }

    @Override
    public String getPacV2Script() {
        // Follows the same flow as getPacScript, but it is gated only on a non-empty BrowserPacURL
        // rather than on AutoConfig, and it caches PacV2ScriptData in the plain preferences.
        SharedPreferences prefs = sdkContext.getPreferences();
        String strScript = null;
        String url = getPacV2Url();
        if (!TextUtils.isEmpty(url)) {
            strScript = new PacFileMessage(url).send();
            if(!TextUtils.isEmpty(strScript)) {
                prefs.edit().putString("PacV2ScriptData", strScript).commit();
            }else{
                Logger2.info("Proxy", "Error in fetching PacFile");
            }
        } else {
            Logger2.info("Proxy", "App PAC URL source is null" );
        }
        return strScript;
    }

    @Override
    public PacV2RoutingMode getPacV2RoutingMode() {
        SharedPreferences prefs = sdkContext.getPreferences();
        // A missing BrowserPacMode reads as 0, which fromInt maps to UNKNOWN.
        return PacV2RoutingMode.fromInt(prefs.getInt("BrowserPacMode", 0));
    }

    @Override
    public boolean isProxyEnabled() {
        return ((SDKContext) KoinSetup.resolve(SDKContext.class)).getSdkConfiguration().getBoolean("AppTunnelingPoliciesV2", "EnableAppTunnel");
    }

    /**
     * PAC v2 counts as enabled whenever a BrowserPacURL is stored, whatever the routing mode.
     */
    public static boolean isPacV2Enabled() {
        String url = ((SDKContext) KoinSetup.resolve(SDKContext.class)).getPreferences().getString("BrowserPacURL", "");
        return !TextUtils.isEmpty(url);

    }

    /**
     * Tunnel on with AppTunnelMode 3 gives BASIC_USERNAME_PASSWORD. Tunnel on with any other mode
     * gives NONE, even when a PAC v2 URL is stored. Tunnel off with a BrowserPacURL gives PACV2.
     */
    public ProxySetupType getProxyType() {
        if (isProxyEnabled()) {
            int appTunnelModeValue = sdkContext.getSdkConfiguration().getInt("AppTunnelingPoliciesV2", "AppTunnelMode");
            // Mode 3 is basic user name / password authentication
            if (appTunnelModeValue == 3) {
                return ProxySetupType.BASIC_USERNAME_PASSWORD;
            }
            return ProxySetupType.NONE;
        } else {
            return isPacV2Enabled() ? ProxySetupType.PACV2 : ProxySetupType.NONE;
        }
    }

    @Override
    public ProxySetupType getProxySetupType() {
        return getProxyType();
    }
}
