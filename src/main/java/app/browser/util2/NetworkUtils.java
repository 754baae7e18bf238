/*
 * Builds network clients and SDK helper objects for the browser. The main path is
 * createHttpClient. It asks shouldAllowInsecureSsl about the URL's host and port, then picks
 * either a certificate-accepting or a platform-verifying TLS socket factory. It registers that
 * factory for https beside a plain factory for http, and adds a proxy taken from JVM system
 * properties. Both TLS factories take their key managers from AWCertAuthUtil, so they differ only
 * in certificate and hostname checks. The remaining static methods construct stand-alone objects
 * from app or SDK context singletons and share no state.
 */
package app.browser.util2;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.config.sitepreference.SitePreferenceStore;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.openssl.EncryptedFileOutputStream;
import com.lanrilor.gateway.clients.AWCertAuthUtil;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.client.CredentialsProvider;
import cz.msebera.android.httpclient.config.Registry;
import cz.msebera.android.httpclient.config.RegistryBuilder;
import cz.msebera.android.httpclient.conn.socket.PlainConnectionSocketFactory;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.conn.ssl.X509HostnameVerifier;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.impl.conn.BasicHttpClientConnectionManager;
import cz.msebera.android.httpclient.util.TextUtils;

import app.util.UrlUtils;
import app.favicon.ResponseSource;
import app.favicon.FavIconParser;
import app.favicon.WebHistoryRepository;
import app.browser.settings.BrowserSetting;
import app.state.AppState;
import app.bookmark2.BookmarkStore;
import app.viewmodel3.DefaultCoroutineDispatchers;

