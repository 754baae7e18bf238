package com.lanrilor.gateway.clients;

import android.content.Context;

import com.lanrilor.proxy.ProxyUtility;

import app.util.Logger2;

import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AWOkHttpClient {
    /**
     * @param client OkHttpClient instance which needs to be copied with defaults required for lanrilor
     * @return OkHttpClient with default lanrilor settings applied
     * @throws IllegalAccessException
     */
    @Deprecated
    public static OkHttpClient copyWithDefaults(final OkHttpClient client) throws IllegalAccessException {
        return copyWithDefaults(client, null);
    }

    /**
     * @param context client Context.
     * @param client  OkHttpClient instance which needs to be copied with defaults required for lanrilor
     * @return OkHttpClient with default lanrilor settings applied
     * @throws IllegalAccessException
     */
    @Deprecated
    public static OkHttpClient copyWithDefaults(final Context context, final OkHttpClient client) throws IllegalAccessException {
        return copyWithDefaults(context, client, null);
    }

    /**
     * @param client      OkHttpClient instance which needs to be copied with defaults required for lanrilor
     * @param trustmanager trust manager used to verify the server certificate, may be null
     * @return OkHttpClient with default lanrilor settings applied
     * @throws IllegalAccessException
     */
    public static OkHttpClient copyWithDefaults(final OkHttpClient client, final X509TrustManager trustmanager) throws IllegalAccessException {
        // Passes a null context to the full overload.
        return copyWithDefaults(null, client, trustmanager);
    }

    /**
     * @param client      OkHttpClient instance which needs to be copied with defaults required for lanrilor
     * @param trustmanager trust manager used to verify the server certificate, may be null
     * @param context the context to use
     * @return OkHttpClient with default lanrilor settings applied
     * @throws IllegalAccessException
     */
    public static OkHttpClient copyWithDefaults(final Context context, final OkHttpClient client, final X509TrustManager trustmanager) throws IllegalAccessException {
        // The authenticator gets the context as given, which is null when one of the overloads
        // without a context was called.
        final AWOkHttpAuthenticator authAuthenticator = new AWOkHttpAuthenticator(context, false);
        // The proxy setting is read once, here. A later change needs a new copy, or newCall.
        final AWOkHttpProxyAuthenticator proxyAuthenticator = ProxyUtility.isWithProxyAuthenticator() ? new AWOkHttpProxyAuthenticator() : null;
        // Returns null when the SSLContext cannot be set up. The steps below then set no socket
        // factory at all.
        SSLSocketFactory sslSocketFactory = createSocketFactory(trustmanager);

        final OkHttpClient.Builder okHttpClientBuilder = client.newBuilder();

        //Add Authenticator
        okHttpClientBuilder.authenticator(authAuthenticator);

        //Add Authenticator for ProxyAuth
        if (proxyAuthenticator != null) {
            okHttpClientBuilder.proxyAuthenticator(proxyAuthenticator);
        }

        if(sslSocketFactory != null) {
            // The supplied trust manager goes along with the factory. Otherwise the platform
            // default trust manager is passed, and a warning is logged.
            if(trustmanager != null) {
                okHttpClientBuilder.sslSocketFactory(sslSocketFactory, trustmanager);
            } else {
                Logger2.warn("AWOkHttpClient", "Trustmanager is null");
                okHttpClientBuilder.sslSocketFactory(sslSocketFactory, platformTrustManager());
            }
        }
        return okHttpClientBuilder.build();
    }

    private static SSLSocketFactory createSocketFactory(final X509TrustManager trustmanager) {
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            if(trustmanager == null) {
                // A null trust manager array makes SSLContext.init use the platform's default
                // trust managers. The client-cert key managers are installed either way.
                sslContext.init(AWCertAuthUtil.getCertAuthKeyManagers(), null, null);
            } else {
                sslContext.init(AWCertAuthUtil.getCertAuthKeyManagers(), new TrustManager[] {trustmanager}, null);
            }
            return sslContext.getSocketFactory();
        } catch (final NoSuchAlgorithmException | KeyManagementException e) {
            Logger2.error("Unable to initialize an SSLSocketFactory for AWClientCert Authentication");
        }
        // Reached only after the failure is logged. Callers must handle the null.
        return null;
    }

    private static X509TrustManager platformTrustManager() {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (final TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (final GeneralSecurityException e) {
            Logger2.error("Unable to load the platform trust manager");
        }
        throw new IllegalStateException("No platform X509TrustManager available");
    }

    /**
     * Returns its argument unchanged.
     */
    public static Proxy getProxy(final Proxy originalProxy) {
        return originalProxy;
    }

    public static Call newCall(OkHttpClient client, Request request) {
        // While proxy auth is on, each call builds a derived client with a new
        // AWOkHttpProxyAuthenticator before issuing the request.
        if(ProxyUtility.isWithProxyAuthenticator()) {
            Logger2.debug("AWOkHttpClient", "Add Proxy Auth to OkHttpClient");
            return client.newBuilder().proxyAuthenticator(new AWOkHttpProxyAuthenticator()).build().newCall(request);
        } else return client.newCall(request);
    }
}
