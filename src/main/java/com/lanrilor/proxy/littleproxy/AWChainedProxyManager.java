/*
 * Decides, for each request LittleProxy receives, which upstream hops to try by filling the
 * supplied queue. The choice is a direct connection, proxies from PAC v2 rules, or the configured
 * standard proxy or its PAC file. GatewayConfigManager state is read on every call rather than
 * kept here. The second constructor takes the URL checker, client verifier and tunnel manager
 * directly, while the first builds defaults from the SDK context. The same instance also screens
 * incoming clients through rejectInvalidClient, which the request filter calls before any routing.
 */
package com.lanrilor.proxy.littleproxy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanrilor.gateway.IProxyServerToProxyService;
import com.lanrilor.gateway.config.BaseGatewayConfig;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.config.ProtocolConfig;
import com.lanrilor.gateway.config.StdProxyConfiguration;
import com.lanrilor.gateway.config.TunnelConfiguration;
import com.lanrilor.gateway.datamodel.GatewayDataModel;
import com.lanrilor.gateway.enums.PacV2RoutingMode;
import com.lanrilor.proxy.utils.clientverifier.ClientVerifier;
import com.lanrilor.proxy.utils.clientverifier.ClientVerifierImpl;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.tunnel.TunnelManager;

import app.logging2.SettingsLogInfoProvider;

import app.util.Logger2;
import app.util.UrlUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;

import java.util.List;
import java.util.Queue;

import org.koin.java.KoinJavaComponent;

import org.littleshoot.proxy.ChainedProxy;
import org.littleshoot.proxy.ChainedProxyAdapter;
import org.littleshoot.proxy.ChainedProxyManager;
import org.littleshoot.proxy.impl.ClientDetails;

public class AWChainedProxyManager implements ChainedProxyManager {
    private GatewayConfigManager configManager;
    private IProxyServerToProxyService service;
    private DirectAccessUrlChecker urlChecker;
    private ClientVerifier clientVerifier;
    private TunnelManager tunnelManager;

    public AWChainedProxyManager(GatewayConfigManager configManager, IProxyServerToProxyService service) {
        this(configManager, service, new DirectAccessUrlChecker(), new ClientVerifierImpl(),
                (TunnelManager) TunnelManager.Companion.getInstance(SDKContextHolder.getInstance().getContext()));
    }

    public AWChainedProxyManager(GatewayConfigManager configManager,
                                 IProxyServerToProxyService service,
                                 DirectAccessUrlChecker urlChecker,
                                 ClientVerifier clientVerifier,
                                 TunnelManager tunnelManager) {
        this.configManager = configManager;
        this.service = service;
        this.urlChecker = urlChecker;
        this.clientVerifier = clientVerifier;
        this.tunnelManager = tunnelManager;
    }

    private String getRequestUrl(HttpRequest httpRequest) {
        String uriText = httpRequest.uri();

        if (httpRequest.method() == HttpMethod.CONNECT) {
            return "https://" + uriText;
        }
        return uriText;
    }

    private void useDirectConnection(HttpRequest httpRequest, Queue<ChainedProxy> chainedProxies) {
        Logger2.d("Proxy", "Using direct connection (not tunneling) for : " + httpRequest.getUri());
        // Adds LittleProxy's direct-connection marker instead of a real upstream proxy.
        chainedProxies.add(ChainedProxyAdapter.FALLBACK_TO_DIRECT_CONNECTION);
    }

    private void tunnelViaPacV2(HttpRequest httpRequest, String host, Queue<ChainedProxy> chainedProxies) {
        Logger2.d("Proxy", "Using PAC V2 rules for tunnelling for : " + httpRequest.getUri());
        // Uses the PAC script parser of the current proxy config. A null parser or a PAC error
        // yields an empty list, so nothing is queued here.
        List<ChainedProxy> pacV2ProxyList = PacFileUtil.getProxyFromPac(configManager.getProxyConfig().getPacScriptParser(), getRequestUrl(httpRequest), host, httpRequest);
        for (ChainedProxy p : pacV2ProxyList) {
            chainedProxies.add(p);
        }
    }

    private void tunnelViaConfiguredProxy(HttpRequest httpRequest, String host,
                                          Queue<ChainedProxy> chainedProxies,
                                          StdProxyConfiguration stdConfig) {
        // In auto-config mode the proxies come from the standard config's PAC parser. Otherwise a
        // single HttpChainedProxy is built from the HTTP protocol config's host and port, with no
        // Proxy-Authorization value.
        if (stdConfig.isAutoConfig()) {
            Logger2.d("Proxy", "Using PAC file for proxy determination.");
            List<ChainedProxy> pacProxyList = PacFileUtil.getProxyFromPac(stdConfig.getPacScriptParser(), getRequestUrl(httpRequest), host, httpRequest);
            for (ChainedProxy p : pacProxyList) {
                chainedProxies.add(p);
            }
        } else {
            Logger2.d("Proxy", "AutoConfig not enabled.");
            ProtocolConfig protocolConfig = configManager.getProxyConfigHttp();
            chainedProxies.add(new HttpChainedProxy(protocolConfig.getProxyHost(), protocolConfig.getProxyPort()));
        }
    }

