package util

import android.content.pm.PackageManager
import java.security.Key
import java.security.KeyFactory
import java.security.cert.CertificateFactory
import java.security.spec.X509EncodedKeySpec

/**
 * Reads an installed package's signing certificate and the public key in it.
 */
object SignatureReader {

    /** DER bytes of the package's first signing certificate, or null when the package is absent or unsigned. */
    @Suppress("DEPRECATION")
    fun readSignature(packageName: String, packageManager: PackageManager): ByteArray? {
        val signatures = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return signatures?.firstOrNull()?.toByteArray()
    }

    /** Encoded (X.509 SubjectPublicKeyInfo) public key of the package's signing certificate. */
    fun getPublicKey(packageName: String, packageManager: PackageManager): ByteArray? {
        val signature = readSignature(packageName, packageManager) ?: return null
        return try {
            CertificateFactory.getInstance("X.509").generateCertificate(signature.inputStream()).publicKey.encoded
        } catch (e: Exception) {
            null
        }
    }

    /** The RSA public key the encoded bytes hold, or null when they hold none. */
    fun generateKey(encodedKey: ByteArray?): Key? {
        if (encodedKey == null) return null
        return try {
            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(encodedKey))
        } catch (e: Exception) {
            null
        }
    }
}
