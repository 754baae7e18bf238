package certificate;

import com.lanrilor.sdk.certificate.CertificateFetchResult;

/**
 * Contains methods for fetching certificates.
 */
public interface CertificateFetcher {
    /**
     * Fetches the certificate configured with the given identifier.
     *
     * @param identifier id of the certificate
     * @return CertificateFetchResult
     */
    CertificateFetchResult fetchCertificate(String identifier);

    /**
     * registers callback to be notified when certificate fetch is done
     *
     * @param callback {@link CertificateFetchCallback}
     */
    void registerCallback(CertificateFetchCallback callback);

    /**
     * cancels the currently running certificate fetch
     */
    /**
     * resumes a fetch left pending (e.g. while the certificate screen was away)
     */
    void resume();

    /**
     * pauses a running fetch while the screen is away; resume continues it
     */
    void pause();

    void cancelFetch();

    /**
     * helper method to know whether certificate fetching is in progress or not
     *
     * @return true if in progress else false
     */
    boolean isFetchInProgress();

    /**
     * sets number of attempts to fetch the certificate
     *
     * @param retryReconnectAttempts number of times to retry fetching the certificate
     */
    void setRetryAttempts(int retryReconnectAttempts);

    /**
     * sets timeout for certificate fetch
     *
     * @param fetchTimeoutInSec fetch timeout
     */
    void setFetchTimeout(int fetchTimeoutInSec);

    /**
     * Pairs with registerCallback and takes the same CertificateFetchCallback instance.
     */
    void unregisterCallback(CertificateFetchCallback callback);

    /**
     * Takes no identifier or alias, unlike fetchCertificate and isCertificateStored.
     */
    boolean hasCertificate();

    /**
     * Checks whether a certificate for the given alias is stored
     *
     * @param alias the alias for the certificate
     * @return true if a certificate for the given alias is stored, false otherwise
     */
    boolean isCertificateStored(String alias);
}
