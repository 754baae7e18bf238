package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import android.annotation.SuppressLint
import android.net.http.SslCertificate
import android.net.http.SslError
import app.util.CertificateChains
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.storage.SDKKeyStore
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.CertTrustData
import com.bradaria.websdk.webview.webviewclienthandlers.CertTrustVerifier
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent
import java.lang.reflect.Field
import java.security.cert.X509Certificate

private const val TAG = "CertTrustVerifier"

class DefaultCertTrustVerifier : CertTrustVerifier {
    override fun <F> handleEvent(event: WebViewClientEvent<F>, inputParam: CertTrustData): HandlerResult<Boolean> {

        val untrustSslError = inputParam.sslError
        val sslErrorHandler = inputParam.handler
        val certificate = getX509Certificate(untrustSslError)
        if (certificate != null) {
            // The anchors are the key store's certificate entries. With none, the error is passed
            // on without any trust check.
            val trustedAnchors = SDKContextHolder.getInstance().getKeyStore().getEntries()
                .filterIsInstance<SDKKeyStore.KeyStoreEntry.CertificateEntry>().map { it.certificate }
            if (trustedAnchors != null && trustedAnchors.isNotEmpty()) {
                val certificateChains = CertificateChains()
                // Only the leaf certificate is given as the chain, so it must verify directly
                // against one of the anchors.
                if (untrustSslError.hasError(SslError.SSL_UNTRUSTED) &&
                    !untrustSslError.hasError(SslError.SSL_IDMISMATCH) &&
                    !untrustSslError.hasError(SslError.SSL_EXPIRED) &&
                    !untrustSslError.hasError(SslError.SSL_NOTYETVALID) &&
                    !untrustSslError.hasError(SslError.SSL_DATE_INVALID) &&
                    !untrustSslError.hasError(SslError.SSL_INVALID) &&
                    certificateChains.verifyChainTrusted(arrayOf(certificate), trustedAnchors)) {
                    // proceed() is called only on a verified chain whose sole error is an untrusted
                    // issuer; on CONTINUE the handler is left unanswered for a later handler.
                    sslErrorHandler.proceed()
                    return HandlerResult(true, ExecutionStatus.COMPLETED)
                }
            }
        }
        return HandlerResult(false, ExecutionStatus.CONTINUE)
    }

    /**
     * Fails with NoSuchFieldException if the platform's SslCertificate has no field by this name.
     */
    @SuppressLint("DiscouragedPrivateApi")
    /*Since there is no public method to retrieve certificate from SSLCertificate object,
    reflection method needs to be called to get the X509 certificate*/
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    internal fun getX509CertField(cert: SslCertificate): Field {
        return cert::class.java.getDeclaredField("mX509Certificate")
    }

    internal fun getX509Certificate(error: SslError): X509Certificate? {
        // This must be non-null. Only the two reflection exceptions are caught and turned into a
        // null result.
        val sCertificate = error.certificate
        // extract the java X509 Cert from the SSL Error
        try {
            val mX509CertField: Field = getX509CertField(sCertificate!!)
            mX509CertField.setAccessible(true)
            return mX509CertField[sCertificate] as X509Certificate
        } catch (e: IllegalAccessException) {
            WebSdkLogger.e(TAG, "IllegalAccessException", e)
        } catch (e: NoSuchFieldException) {
            WebSdkLogger.e(TAG, "NoSuchFieldException", e)
        }
        return null
    }
}
