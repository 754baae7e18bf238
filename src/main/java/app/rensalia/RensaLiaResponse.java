package app.rensalia;

import il.c_2;

/**
 * Fields are filled only through their annotated names; the class has no setters.
 */
public class RensaLiaResponse {

    @c_2("Certificate")
    private String certificate;

    @c_2("CertificateStringEncoding")
    private String certificateStringEncoding;

    @c_2("X509Chain")
    private String[] x509Chain;

    @c_2("ContainsCertificate")
    private boolean containsCertificate = false;

    @c_2("X509ContentType")
    private String x509ContentType;

    /**
     * @return CertificateStringEncoding
     */
    public String getCertificateStringEncoding() {
        return this.certificateStringEncoding;
    }



    /**
     * @return ContainsCertificate
     */
    public boolean getContainsCertificate() {
        return this.containsCertificate;
    }

    /**
     * @return X509Chain
     */
    public String[] getX509Chain() {
        // Returns the stored array itself, so caller changes alter this response.
        return this.x509Chain;
    }

    /**
     * @return X509ContentType
     */
    public String getX509ContentType() {
        return this.x509ContentType;
    }

}
