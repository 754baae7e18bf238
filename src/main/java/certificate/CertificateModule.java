/*
 * Looks up the certificate fetcher, and this module itself, from the Koin container instead of
 * constructing them.
 */
package certificate;

import org.koin.java.KoinJavaComponent;

public class CertificateModule {

    public CertificateModule() {

    }

    public CertificateFetcher getCertificateFetcher() {
        return KoinJavaComponent.get(CertificateFetcher.class);
    }

    public static CertificateModule getInstance() {
        return KoinJavaComponent.get(CertificateModule.class);
    }
}
