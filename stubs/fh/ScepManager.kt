package fh

import com.lanrilor.sdk.certificate.CertificateFetchResult

/**
 * Stand-in for the SDK library's SCEP enrolment manager (not served). An identifier is pending
 * only after a SCEP server answers its request as pending; no SCEP server runs here, so none is.
 */
class ScepManager {
    fun isScepPending(identifier: String): Boolean = false

    fun fetchPendingCertificate(identifier: String): CertificateFetchResult =
        CertificateFetchResult(CertificateFetchResult.Status.FAILURE, code = -1)
}

/** Hands out the one [ScepManager]. */
class ScepManagerFactory private constructor() {
    private val scepManager = ScepManager()

    fun getScepManager(): ScepManager = scepManager

    companion object {
        private val instance = ScepManagerFactory()

        @JvmStatic
        fun getInstance(): ScepManagerFactory = instance
    }
}