import okhttp3.OkHttpClient;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class NetworkUtils {
    public static final NetworkUtils INSTANCE = new NetworkUtils();
    /**
     * Fixed one-second value returned by getTimeoutMillis.
     */
    private static final long TIMEOUT_MS = 1000;

    /** Trust manager that accepts every certificate; used only for hosts the user allowed. */
    public static final class TrustAllManager implements X509TrustManager {
        TrustAllManager() {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        /**
         * Returning without throwing accepts any server chain, including self-signed or expired
         * ones.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array names no acceptable certificate issuers.
            return new X509Certificate[0];
        }
    }

    private NetworkUtils() {
    }

    private final boolean shouldAllowInsecureSsl(String url) {
        // True when the stored preference for the URL's host and port is POSITIVE, or when one is
        // stored and is UNSELECTED; any other result leads to strict verification.
        return SitePreferenceStore.getInstance().getPreference(UrlUtils.hostAndPort(url)) == SitePreferenceStore.Preference.POSITIVE || (SitePreferenceStore.getInstance().hasPreference(UrlUtils.hostAndPort(url)) && SitePreferenceStore.getInstance().getPreference(UrlUtils.hostAndPort(url)) == SitePreferenceStore.Preference.UNSELECTED);
    }

    public static final OkHttpClient createNetworkClient() {
        OkHttpClient defaultClient = new OkHttpClient();
        // When network insights are enabled, the client built above is discarded and the
        // CrashReporter result is returned instead.
        return ((Boolean) BrowserSetting.EnableBrowserNetworkInsights.INSTANCE.getValue()).booleanValue() ? CrashReporter.INSTANCE.instrumentHttpClient(null) : defaultClient;
    }

    public final CloseableHttpClient createHttpClient(String url, String userAgent, CredentialsProvider credentialsProvider) {
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        try {
            // The site preference is checked once per client, and every https connection this
            // client makes uses the chosen factory.
            SSLConnectionSocketFactory sslSocketFactory = shouldAllowInsecureSsl(url) ? createTrustAllSslSocketFactory() : createStrictSslSocketFactory();
            httpClientBuilder.setSSLSocketFactory(sslSocketFactory);
            // The connection manager's registry is what maps schemes to socket factories, so https
            // must be registered here with the same factory.
            Registry registry = RegistryBuilder.create().register("https", sslSocketFactory).register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
            httpClientBuilder.setConnectionManager(new BasicHttpClientConnectionManager(registry));
            httpClientBuilder.setUserAgent(userAgent);
            httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
        } catch (NoSuchAlgorithmException e) {
            // Checked setup failures are rethrown unchecked and named after the original exception
            // type; an IllegalStateException from the strict factory passes through unchanged.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (KeyManagementException e) {
            throw new RuntimeException("KeyManagementException", e);
        } catch (KeyStoreException e) {
            throw new RuntimeException("KeyStoreException", e);
        }
        String proxyHost = System.getProperty("https.proxyHost");
        String proxyPort = System.getProperty("https.proxyPort");
        // The https.* settings are used only when both are set; if either is missing, both values
        // come from http.* instead.
        if (proxyHost == null || proxyPort == null) {
            proxyHost = System.getProperty("http.proxyHost");
            proxyPort = System.getProperty("http.proxyPort");
        }
        if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
            // A non-numeric port makes parseInt throw NumberFormatException out of this method;
            // without a complete host and port pair, no proxy is set.
            httpClientBuilder.setProxy(new HttpHost(proxyHost, Integer.parseInt(proxyPort)));
        }
        return httpClientBuilder.build();
    }

    /** Socket factory that enables every supported cipher suite and protocol. */
    private static final class TrustAllSocketFactory extends SSLConnectionSocketFactory {
        @Override
        protected void prepareSocket(SSLSocket socket) {
            // Runs on each new socket before the handshake, enabling every suite and protocol the
            // platform supports rather than only its defaults.
            socket.setEnabledCipherSuites(socket.getSupportedCipherSuites());
            socket.setEnabledProtocols(socket.getSupportedProtocols());
        }

        public TrustAllSocketFactory(SSLContext sslContext, X509HostnameVerifier hostnameVerifier) {
            super(sslContext, hostnameVerifier);
        }
    }

    public final SSLConnectionSocketFactory createTrustAllSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        TrustManager[] trustManagerArr = {new TrustAllManager()};
        sslContext.init(AWCertAuthUtil.getCertAuthKeyManagers(), trustManagerArr, new SecureRandom());
        // ALLOW_ALL_HOSTNAME_VERIFIER skips matching the certificate name to the host, so this
        // factory checks neither the chain nor the name.
        return new TrustAllSocketFactory(sslContext, SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
    }

    public final SSLConnectionSocketFactory createStrictSslSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted CAs.
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // The context is expected to hold exactly one X509TrustManager; any other arrangement
        // stops setup with IllegalStateException.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:");
        }
        sslContext.init(AWCertAuthUtil.getCertAuthKeyManagers(), trustManagers, new SecureRandom());
        // With the default verifier, the certificate must match the requested host name.
        return new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
    }

    public static final EncryptedFileOutputStream createOpenSslKeyStore(File filePath, byte[] deviceUid) {
        return new EncryptedFileOutputStream(filePath, deviceUid);
    }

    public static final String getDeviceUid() {
        return LanriLorDevice.getAwDeviceUid(SDKContextHolder.getInstance().getContext());
    }

    public static final ResponseSource createRequestHandler() {
        // Each call builds a new ResponseSource. It wires a favicon store from the app context and
        // the shared bookmark store into a WebHistoryRepository.
        return new ResponseSource(new DefaultCoroutineDispatchers(), new WebHistoryRepository(FavIconStore.Companion.obtain(AppState.getInstance().getContext()), BookmarkStore.Companion.getSharedInstance()), new FavIconParser());
    }

    public final long getTimeoutMillis() {
        return TIMEOUT_MS;
    }

    public static final SDKDataModelImpl createSdkContext() {
        return new SDKDataModelImpl(SDKContextHolder.getInstance().getContext());
    }

    public static final AwSdkContextImpl createSdkContextProvider() {
        return new AwSdkContextImpl();
    }

    public static final boolean isAppReady() {
        // True once the app reports a current activity, and false while none is set.
        return LanriLorBrowserApp.getInstance().getCurrentActivity() != null;
    }
}
