package util;

import android.util.Base64;

/** Compares a package's signing certificate with known certificates (Base64 of their DER bytes). */
public final class SignatureVerifier {

    private SignatureVerifier() {
    }

    public static boolean matches(byte[] signature, String[] knownCertificates) {
        String encoded = Base64.encodeToString(signature, Base64.NO_WRAP);
        for (String known : knownCertificates) {
            if (known.equals(encoded)) {
                return true;
            }
        }
        return false;
    }
}
