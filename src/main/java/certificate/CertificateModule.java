package certificate;

import locator.ServiceLocator;

public class CertificateModule {

    public CertificateModule() {

    }

    public CertificateFetcher getCertificateFetcher() {
        // Looked up under the b_2 class key and cast. The registered object must implement
        // CertificateFetcher, or the cast throws ClassCastException.
        return (CertificateFetcher) ServiceLocator.get(com.lanrilor.sdk.certificate.b_2.class);
    }

    public static CertificateModule getInstance() {
        return (CertificateModule) ServiceLocator.get(CertificateModule.class);
    }
}
