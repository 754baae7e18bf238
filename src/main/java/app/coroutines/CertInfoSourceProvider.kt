package app.coroutines

import com.lanrilor.browser.ui.viewmodel.CertInfoViewModel
import com.lanrilor.sdk.context.SDKContextHolder
import java.security.cert.X509Certificate

/** The certificates of one type that the certificate screen lists. */
fun interface CertInfoSource {
    fun getCertificates(type: CertInfoViewModel.CertType): List<X509Certificate>
}

/**
 * Hands the certificate screen its source: the SDK key store. The IA certificate is the one the
 * SDK saved under "awIACertAuthAlias"; the tree keeps no alias for the gateway (MAG) or tunnel
 * client certificates, so those types list none.
 */
object CertInfoSourceProvider {

    @JvmStatic
    fun getCertInfoSource(): CertInfoSource = CertInfoSource { type ->
        val sdkContext = SDKContextHolder.getInstance()
        val alias = if (type == CertInfoViewModel.CertType.IA_CERT) {
            sdkContext.getSecurePreferences().getString("awIACertAuthAlias", "")
        } else {
            null
        }
        val keyStore = sdkContext.getKeyStore()
        if (alias.isNullOrEmpty() || !keyStore.containsAlias(alias)) emptyList() else listOf(keyStore.getCertificate(alias))
    }
}
