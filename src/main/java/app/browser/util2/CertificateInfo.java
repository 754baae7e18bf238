/*
 * Formats details of an X509Certificate for display. getFingerprint digests the certificate's DER
 * encoding with any MessageDigest algorithm and passes the bytes to toHexString, which renders
 * them as colon-separated uppercase hex. getKeyUsage maps the certificate's key usage flags onto
 * the fixed name table.
 */
package app.browser.util2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import kotlin.text.StringsKt;

public final class CertificateInfo {
    public static final CertificateInfo INSTANCE = new CertificateInfo();
    /**
     * Ordered to match the KeyUsage bit indexes, so index i names bit i of the boolean array the
     * certificate returns.
     */
    private static final String[] keyUsageNames = {"Digital Signature", "Non Repudiation", "Key Encipherment", "data Encipherment", "Key Agreement", "Key Cert Sign", "CRL Sign", "Encipher Only", "Decipher Only"};

    private CertificateInfo() {
    }

    public final String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int length = bytes.length;
        int i = 0;
        while (i < length) {
            byte b = bytes[i];
            i++;
            // Each byte becomes two uppercase hex digits and a colon, and negative bytes print as
            // their unsigned value: {0x0A, 0xFF} gives "0A:FF:" before the trailing colon is
            // removed.
            sb.append(String.format("%02X:", b));
        }
        sb.deleteCharAt(StringsKt.getLastIndex(sb));
        return sb.toString();
    }

    /**
     * algorithm is a MessageDigest algorithm name such as "SHA-256"; returns "" if encoding fails or the
     * algorithm is unknown.
     */
    public final String getFingerprint(X509Certificate x509Certificate, String algorithm) {
        try {
            byte[] encoded = x509Certificate.getEncoded();
            byte[] digest = MessageDigest.getInstance(algorithm).digest(encoded);
            return toHexString(digest);
        } catch (CertificateEncodingException e) {
            Logger2.logErrorWithThrowable("CertInfoUtility", "Exception in certificate encoding.", e);
            return "";
        } catch (NoSuchAlgorithmException e) {
            Logger2.logErrorWithThrowable("CertInfoUtility", "Algorithm passed not found.", e);
            return "";
        }
    }

    public final String getKeyUsage(X509Certificate x509Certificate) {
        StringBuilder sb = new StringBuilder();
        boolean[] keyUsage = x509Certificate.getKeyUsage();
        // certificates without a KeyUsage extension have no usages to list
        if (keyUsage == null) {
            return null;
        }
        int length = keyUsageNames.length;
        for (int i = 0; i < length; i++) {
            if (keyUsage[i]) {
                sb.append(keyUsageNames[i]);
                sb.append(", ");
            }
        }
        if (sb.toString().length() <= 0) {
            return null;
        }
        // Removes only the final comma and leaves its space for trim. For example, bits 0 and 2
        // give "Digital Signature, Key Encipherment". The method also returns null when none of
        // the nine named flags is set.
        sb.delete(sb.length() - 2, sb.length() - 1);
        return StringsKt.trim((CharSequence) sb.toString()).toString();
    }
}
