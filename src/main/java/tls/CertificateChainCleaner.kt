package tls

import okhttp3.internal.platform.Platform
import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager

/**
 * Removes extraneous certificates from a chain.
 *
 * The returned chain encodes the path from the leaf to the root certificate.
 */
abstract class CertificateChainCleaner {

	abstract fun clean(chain: MutableList<Certificate>, hostname: String): MutableList<Certificate>

	companion object {
		/**
		 * Returns a certificate chain cleaner built by the current platform for [trustManager].
		 */
		fun fromTrustManager(trustManager: X509TrustManager): CertificateChainCleaner {
			// Platform.get() is read on every call, so the cleaner comes from whichever
			// platform is current then.
			val platformCleaner = Platform.get().buildCertificateChainCleaner(trustManager)
			return object : CertificateChainCleaner() {
				override fun clean(chain: MutableList<Certificate>, hostname: String): MutableList<Certificate> =
					platformCleaner.clean(chain, hostname).toMutableList()
			}
		}
	}
}
