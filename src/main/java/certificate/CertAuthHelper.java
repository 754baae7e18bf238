package certificate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ClientCertRequest;
import android.webkit.ClientCertRequestHandler;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.certificate.CertificateFetchResult;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.storage.SDKKeyStore;

import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;

/**
 * Answers web pages' client-certificate requests with the identity (IA) certificate of integrated
 * authentication: the SDK key store entry under the alias the SDK saved as "awIACertAuthAlias".
 * A request is a platform ClientCertRequest or the classic ClientCertRequestHandler.
 */
public final class CertAuthHelper {

    private static final String TAG = LogTagBuilder.tagFor("CertAuthHelper");
    /** The in-memory key store only hands the key on; it protects it with an empty password. */
    private static final char[] NO_PASSWORD = new char[0];

    private CertAuthHelper() {
    }

    /**
     * Integrated authentication is on and a certificate is configured: an issuer with its token, or
     * derived credentials (the same rule as ConfigurationManager.canUseCredentials).
     */
    public static boolean isCertAuthEnabled() {
        ConfigurationManager config = ConfigurationManager.getInstance();
        return config.isLandeRelEnabled()
                && ((!config.getCertificateIssuer().isEmpty() && !config.getIssuerToken().isEmpty())
                || config.getCertificateSource().equalsIgnoreCase("DerivedCredentials"));
    }

    private static String iaAlias() {
        return SDKContextHolder.getInstance().getSecurePreferences().getString("awIACertAuthAlias", "");
    }

    /** Removes the IA certificate from the SDK key store and forgets its alias. */
    public static void clearCertificate() {
        String alias = iaAlias();
        if (!alias.isEmpty()) {
            SDKContextHolder.getInstance().getKeyStore().removeEntry(alias);
        }
        SDKContextHolder.getInstance().getSecurePreferences().edit().remove("awIACertAuthAlias").apply();
    }

    /**
     * A key store holding the IA private key and chain from the SDK key store, or null when the SDK
     * holds none.
     */
    public static KeyStore getKeyStore() {
        String alias = iaAlias();
        for (SDKKeyStore.KeyStoreEntry entry : SDKContextHolder.getInstance().getKeyStore().getEntries()) {
            if (entry instanceof SDKKeyStore.KeyStoreEntry.PrivateKeyEntry && alias.equals(entry.getAlias())) {
                SDKKeyStore.KeyStoreEntry.PrivateKeyEntry keyEntry = (SDKKeyStore.KeyStoreEntry.PrivateKeyEntry) entry;
                try {
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(null, null);
                    keyStore.setKeyEntry(alias, keyEntry.getPrivateKey(), NO_PASSWORD, keyEntry.getCertificateChain());
                    return keyStore;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(TAG, "Could not hold the IA certificate", e);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Has the SDK fetch the IA certificate (off the main thread) and reports on the main thread: the
     * key store on success, SDK_ERROR_SCEP_PENDING while the CA has not issued it yet, else
     * SDK_CERT_FETCH_FAILED.
     */
    public static void fetchCertificate(Context context, AwSdkContextImpl.KeyStoreCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        String alias = iaAlias();
        new Thread(() -> {
            CertificateFetchResult result = CertificateModule.getInstance().getCertificateFetcher().fetchCertificate(alias);
            KeyStore keyStore = result.getStatus() == CertificateFetchResult.Status.SUCCESS ? getKeyStore() : null;
            main.post(() -> {
                if (keyStore != null) {
                    callback.onSuccess(0, keyStore);
                } else if (result.getStatus() == CertificateFetchResult.Status.PENDING) {
                    callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_ERROR_SCEP_PENDING));
                } else {
                    callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CERT_FETCH_FAILED));
                }
            });
        }, TAG).start();
    }

    /** The configuration argument names the SDK configuration the fetch runs under; the SDK reads its own. */
    public static void fetchCertificate(Context context, AwSdkContextImpl.KeyStoreCallback callback, Object configuration) {
        fetchCertificate(context, callback);
    }

    public static void proceedWithCertificate(ClientCertRequest request, X509Certificate[] chain, PrivateKey privateKey) {
        request.proceed(privateKey, chain);
    }

    /** Answers the request with the IA key and chain held in keyStore; without them it is cancelled. */
    public static void proceedWithCertificate(KeyStore keyStore, Object request) {
        try {
            String alias = iaAlias();
            Key key = keyStore == null ? null : keyStore.getKey(alias, NO_PASSWORD);
            Certificate[] chain = keyStore == null ? null : keyStore.getCertificateChain(alias);
            if (key instanceof PrivateKey && chain != null) {
                X509Certificate[] x509Chain = Arrays.copyOf(chain, chain.length, X509Certificate[].class);
                if (request instanceof ClientCertRequest) {
                    ((ClientCertRequest) request).proceed((PrivateKey) key, x509Chain);
                } else if (request instanceof ClientCertRequestHandler) {
                    ((ClientCertRequestHandler) request).proceed((PrivateKey) key, x509Chain);
                }
                return;
            }
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(TAG, "Could not read the IA certificate", e);
        }
        cancelRequest(request);
    }

    /** No certificate was chosen: the page loads without client authentication. */
    public static void handleMissingCertificate(ClientCertRequest request) {
        request.ignore();
    }

    /** The console could not supply the certificate: the request is cancelled. */
    public static void handleCertFetchFailure(Context context, Object request) {
        Logger2.logError(TAG, "IA certificate fetch failed; client certificate request cancelled");
        cancelRequest(request);
    }

    public static void cancelRequest(Object request) {
        if (request instanceof ClientCertRequest) {
            ((ClientCertRequest) request).cancel();
        } else if (request instanceof ClientCertRequestHandler) {
            ((ClientCertRequestHandler) request).cancel();
        }
    }
}
