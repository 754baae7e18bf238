package tf

import certificate.CertificateFetchDetails
import com.lanrilor.sdk.certificate.CertificateFetchResult

/**
 * Stand-in for the SDK library's console certificate fetcher (not served). The device-management
 * console that issues the profile's certificates does not run here, so every fetch ends as a
 * network failure (code -1), which CertificateManager reports as SDK_CONTEXT_NO_NETWORK.
 */
class ConsoleCertFetcher(val details: CertificateFetchDetails, val storeResult: Boolean) {
    fun fetch(): CertificateFetchResult = CertificateFetchResult(CertificateFetchResult.Status.FAILURE, code = -1)
}
