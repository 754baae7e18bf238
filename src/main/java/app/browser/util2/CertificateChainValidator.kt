/*
 * Decides whether a server certificate is trusted for a URL. It checks the certificate against the
 * SDK key store, then against certificates cached from earlier connections, and finally against
 * the certificate the server presents on a fresh HTTPS request. During that request the trust
 * strategy verifies the server's chain against the key store and adds accepted certificates to a
 * shared cache that later checks reuse.
 */
package app.browser.util2

import app.browser.settings.BrowserSetting
import app.util.CertificateChains
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.storage.SDKKeyStore
import com.crittercism.apm.networkinsights.InstrumentedHttpsUrlConnection
import cz.msebera.android.httpclient.conn.ssl.TrustStrategy
import cz.msebera.android.httpclient.ssl.SSLContexts
import java.net.URL
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import useragent.UserAgentProvider

/**
 * Following code is used to validate the server cert chain.
 */
object CertificateChainValidator {

    private val TAG: String = LogTagBuilder.tagFor("CertificateChainValidator")
    /**
     * Filled by addTrustedChain during fetches and kept for the life of the object; nothing here
     * removes entries.
     */
    private val trustedCertificates = ArrayList<X509Certificate>()

    private fun newChainValidator(): CertificateChains {
        return CertificateChains()
    }

    /**
     * Returns true only for a non-empty chain that CertificateChains verifies against the key
     * store certificates. For a chain of leaf, intermediate and root, the leaf and intermediate
     * are cached. A one-certificate chain gives the empty range 0..-1 and caches nothing.
     */
    private fun addTrustedChain(response: Array<out X509Certificate>?, s: String?): Boolean {
        val trustedChain = SDKContextHolder.getInstance().getKeyStore().getEntries()
            .filterIsInstance<SDKKeyStore.KeyStoreEntry.CertificateEntry>().map { it.certificate }

        if (response == null || response.isEmpty())
            return false
        if (trustedChain.isNullOrEmpty() || !newChainValidator().verifyChainTrusted(response, trustedChain))
            return false
        // Remember every certificate of the chain except the last one
        for (i in 0..(response.size - 2)) {
            trustedCertificates.add(response[i])
        }
        return true
    }

    private fun canReachUrl(s: String): Boolean {
        return fetchServerCertificate(s) != null
    }

    /**
     * The trust strategy runs during the handshake, so this fetch also fills the cache. Any
     * failure is logged and yields null, and the finally block disconnects whatever connection was
     * opened.
     */
    private fun fetchServerCertificate(s: String): X509Certificate? {
        var opened: HttpsURLConnection? = null
        return try {
            val trustStore = SSLContexts.custom().loadTrustMaterial(
                    null,
                    createTrustStrategy()
            ).build()
            val connection = if (BrowserSetting.EnableBrowserNetworkInsights.value as Boolean) {
                InstrumentedHttpsUrlConnection(URL(s).openConnection() as HttpsURLConnection)
            } else {
                URL(s).openConnection() as HttpsURLConnection
            }
            opened = connection
            connection.requestMethod = "GET"
            connection.sslSocketFactory = trustStore.socketFactory
            connection.addRequestProperty(
                    "User-Agent",
                    UserAgentProvider.getUserAgent()
            )

            // Reading the response code forces the request and handshake; without it,
            // serverCertificates would throw because the connection is not yet made.
            connection.responseCode
            connection.serverCertificates.firstOrNull() as? X509Certificate
        } catch (e: Exception) {
            Logger2.logErrorWithThrowable(TAG, "Exception while fetching resource", e)
            null
        } finally {
            opened?.disconnect()
        }

    }

    @JvmStatic
    fun isCertificateTrusted(s: String, certificate: X509Certificate?): Boolean {
        if (certificate == null)
            return false
        val certificateChain = arrayOf(certificate)
        val trustedChain = SDKContextHolder.getInstance().getKeyStore().getEntries()
            .filterIsInstance<SDKKeyStore.KeyStoreEntry.CertificateEntry>().map { it.certificate }
        if (!trustedChain.isNullOrEmpty() && newChainValidator().verifyChainTrusted(certificateChain, trustedChain))
            return true

        if (BrowserSetting.DisableSSLChainValidation.value as Boolean) {
            Logger2.logInfo(TAG, " disabled ssl revalidation")
            return false
        }

        if (newChainValidator().verifyChainTrusted(certificateChain, trustedCertificates))
            return true

        // Certificate equality compares encoded forms, so this is true only when the server
        // currently presents the same leaf certificate.
        return fetchServerCertificate(s) == certificate
    }

    fun createTrustStrategy(): TrustStrategy {
        return TrustStrategy { response, s -> addTrustedChain(response, s) }
    }

}
