/*
 * Turns the gateway data model into a proxy configuration object, or into a GatewayException when
 * none applies. createProxyConfiguration picks the path. With the proxy enabled, only the basic
 * username/password setup type yields a standard proxy configuration, built from the data model's
 * server, port, credentials, PAC and PAC v2 settings. With the proxy disabled, a non-empty PAC v2
 * URL in fallback-from-app-tunnel mode yields a PAC v2 configuration. Every other case throws with
 * one of the codes below.
 */
package com.lanrilor.gateway;

import android.content.Context;
import android.text.TextUtils;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import com.lanrilor.gateway.config.BaseGatewayConfig;
import com.lanrilor.gateway.config.PacV2ProxyConfiguration;
import com.lanrilor.gateway.config.StdProxyConfiguration;
import com.lanrilor.gateway.datamodel.IGatewayDataModel;
import com.lanrilor.gateway.enums.PacV2RoutingMode;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.storage.PreferenceErrorListener;

public class GatewayConfigurationAdaptor
{

    private IGatewayDataModel gatewayDataModel;
    private Context context;

    /**
     * Codes put in GatewayException by this class; only PROXY_TYPE_NOT_SUPPORTED and
     * PROXY_NOT_ENABLED are thrown here. The values 3 and 4 match GatewayException's own
     * ERROR_CODE_UNKNOWN and ERROR_CODE_NONE, so a caller must know which class set the code.
     */
    public static final int NO_NETWORK = 0;
    public static final int PAC_FILE_FETCH_FAILED = 1;
    public static final int PROXY_TYPE_NOT_SUPPORTED = 3;
    public static final int PROXY_NOT_ENABLED = 4;

    /**
     *
     * @param context : The context to use.
     * @param gatewayDataModel Data model for gateway.
     */
    public GatewayConfigurationAdaptor(Context context, IGatewayDataModel gatewayDataModel)
    {
        this.gatewayDataModel = gatewayDataModel;
        this.context =context;

    }

    /**
     * Copies only the three PAC v2 fields. It is used only when the proxy is disabled.
     */
    private  BaseGatewayConfig createPacV2Configuration()
    {
        BaseGatewayConfig baseProxyConfiguration = new PacV2ProxyConfiguration();
        baseProxyConfiguration.setPacV2Url(gatewayDataModel.getPacV2Url());
        baseProxyConfiguration.setPacV2RoutingMode(gatewayDataModel.getPacV2RoutingMode());
        baseProxyConfiguration.setPacV2Script(gatewayDataModel.getPacV2Script());
        return baseProxyConfiguration;
    }

    /**
     * Copies every standard and PAC v2 field, so the standard configuration also carries PAC v2
     * routing data.
     */
    private BaseGatewayConfig createStdProxyConfiguration()
    {
        StdProxyConfiguration stdProxyConfiguration = new StdProxyConfiguration(gatewayDataModel.getStdServer(), gatewayDataModel.getStdPort());
        stdProxyConfiguration.setAppTunnelledDomains(gatewayDataModel.getAppTunnelDomains());
        stdProxyConfiguration.setUseAuth(gatewayDataModel.getStdUseAuth());
        stdProxyConfiguration.setUsername(gatewayDataModel.getStdUser());
        stdProxyConfiguration.setPassword(gatewayDataModel.getStdPass());
        stdProxyConfiguration.setPacUrl(gatewayDataModel.getStdUrlSource());
        stdProxyConfiguration.setAutoConfig(gatewayDataModel.getStdAutoConfig());
        stdProxyConfiguration.setPacScript(gatewayDataModel.getPacScript());
        stdProxyConfiguration.setAllowAllNonFqdnViaProxy(gatewayDataModel.allowAllNonFQDNDomainsViaProxy());
        stdProxyConfiguration.setPacV2Url(gatewayDataModel.getPacV2Url());
        stdProxyConfiguration.setPacV2RoutingMode(gatewayDataModel.getPacV2RoutingMode());
        stdProxyConfiguration.setPacV2Script(gatewayDataModel.getPacV2Script());
        return stdProxyConfiguration;
    }
    /**
     * Gets the Client Configuration
     *
     * @return : The Generated Client Configuration
     * @throws GatewayException Exception in case the proxy type is not supported or the proxy is not enabled.
     */
    @SuppressWarnings("WeakerAccess")
    public  BaseGatewayConfig createProxyConfiguration() throws GatewayException
    {
        // Read before the enabled check. If it is null while the proxy is enabled, the enum switch
        // below throws NullPointerException instead of GatewayException.
        ProxySetupType proxyType = gatewayDataModel.getProxySetupType();

        Logger2.info("GatewayConfAdaptor", "ProxyType = " + proxyType);

        // Get the connection info
        if (gatewayDataModel.isProxyEnabled())
        {
            switch (proxyType)
            {
                case BASIC_USERNAME_PASSWORD:

                    BaseGatewayConfig baseProxyConfiguration = createStdProxyConfiguration();
                    // Reports a TUNNELLING preference event each time a standard configuration is
                    // built, before it is returned.
                    PreferenceErrorReporter.reportErrors(context,
                            PreferenceErrorListener.PreferenceErrorCode.TUNNELLING,
                            "Tunnelling through standard proxy");

                    return baseProxyConfiguration;
                // PACV2 with the proxy enabled falls through to default and is rejected like any
                // unknown type.
                case PACV2 :
                default:
                    throw new GatewayException(PROXY_TYPE_NOT_SUPPORTED, "Proxy type not supported or proxy type is non");
            }
        }
        else if(!TextUtils.isEmpty(gatewayDataModel.getPacV2Url()) && (gatewayDataModel.getPacV2RoutingMode() == PacV2RoutingMode.FALLBACK_FROM_APP_TUNNEL))
        {
            // Reached only when the proxy is disabled. A PAC v2 URL alone is not enough: the
            // routing mode must also be fallback-from-app-tunnel.
            Logger2.debug("GatewayConfAdaptor", "App Tunnel is disabled; PacV2Url is present, so starting of internal proxy; ");
            return createPacV2Configuration();
        }

        // A disabled proxy without a qualifying PAC v2 setup ends here.
        throw new GatewayException(PROXY_NOT_ENABLED, "Proxy not enabled");

    }
}
