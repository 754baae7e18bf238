/*
 * Immutable value holding the four strings that describe a certificate fetch: an identifier, a
 * source, an issuer and an issuer token. Instances compare and hash by all four fields, so two
 * details built from the same strings can stand in for each other as map keys or set entries.
 */
package certificate;

import java.util.Objects;

public final class CertificateFetchDetails {
    private final String identifier;
    private final String certificateSource;

    private final String certificateIssuer;

    private final String issuerToken;

    public CertificateFetchDetails(String identifier, String certificateSource, String certificateIssuer, String issuerToken) {
        this.identifier = identifier;
        this.certificateSource = certificateSource;
        this.certificateIssuer = certificateIssuer;
        this.issuerToken = issuerToken;
    }

    public String getCertificateIssuer() {
        return certificateIssuer;
    }

    public String getCertificateSource() {
        return certificateSource;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIssuerToken() {
        return issuerToken;
    }

    public String toString() {
        return "CertificateFetchDetails(identifier=" + this.identifier + ", certificateSource=" + this.certificateSource + ", certificateIssuer=" + this.certificateIssuer + ", issuerToken=" + this.issuerToken + ")";
    }

    //region public overrides
    public boolean equals(Object object) {
        // The same reference is equal at once; otherwise another CertificateFetchDetails matches
        // only when every field is equal, and Objects.equals lets two nulls match.
        if (this != object) {
            if (object instanceof CertificateFetchDetails) {
                CertificateFetchDetails other = (CertificateFetchDetails)object;
                return Objects.equals(this.identifier, other.identifier) && Objects.equals(this.certificateSource, other.certificateSource) && Objects.equals(this.certificateIssuer, other.certificateIssuer) && Objects.equals(this.issuerToken, other.issuerToken);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Folds the fields in declaration order with multiplier 31: ((h(identifier)*31 + h(source))*31
     * + h(issuer))*31 + h(token), where a null source, issuer or token adds 0, so objects equal by
     * equals get equal hashes.
     */
    public int hashCode() {
        int result = this.identifier.hashCode();
        result = result * 31 + (this.certificateSource != null ? this.certificateSource.hashCode(): 0);
        result = result * 31 + (this.certificateIssuer != null ? this.certificateIssuer.hashCode(): 0);
        result = result * 31 + (this.issuerToken != null ? this.issuerToken.hashCode(): 0);
        return result;
    }
    //endregion
}
