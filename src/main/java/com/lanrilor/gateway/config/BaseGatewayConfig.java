/*
 * Holds the gateway proxy settings shared by every setup type: a ProtocolConfig built from the
 * scheme, host and port given at construction, the fixed setup type, the local proxy port, PAC v2
 * URL, script and routing mode, tunnelled domains and flags. The setup type drives the derived
 * answers: TUNNEL needs an SSL handler, and TUNNEL or BASIC_USERNAME_PASSWORD count as app tunnel
 * enabled. Subclasses supply per-scheme protocol configs and the validity check that
 * GatewayConfigManager runs before accepting a config. A PAC script parser is built lazily from
 * the stored PAC v2 script.
 */
package com.lanrilor.gateway.config;

import android.text.TextUtils;

import com.lanrilor.gateway.enums.PacV2RoutingMode;
import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.btr.proxy.selector.pac.PacScriptSource;
import com.btr.proxy.selector.pac.ProxyEvaluationException;
import com.btr.proxy.selector.pac.RhinoPacScriptParser;

import java.io.IOException;

import app.util.Logger2;

public abstract class BaseGatewayConfig {

    private static final String TAG = "BaseGatewayConfig";

    protected boolean mUseLegacySettings = false;

    protected ProtocolConfig mProtocolConfig;
    /**
     * -1 until set through the package-private setter, which GatewayConfigManager calls.
     */
    private int mLocalProxyPort = -1;
    protected String mPacV2Url = null;
    private String mPacV2Script = null;
    private RhinoPacScriptParser mPacScriptParser = null;
    private final ProxySetupType mProxySetupType;
    protected String mAppTunnelledDomains = null;
    protected boolean allowAllNonFqdnViaProxy = true;
    protected PacV2RoutingMode mPacV2RoutingMode;


    public BaseGatewayConfig(ProtocolScheme proxyScheme, String proxyHost, int proxyPort, ProxySetupType proxySetupType) {
        this.mProxySetupType = proxySetupType;
        this.mProtocolConfig = new ProtocolConfig(proxyScheme, proxyHost, proxyPort);
    }

    public boolean allowAllNonFqdnViaProxy() {
        return allowAllNonFqdnViaProxy;
    }

    public boolean getAddSslHandler() {
        boolean needsHandler = false;
        // Only TUNNEL needs the SSL handler; BASIC_USERNAME_PASSWORD and every other type get
        // false.
        switch (mProxySetupType) {
            case TUNNEL:
                needsHandler = true;
                break;
            default:
                needsHandler = false;
                break;
        }
        return needsHandler;
    }

    public String getAppTunnelledDomains() {
        return mAppTunnelledDomains;
    }

    public int getLocalProxyPort() {
        return mLocalProxyPort;
    }

    public RhinoPacScriptParser getPacScriptParser() {
        try {
            // A cached parser whose script content is empty is dropped so it gets rebuilt; if
            // reading that content throws IOException, the error is logged and the current parser
            // is kept.
            if (mPacScriptParser == null || TextUtils.isEmpty(mPacScriptParser.getScriptSource().getScriptContent()))
                mPacScriptParser = null;
            {
                if (mPacScriptParser == null) {
                    // The source calls getPacV2Script whenever asked for content, so it reads the
                    // script stored at that moment.
                    PacScriptSource pacScriptSource=()->getPacV2Script();
                    try {
                        mPacScriptParser = new RhinoPacScriptParser(pacScriptSource);
                    } catch (ProxyEvaluationException e) {
                        Logger2.error(TAG, "Error creating RhinoPacScriptParser for PacV2", e);
                    }
                }
            }
        } catch (IOException ex) {
            Logger2.error(TAG, "Error creating RhinoPacScriptParser for PacV2 & getting the PacScript", ex);
        }

        // Null when no parser could be built, for example after a ProxyEvaluationException.
        return mPacScriptParser;
    }

    public PacV2RoutingMode getPacV2RoutingMode() {
        return mPacV2RoutingMode;
    }

    public String getPacV2Script() {
        return mPacV2Script;
    }

    public String getPacV2Url() {
        return mPacV2Url;
    }

    public abstract ProtocolConfig getProtocolConfig(ProtocolScheme proxyScheme);

    public ProxySetupType getProxySetupType() {
        return mProxySetupType;
    }

    /**
     * Returns true if app tunnel has been enabled, false otherwise
     */
    public boolean isAppTunnelEnabled() {
        boolean isEnabled = false;
        // TUNNEL and BASIC_USERNAME_PASSWORD enable the app tunnel; NONE and any other type do
        // not.
        switch (mProxySetupType) {
            case TUNNEL:
                isEnabled = true;
                break;
            case BASIC_USERNAME_PASSWORD:
                isEnabled = true;
                break;
            default:
                isEnabled = false;
                break;
        }
        return isEnabled;
    }

    public abstract boolean isConfigurationValid();

    public boolean isUseLegacySettings() {
        return mUseLegacySettings;
    }

    public void setAllowAllNonFqdnViaProxy(boolean enable) {
        allowAllNonFqdnViaProxy = enable;
    }

    public void setAppTunnelledDomains(String appTunnelledDomains) {
        mAppTunnelledDomains = appTunnelledDomains;
    }

    /**
     * Package-private, so code outside this package sets the port through GatewayConfigManager.
     */
    void setLocalProxyPort(int port) {
        mLocalProxyPort = port;
    }

    public void setPacV2RoutingMode(PacV2RoutingMode routingMode) {
        mPacV2RoutingMode = routingMode;
    }

    public void setPacV2Script(String pacv2Script) {
        mPacV2Script = pacv2Script;
    }

    public void setPacV2Url(String pacv2Url) {
        mPacV2Url = pacv2Url;
    }

    public void setUseLegacySettings(boolean useLegacySettings) {
        this.mUseLegacySettings = useLegacySettings;
    }
}
