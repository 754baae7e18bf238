/*
 * Configures the upstream hop that the LittleProxy server forwards traffic through: plain TCP to a
 * fixed host and port, always wrapped in TLS. Each newSslEngine call builds a fresh TLS context.
 * It trusts the certificates supplied by the configuration's certificate utility when there is
 * one, and otherwise falls back to the installed default trust managers. It then passes the engine
 * through the SNI enabler. connectionFailed reads the failure's message, or its cause's message,
 * and turns recognised texts into numeric codes that it reports to the proxy service.
 */
package com.lanrilor.proxy.littleproxy;

import com.lanrilor.gateway.IProxyServerToProxyService;
import com.lanrilor.gateway.config.CertificateUtility;
import com.lanrilor.gateway.config.MagConfiguration;
import com.lanrilor.proxy.utils.SniEnabler;

import io.netty.handler.codec.http.HttpObject;

import java.net.InetSocketAddress;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;

import app.util.Logger2;

import org.littleshoot.proxy.ChainedProxy;
import org.littleshoot.proxy.ChainedProxyAdapter;
import org.littleshoot.proxy.TransportProtocol;

/**
 * HttpsProxy that will establish SSL connection with the MAG through the MAG Gateway proxy server
 */
public class MagHttpsChainedProxy extends ChainedProxyAdapter {



    private String host;
    private int port;
    private IProxyServerToProxyService proxyService;
    private SniEnabler sniEnabler = new SniEnabler();
    private MagConfiguration config;




    @Override
    public SSLEngine newSslEngine() {
        // The no-argument variant uses the stored chained-proxy host and port as the peer, so the
        // engine's peer matches getChainedProxyAddress.
        return newSslEngine(host, port);
    }

    @Override
    public SSLEngine newSslEngine(String peerHost, int peerPort) {

        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // This stays null when the configuration has no certificate utility. Passing null
            // trust managers to init makes JSSE use the installed default trust managers.
            TrustManager[] trustManagers = null;
            CertificateUtility certificateUtility = config.getCertUtil();
            if (certificateUtility != null) {
                trustManagers = certificateUtility.getTrustManagers();
            }
            context.init(null, trustManagers, new SecureRandom());
            if (trustManagers != null) {
                Logger2.debug("Proxy", "Using LanriLor custom keystore for trust management.");
            } else {
                Logger2.debug("Proxy", "Using Android keystore for trust management.");
            }
            // The peer host and port are hints for the engine. enableSni may return a different
            // engine, so its result replaces the local before it is returned.
            SSLEngine sslEngine = context.createSSLEngine(peerHost, peerPort);

            sslEngine = sniEnabler.enableSni(sslEngine);
            return sslEngine;
        } catch (Exception e) {
            Logger2.error("Proxy", "Error setting up SSL Engine for MAG SSL connection.", e);
            // Any failure is rethrown unchecked, so callers never receive a null engine. This
            // covers an unknown protocol, a failed init or a failure in the SNI step.
            throw new IllegalStateException("Error setting up SSL Engine for MAG SSL connection.", e);
        }
    }

    public MagHttpsChainedProxy(String host, int port, IProxyServerToProxyService proxyService, MagConfiguration config) {
        this.host = host;
        this.port = port;
        this.proxyService = proxyService;
        this.config = config;
    }

    @Override
    public void filterRequest(HttpObject httpObject) {
    }

    @Override
    public void connectionFailed(Throwable throwable) {
        Logger2.error("Proxy", "Error connecting to MAG.", throwable);
        if (throwable != null) {
            // For the message "MAG authentication error : 14", splitting on ':' gives ["MAG
            // authentication error ", " 14"]. The second part is trimmed to "14", which is
            // reported as 114.
            if(throwable.getMessage() != null && throwable.getMessage().contains("MAG authentication error :")){
                String[] error = throwable.getMessage().split(":");
                // The length guard matters when nothing follows the colon: "MAG authentication
                // error :" splits to a single element, because trailing empty strings are dropped.
                // Codes other than 13 and 14 report nothing.
                if (error.length > 1 && error[1].trim().equals("14")) {
                    Logger2.info("Proxy", "Error code 14 from MAG. Re-fetching MAG cert.");
                    proxyService.reportError(114);
                } else if (error.length > 1 && error[1].trim().equals("13")) {
                    Logger2.info("Proxy", "Error code 13 from MAG. Re-fetching MAG cert.");
                    proxyService.reportError(113);
                }
            }else if(throwable.getMessage() != null && throwable.getMessage().contains("Not trusted server certificate")){
                proxyService.reportError(119);
            }else if(throwable.getCause() != null && throwable.getCause().getMessage() != null
                    && throwable.getCause().getMessage().contains("Could not find trusted public key")){
                proxyService.reportError(119);
            }
        }
    }

    @Override
    public void connectionSucceeded() {
    }

    @Override
    public void disconnected() {
    }

    @Override
    public InetSocketAddress getChainedProxyAddress() {
        // A new address is built on every call. This constructor also tries to resolve the host
        // name.
        return new InetSocketAddress(host, port);
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return null;
    }

    @Override
    public TransportProtocol getTransportProtocol() {
        return TransportProtocol.TCP;
    }

    @Override
    public boolean requiresEncryption() {
        // Returning true marks this hop as encrypted. LittleProxy then obtains the engine for the
        // connection from newSslEngine.
        return true;
    }
}
