/*
 * Builds an HTTP client for fetching a download URL and chooses TLS trust per host.
 * createHttpClient looks up the untrusted-site preference for the URL's host and port. If that
 * preference is POSITIVE, the client uses a factory that accepts any certificate chain and host
 * name and enables every supported suite and protocol. Otherwise it uses the platform's default
 * trust store. The chosen factory serves https in a single-connection manager, and a proxy is
 * applied from JVM system properties when one is set.
 */
package com.bradaria.websdk.download

import com.bradaria.websdk.sitepreference.SitePreferenceCache
import cz.msebera.android.httpclient.HttpHost
import cz.msebera.android.httpclient.client.CredentialsProvider
import cz.msebera.android.httpclient.config.RegistryBuilder
import cz.msebera.android.httpclient.conn.socket.ConnectionSocketFactory
import cz.msebera.android.httpclient.conn.socket.PlainConnectionSocketFactory
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory
import cz.msebera.android.httpclient.conn.ssl.TrustStrategy
import cz.msebera.android.httpclient.conn.ssl.X509HostnameVerifier
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder
import cz.msebera.android.httpclient.impl.conn.BasicHttpClientConnectionManager
import cz.msebera.android.httpclient.ssl.SSLContextBuilder
import cz.msebera.android.httpclient.ssl.SSLContexts
import cz.msebera.android.httpclient.util.TextUtils
import java.io.IOException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import app.util.UrlUtils

class BrowserSdkHttpClientHelper {

    /**
     * Starts from a default SSLContextBuilder and loads the accept-everything trust strategy only
     * when ignoreUnverifiedSSL is true.
     */
    @Throws(NoSuchAlgorithmException::class, KeyManagementException::class, KeyStoreException::class)
    private fun buildSslContext(ignoreUnverifiedSSL: Boolean): SSLContext {
        var custContext = SSLContexts.custom()
        if (ignoreUnverifiedSSL) custContext = ignoreUnverifiedSSL(custContext)
        return custContext.build()
    }

    @Throws(NoSuchAlgorithmException::class, KeyStoreException::class, KeyManagementException::class)
    private fun getPlatformSocketFactory(): SSLConnectionSocketFactory {
        val sslContext = SSLContext.getInstance("TLS")
        val trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                    init(null as KeyStore?)
                }
        val trustManagers = trustManagerFactory.trustManagers
        // A TrustManagerFactory initialised with a null KeyStore uses the platform's default trust
        // store. Anything other than exactly one X509TrustManager throws IllegalStateException,
        // which createHttpClient does not catch.
        if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
            throw IllegalStateException("Unexpected default trust managers:")
        }
        sslContext.init(null, trustManagers, SecureRandom())
        return SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier())
    }

    /**
     * Used only for hosts whose untrusted preference is POSITIVE: the context trusts every chain
     * and the verifier accepts every host name.
     */
    @Throws(NoSuchAlgorithmException::class, KeyStoreException::class, KeyManagementException::class)
    private fun getTrustAllSocketFactory(): SSLConnectionSocketFactory {
        // Set up trust override for HTTPS
        val sslcontext = buildSslContext(true)
        // Set up a factory that creates the SSL socket. A
        // SSL Context will be used for creating that socket.
        return AWBSSLConnectionSocketFactory(sslcontext, SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER)
    }

    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class)
    private fun ignoreUnverifiedSSL(custContext: SSLContextBuilder): SSLContextBuilder {
        // The strategy returns true for any chain and auth type, so no server certificate is
        // rejected.
        return custContext.loadTrustMaterial(null, TrustStrategy { chain, authType -> true })
    }

    /**
     * Create an instance of HTTPClient
     *
     * @param userAgent  to be used for requests
     * @param provider credentials provider for the requests
     * @param downloadUrl url thats is mention for the request
     *
     * @return HTTPClient object
     */
    fun createHttpClient(userAgent: String, provider: CredentialsProvider,
                         downloadUrl: String): CloseableHttpClient {
        val clientBuilder = HttpClientBuilder.create()
        try {
            val hostAndPort = UrlUtils.hostAndPort(downloadUrl)
            val socketFactory: SSLConnectionSocketFactory

            // The hostAndPort result is asserted non-null, so a URL that yields null throws
            // NullPointerException here. Any preference other than POSITIVE, including none
            // stored, keeps platform verification.
            if (SitePreferenceCache.getUntrustedPreference(hostAndPort!!) != SitePreferenceCache.Preference.POSITIVE) {
                socketFactory = getPlatformSocketFactory()
            } else {
                socketFactory = getTrustAllSocketFactory()
            }

            clientBuilder.setSSLSocketFactory(socketFactory)
            // The same factory is registered for https so the connection manager uses it, while
            // http uses plain sockets.
            val socketFactoryRegistry = RegistryBuilder.create<ConnectionSocketFactory>()
                    .register("https", socketFactory)
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()

            clientBuilder.setConnectionManager(BasicHttpClientConnectionManager(socketFactoryRegistry))
            clientBuilder.setUserAgent(userAgent)
            clientBuilder.setDefaultCredentialsProvider(provider)
        } catch (e: NoSuchAlgorithmException) {
            // The three checked security exceptions are rethrown as RuntimeException, so callers
            // need not declare them.
            throw RuntimeException("NoSuchAlgorithmException", e)
        } catch (e: KeyManagementException) {
            throw RuntimeException("KeyManagementException", e)
        } catch (e: KeyStoreException) {
            throw RuntimeException("KeyStoreException", e)
        }

        var proxyHost = System.getProperty("https.proxyHost")
        var proxyPort: String? = System.getProperty("https.proxyPort")
        // If either HTTPS proxy property is missing, both are replaced by the HTTP ones, so a host
        // from one pair is never combined with a port from the other.
        if (proxyHost == null || proxyPort == null) {
            proxyHost = System.getProperty("http.proxyHost")
            proxyPort = System.getProperty("http.proxyPort")
        }
        // A proxy is set only when both values are non-empty. A non-numeric port makes parseInt
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
            clientBuilder.setProxy(HttpHost(proxyHost!!, Integer.parseInt(proxyPort!!)))
        }
        return clientBuilder.build()
    }

    /**
     * Custom SDK Base SSL connection socket factory to enable all support ciphers
     */
    private class AWBSSLConnectionSocketFactory : SSLConnectionSocketFactory {

        constructor(sslContext: SSLContext, hostnameVerifier: X509HostnameVerifier) : super(sslContext, hostnameVerifier)

        /**
         * Runs before each handshake and enables every cipher suite and protocol the socket
         * supports instead of its default-enabled set.
         */
        @Throws(IOException::class)
        override fun prepareSocket(socket: SSLSocket) {
            val supportedCipherSuites = socket.supportedCipherSuites
            socket.enabledCipherSuites = supportedCipherSuites
            val supportedProtocols = socket.supportedProtocols
            socket.enabledProtocols = supportedProtocols
        }
    }
}
