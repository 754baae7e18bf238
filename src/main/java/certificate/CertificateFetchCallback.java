package certificate;

import com.lanrilor.sdk.certificate.CertificateFetchResult;

/**
 * This interface should be implemented to receive the result of fetching certificates
 */
public interface CertificateFetchCallback {
    /**
     * Invoked on callbacks added through CertificateFetcher.registerCallback.
     */
    void onCertificateFetched(CertificateFetchResult result);
}
