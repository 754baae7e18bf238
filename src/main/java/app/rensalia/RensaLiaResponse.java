/*
 * Holds the certificate bundle that Gson fills from a JSON response, each field bound to its JSON
 * key by SerializedName.
 */
package app.rensalia;

import com.google.gson.annotations.SerializedName;

public class RensaLiaResponse {

    @SerializedName("Certificate")
    private String certificate;

    @SerializedName("CertificateStringEncoding")
    private String certificateStringEncoding;

    @SerializedName("X509Chain")
    private String[] x509Chain;

    @SerializedName("ContainsCertificate")
    private boolean containsCertificate = false;

    @SerializedName("X509ContentType")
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
        return this.x509Chain;
    }

    /**
     * @return X509ContentType
     */
    public String getX509ContentType() {
        return this.x509ContentType;
    }

}
