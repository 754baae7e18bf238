/*
 * Configuration for the basic username and password proxy setup, always with the HTTP scheme and
 * the BASIC_USERNAME_PASSWORD type, plus optional auto-config PAC URL and script and optional
 * proxy credentials. Only the HTTP protocol config is exposed. It keeps its own PAC script and
 * parser, apart from the PAC v2 fields in the base class.
 */
package com.lanrilor.gateway.config;

import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.btr.proxy.selector.pac.PacScriptSource;
import com.btr.proxy.selector.pac.ProxyEvaluationException;
import com.btr.proxy.selector.pac.RhinoPacScriptParser;

import android.text.TextUtils;

import common.HostUtils;
import app.util.Logger2;

public class StdProxyConfiguration extends BaseGatewayConfig {

    private boolean autoConfig = false;
    private boolean useAuth = false;
    private String pacUrl = null;
    private String username = null;
    private String password = null;
    private String pacScript = null;
    private RhinoPacScriptParser pacScriptParser = null;

    public StdProxyConfiguration(String proxyHost, int proxyPort) {
        super(ProtocolScheme.HTTP, proxyHost, proxyPort, ProxySetupType.BASIC_USERNAME_PASSWORD);
    }

    public String getPacScript() {
        return pacScript;
    }

    @Override
    public RhinoPacScriptParser getPacScriptParser() {
        // Built once from a source that reads getPacScript when asked, then cached even if the
        // script is empty; it stays null after a ProxyEvaluationException, so the next call tries
        // again.
        if (pacScriptParser == null) {
            PacScriptSource pacScriptSource=()->getPacScript();
            try {
                pacScriptParser = new RhinoPacScriptParser(pacScriptSource);
            } catch (ProxyEvaluationException e) {
                Logger2.error("StdProxyConfig", "Error creating RhinoPacScriptParser for Std Proxy", e);
            }
        }
        return pacScriptParser;
    }

    public String getPacUrl() {
        return pacUrl;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public ProtocolConfig getProtocolConfig(ProtocolScheme proxyScheme) {
        // HTTPS, FTP and SOCKS5 return null; only the one HTTP config from the constructor exists.
        switch (proxyScheme) {
            case HTTP:
                return mProtocolConfig;
            case HTTPS:
            case FTP:
            case SOCKS5:
                return null;
        }
        return null;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAutoConfig() {
        return autoConfig;
    }

    @Override
    public boolean isConfigurationValid() {
        boolean result = false;
        // Auto-config skips every host, port and credential check. Example: autoConfig false, a
        // valid host and port, useAuth true, a user set and an empty password give false.
        if (autoConfig) {
            result = true;
        } else {
            boolean valid = HostUtils.isValidHost(mProtocolConfig.getProxyHost()) && HostUtils.isValidPort(mProtocolConfig.getProxyPort());
            if (valid && useAuth) {
                result = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
            } else {
                result = valid;
            }
        }
        return result;
    }

    public boolean isUseAuth() {
        return useAuth;
    }

    public void setAutoConfig(boolean auto) {
        autoConfig = auto;
    }

    public void setPacScript(String pacScript) {
        this.pacScript = pacScript;
    }

    /**
     * Replaces the cached parser; passing null makes the next getPacScriptParser call build a new
     * one.
     */
    public void setPacScriptParser(RhinoPacScriptParser parser) {
        this.pacScriptParser = parser;
    }

    public void setPacUrl(String pacUrl) {
        this.pacUrl = pacUrl;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUseAuth(boolean auth) {
        useAuth = auth;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
