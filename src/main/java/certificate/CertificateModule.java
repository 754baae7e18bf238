package certificate;

import org.koin.java.KoinJavaComponent;

public class CertificateModule {

    public CertificateModule() {

    }

    public CertificateFetcher getCertificateFetcher() {
        return (CertificateFetcher) KoinJavaComponent.get(CertificateFetcher.class);
    }

    public static CertificateModule getInstance() {
        return (CertificateModule) KoinJavaComponent.get(CertificateModule.class);
    }
}
