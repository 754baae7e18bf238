/*
 * Wraps a LittleProxy HTTP server that accepts only local clients and routes traffic through a
 * chained proxy manager and a request/response filter built from the shared gateway config. The
 * constructor only configures the bootstrap; start() binds the server and publishes the bound port
 * to GatewayConfigManager. stop() must follow start(), since proxyServer is null until start()
 * runs. Basic-auth checking of clients is added only when ProxyUtility reports it enabled.
 */
package com.lanrilor.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.gateway.IProxyServerToProxyService;
import com.lanrilor.gateway.auth.GatewayAuthenticator;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.proxy.littleproxy.AWChainedProxyManager;
import com.lanrilor.proxy.littleproxy.AWRequestResponseFilter;

import app.util.Logger2;

import org.littleshoot.proxy.HttpProxyServer;
import org.littleshoot.proxy.HttpProxyServerBootstrap;
import org.littleshoot.proxy.ProxyAuthenticator;
import org.littleshoot.proxy.impl.DefaultHttpProxyServer;

public class LocalProxyServer {

    private static final String TAG = "Proxy";

    private HttpProxyServerBootstrap bootstrap;
    private HttpProxyServer proxyServer;

    private GatewayConfigManager configManager = GatewayConfigManager.getInstance();

    /**
     * Accepts a client only when the user name is sdk_internal_client and the password equals the
     * current auth token; an empty or null token rejects every request. The token is read on each
     * call, so a new token applies from the next request.
     */
    private ProxyAuthenticator authenticator = new ProxyAuthenticator() {
        @Override
        public boolean authenticate(String s, String authToken) {
            /*
             * We expect Basic Authentication with
             * User Name : sdk_internal_client
             * Password  : <Local Proxy Auth Token>
             * */
            String localProxyAuthToken = GatewayAuthenticator.INSTANCE.getAuthToken();
            if ((!"sdk_internal_client".equals(s)) || TextUtils.isEmpty(localProxyAuthToken)
                    || (!(localProxyAuthToken.equals(authToken)))) {
                Logger2.debug(TAG, "Client Not Authenticated");
                return false;
            }
            Logger2.debug(TAG, "Client Authenticated");
            return true;
        }

        @Override
        public String getRealm() {
            return "LocalProxyAuth";
        }
    };

    public LocalProxyServer(Context context, IProxyServerToProxyService serviceInterface) {
        // Uses an idle connection timeout of 45 and port 0, so the system picks a free port that
        // start() then records.
        this(context, serviceInterface, 45, 0);
    }

    public LocalProxyServer(Context context,
                            IProxyServerToProxyService serviceInterface,
                            int idleConnectionTimeout,
                            int port) {

        AWChainedProxyManager awChainedProxyManager = new AWChainedProxyManager(configManager, serviceInterface);

        AWRequestResponseFilter requestResponseFilter = new AWRequestResponseFilter(context, configManager, serviceInterface, awChainedProxyManager);
        // Config parameters for HttpProxyServerBootstrap bootstrap-
        // 1. Listen on the given port (port "0" picks a random one).
        // 2. Configure allowLocalOnly boolean.
        // 3. Add chained proxy manager.
        // 4. Add request/response filter.
        // 5. Add Authenticator, if enabled, to authenticate client requests to Local proxy.
        bootstrap = DefaultHttpProxyServer.bootstrap()
                .withPort(port)
                .withAllowLocalOnly(true)
                .withConnectTimeout(60 * 1000)
                .withIdleConnectionTimeout(idleConnectionTimeout)
                .withChainProxyManager(awChainedProxyManager)
                .withFiltersSource(requestResponseFilter);

        // Must run after the bootstrap is built, since it adds the authenticator to that
        // bootstrap.
        addProxyAuthenticator();

        Logger2.debug(TAG, "creating LP instance from builder ");


    }

    private void addProxyAuthenticator() {
        boolean withProxyAuthenticator = ProxyUtility.isWithProxyAuthenticator();
        if (withProxyAuthenticator) {
            Logger2.debug(TAG, "Add proxy auth");
            bootstrap.withProxyAuthenticator(authenticator);
        }
    }

    public HttpProxyServer getProxy() {
        return proxyServer;
    }

    public void start() {
        Logger2.debug(TAG, "starting LP bootStrap");
        proxyServer = bootstrap.start();
        // The port is read back from the bound address, so with port 0 the real assigned port is
        // what gets stored in the config.
        int localProxyPort = proxyServer.getListenAddress().getPort();
        configManager.setLocalProxyPort(localProxyPort);
    }

    public void stop() {
        Logger2.debug(TAG, "stopping LP proxy");
        proxyServer.stop();
    }

}
