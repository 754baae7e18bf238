package com.lanrilor.gateway.clients;

import certificate.CertAuthHelper;

import com.lanrilor.gateway.auth.GatewayAuthenticator;
import com.lanrilor.proxy.ProxyUtility;

import app.util.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import lombok.SneakyThrows;

public class AWUrlConnection {
    static {
        //Set AWNoSSLv3Factory as default SSLSocketFactory
        HttpsURLConnection.setDefaultSSLSocketFactory(new AWNoSSLv3Factory());
    }

    private static void applySSLSocketFactory(URL url, URLConnection uc) {
        // Only https URLs are cast, so the cast cannot fail. If building the cert-auth context
        // fails, the error is logged and the connection keeps the default factory.
        if (CertAuthHelper.isCertAuthEnabled() && url.getProtocol().toLowerCase().equals("https")) {
            try {
                ((HttpsURLConnection) uc).setSSLSocketFactory(createSSLContext().getSocketFactory());
            } catch (Exception e) {
                Logger2.error("AWHttpUrlConnection", "not able to set cert auth context du to", e);
            }
        }
    }

    /**
     * Always null here, so TrustManagerFactory.init uses the platform's default trust store.
     */
    private static KeyStore trustStore = null;
    /**
     * SneakyThrows lets checked exceptions out unchecked. applySSLSocketFactory catches them.
     */
    @SneakyThrows
    protected static SSLContext createSSLContext(){
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(AWCertAuthUtil.getCertAuthKeyManagers(),
                trustManagerFactory.getTrustManagers(),
                new SecureRandom());
        return sslContext;
    }
    /**
     * @link {URL#openConnection}
     *
     * @param url
     *            Url for which the connection is to be opened
     * @return {@link URLConnection}
     * @throws IOException
     */
    public static synchronized URLConnection openConnection(URL url) throws IOException {

        final URLConnection urlConn;
        // A null or empty URL gives null rather than an exception.
        if (url != null && url.toString().length() > 0) {
            if(ProxyUtility.isWithProxyAuthenticator()){
                Logger2.debug("AWHttpUrlConnection", "Set URLConnection Authenticator");
                // Authenticator.setDefault is JVM-wide and is set again on every call while proxy
                // auth is enabled.
                Authenticator.setDefault(GatewayAuthenticator.INSTANCE.getAwAuthenticator());
            }
            urlConn = url.openConnection();
            applySSLSocketFactory(url, urlConn);
        } else {
            urlConn = null;
        }
        return urlConn;
    }

    /**
     * @link {URL#openStream}
     *
     * @param url
     *            Url for which {@link InputStream} is to be opened
     * @return {@link InputStream}
     * @throws IOException
     */
    public static synchronized InputStream openStream(URL url) throws IOException {
        URLConnection urlConnection;
        try {
            urlConnection = openConnection(url);
            return urlConnection.getInputStream();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            Logger2.error("AWHttpUrlConnection", "Exception in setting Proxy to openStream", e);
            // Any non-IO failure, including a null from openConnection, ends up here. This second
            // connection skips applySSLSocketFactory, and a null url throws from this line.
            return url.openStream();
        }
    }
}
