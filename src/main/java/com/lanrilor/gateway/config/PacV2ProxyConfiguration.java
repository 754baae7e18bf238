package com.lanrilor.gateway.config;

import android.text.TextUtils;

import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;

/**
 * The internal proxy set up from a PAC v2 file only (GatewayConfigurationAdaptor makes it when app
 * tunnel is off and the console falls back to PAC v2): it has no fixed proxy, the PAC script
 * picks one per request.
 */
public class PacV2ProxyConfiguration extends BaseGatewayConfig {

    public PacV2ProxyConfiguration() {
        super(ProtocolScheme.HTTP, null, -1, ProxySetupType.PACV2);
    }

    /**
     * No scheme has a fixed proxy.
     */
    @Override
    public ProtocolConfig getProtocolConfig(ProtocolScheme proxyScheme) {
        return null;
    }

    /**
     * Valid once the PAC v2 URL is set.
     */
    @Override
    public boolean isConfigurationValid() {
        return !TextUtils.isEmpty(mPacV2Url);
    }
}
