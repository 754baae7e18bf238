package tf

import com.lanrilor.sdk.certificate.CertificateFetchResult
import com.lanrilor.sdk.context.SDKContext

/**
 * Stand-in for the SDK library's derived-credentials fetcher (not served), which asks the PIV-D
 * app for the certificate. No PIV-D app answers here: the fetch fails with the activation failure
 * code (-12) that CertificateManager logs.
 */
class PivdCertFetcher(val sdkContext: SDKContext, val identifier: String) {
    fun fetch(): CertificateFetchResult = CertificateFetchResult(CertificateFetchResult.Status.FAILURE, code = -12)
}
