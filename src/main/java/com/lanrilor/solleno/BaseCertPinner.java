package com.lanrilor.solleno;

import android.content.Context;

import org.koin.java.KoinJavaComponent;

import java.net.InetAddress;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A certificate pinner for one target host and its trust specs. {@link #build()} gives the trust
 * manager a connection to that host uses: when {@link #shouldPin()} the server chain goes to
 * {@link #verifyServerChain}, otherwise to the platform's trust manager. The trust manager is a
 * {@link SSLPinningSocketFactory.HandshakeListener}, so a socket factory wrapped around it (as
 * BaseMessage does) tells it the address the handshake goes to.
 */
public abstract class BaseCertPinner {
    protected final String targetHost;
    protected final TrustSpecs trustSpecs;
    protected final Context context;

    public BaseCertPinner(String targetHost, TrustSpecs trustSpecs) {
        this.targetHost = targetHost;
        this.trustSpecs = trustSpecs;
        this.context = KoinJavaComponent.get(Context.class);
    }

    /**
     * Checks the server's chain against the pins; throws SSLPinningCertificateException when it
     * does not match.
     */
    protected abstract void verifyServerChain(InetAddress host, X509Certificate[] chain, String authType) throws SSLPinningCertificateException;

    protected boolean shouldPin() {
        return trustSpecs.getEnabled();
    }

    public TrustManager build() throws KeyStoreException {
        return new PinnedTrustManager(platformTrustManager());
    }

    /**
     * The platform's default X509 trust manager (the device's trusted roots).
     */
    protected static X509TrustManager platformTrustManager() throws KeyStoreException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new KeyStoreException(e);
        }
        throw new KeyStoreException("No platform X509TrustManager");
    }

    private class PinnedTrustManager implements X509TrustManager, SSLPinningSocketFactory.HandshakeListener {
        private final X509TrustManager platform;
        private volatile InetAddress handshakeHost;

        PinnedTrustManager(X509TrustManager platform) {
            this.platform = platform;
        }

        @Override
        public void onHandshakeStarting(InetAddress host, int port) {
            handshakeHost = host;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (!shouldPin()) {
                platform.checkServerTrusted(chain, authType);
                return;
            }
            verifyServerChain(handshakeHost, chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }
    }
}
