package certificate;

import org.koin.java.KoinJavaComponent;

public class CertificateModule {

    public CertificateModule() {

    }

    public CertificateFetcher getCertificateFetcher() {
        // Looked up under the b_2 class key and cast. The registered object must implement
        // CertificateFetcher, or the cast throws ClassCastException.
        return (CertificateFetcher) KoinJavaComponent.get(com.lanrilor.sdk.certificate.b_2.class);
    }

    public static CertificateModule getInstance() {
        return (CertificateModule) KoinJavaComponent.get(CertificateModule.class);
    }
}