    /**
     * On API 28 and below, connections from clients that fail verification are closed. LittleProxy
     * hands the client's channel to the filter source only, which calls this first.
     */
    public boolean rejectInvalidClient(ChannelHandlerContext ctx) {
        // The version check comes first, so on newer API levels the verifier is never consulted
        // and no client is rejected here.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && !clientVerifier.isClientValid(ctx.channel().remoteAddress())) {
            Logger2.d("Proxy", "check the remote address");
            ctx.channel().close();
            return true;
        }
        return false;
    }

    @Override
    public void lookupChainedProxies(HttpRequest httpRequest, Queue<ChainedProxy> chainedProxies, ClientDetails clientDetails) {
        // ClientDetails is ignored; routing depends only on the request.
        lookupChainedProxies(httpRequest, chainedProxies);
    }

    public void lookupChainedProxies(HttpRequest httpRequest, Queue<ChainedProxy> chainedProxies) {
        Logger2.d("Proxy", "In lookup chained proxy");
        // hostAndPort feeds the tunnelled-domain match, while host feeds PAC evaluation and the
        // tunnel traffic lookup.
        String hostAndPort = HostAndPortUtil.parseHostAndPort(httpRequest);
        String host = HostAndPortUtil.parseHost(httpRequest);

        // Branch order sets precedence: URLs marked for direct access bypass every later rule,
        // even when tunnelling or PAC v2 is enabled.
        if (urlChecker.shouldUseDirect(httpRequest.getUri())) {
            useDirectConnection(httpRequest, chainedProxies);
        } else if (!configManager.isAppTunnelEnabled() && configManager.isPacV2Enabled() && configManager.getPacV2RoutingMode() == PacV2RoutingMode.FALLBACK_FROM_APP_TUNNEL) {
            tunnelViaPacV2(httpRequest, host, chainedProxies);
        } else if (configManager.isTunnelSdkEnabled()) {
            // In this branch the tunnel manager's log level is refreshed from the current logging
            // profile on every request.
            int logLevel = SettingsLogInfoProvider.INSTANCE.getLoggingProfile(KoinJavaComponent.get(Context.class), null).getLogLevel();
            tunnelManager.setLogLevel(logLevel);

            // Inside the tunnel SDK branch, PAC v2 is used only if three things hold: fallback
            // mode is on, resolveTrafficAction returns 0 for the host, and the request does not
            // target the device services host. Everything else ends in a direct connection.
            if (configManager.isPacV2Enabled() &&
                    configManager.getPacV2RoutingMode() == PacV2RoutingMode.FALLBACK_FROM_APP_TUNNEL &&
                    tunnelManager.resolveTrafficAction(host) == 0 &&
                    !UrlUtils.uriMatchesHost(httpRequest, configManager.getDeviceServicesUrl())) {
                tunnelViaPacV2(httpRequest, host, chainedProxies);
            } else if (configManager.isPacV2Enabled() &&
                    configManager.getPacV2RoutingMode() == PacV2RoutingMode.ROUTE_ALL_VIA_PACV2) {
                // In ROUTE_ALL_VIA_PACV2 mode an empty PAC v2 script in the config is filled from
                // a GatewayDataModel. The request itself still gets a direct connection, the same
                // as the final else.
                if (TextUtils.isEmpty(configManager.getProxyConfig().getPacV2Script())) {
                    GatewayDataModel gatewayDataModel = new GatewayDataModel(SDKContextHolder.getInstance().getContext());
                    ((TunnelConfiguration) configManager.getProxyConfig()).setPacV2Script(gatewayDataModel.getPacV2Script());
                }
                useDirectConnection(httpRequest, chainedProxies);
            } else {
                useDirectConnection(httpRequest, chainedProxies);
            }
        } else if (UrlUtils.shouldTunnelDomain(
                hostAndPort,
                configManager.getProxyConfig().getAppTunnelledDomains(),
                configManager.getProxyConfig().allowAllNonFqdnViaProxy())) {
            // Reached when UrlUtils.shouldTunnelDomain accepts the host and port against the
            // tunnelled domain list and the non-FQDN flag. Here the proxy config is treated as a
            // StdProxyConfiguration.
            BaseGatewayConfig baseConfig = configManager.getProxyConfig();
            Logger2.d("Proxy", String.format("'%s' : tunnelling through Std proxy.", (host)));
            tunnelViaConfiguredProxy(httpRequest, host, chainedProxies, (StdProxyConfiguration) baseConfig);

        } else {
            Logger2.d("Proxy", String.format("'%s' : Not tunnelling through MAG or standard proxy. Fallback to direct connection .", (hostAndPort)));
            // Requests outside the tunnelled domains still use PAC v2 when it is in fallback mode;
            // otherwise they connect directly.
            if (configManager.isPacV2Enabled() && configManager.getPacV2RoutingMode() == PacV2RoutingMode.FALLBACK_FROM_APP_TUNNEL) {
                tunnelViaPacV2(httpRequest, host, chainedProxies);
            } else {
                useDirectConnection(httpRequest, chainedProxies);
            }

        }
    }

}
