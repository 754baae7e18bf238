package com.ws1.chameleon.http

import android.annotation.SuppressLint
import android.util.Base64
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Trust manager that checks the certificate's public key against a
 * list of pinned public keys.
 */
@SuppressLint("CustomX509TrustManager")
class PublicKeyPinningTrustManager(private val encodedPins: Array<String>,
                                   private val pinIndex: Int = 0) : X509TrustManager {

    @SuppressLint("TrustAllX509TrustManager")
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // ignore client validation
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        if (chain != null) {
            if (pinIndex < 0 || pinIndex >= chain.size) {
                throw CertificateException("certificate chain has no entry at pin index $pinIndex")
            }
            verifyIssuedUpTo(chain, pinIndex)

            val digest =
                MessageDigest.getInstance("SHA-256").digest(chain[pinIndex].publicKey.encoded)
            val encoded = Base64.encodeToString(digest, Base64.NO_WRAP)

            val match = encodedPins.any {
                encoded.contentEquals(it)
            }

            if (!match) {
                throw CertificateException("certificate pin \"$encoded\" does not match any pins")
            }
        }
    }

    /**
     * Checks that each certificate up to the pinned one is signed by the next
     * certificate in the chain, so the pinned key vouches for the server certificate.
     */
    private fun verifyIssuedUpTo(chain: Array<out X509Certificate>, upTo: Int) {
        for (i in 0 until upTo) {
            try {
                chain[i].verify(chain[i + 1].publicKey)
            } catch (e: GeneralSecurityException) {
                throw CertificateException("certificate at index $i is not signed by the next certificate", e)
            }
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        // empty list
        return arrayOf()
    }

}
