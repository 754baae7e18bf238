/*
 * Numbered hash algorithm choices, with a switch that maps each one to a display name.
 */
package com.lanrilor.crypto.openssl;

public enum OpenSSLHashAlgorithms {
    UNKNOWN_ALGORITHM(0),
    MD5(1),
    FIPS_SHA1_LEGACY(2),
    FIPS_SHA_256(3),
    FIPS_SHA_512(4);

    public final int code ;
    private OpenSSLHashAlgorithms(int code) {
        this.code = code;
    }

    public static String describeAlgorithm(OpenSSLHashAlgorithms algorithm) {
        // Switching on a null algorithm throws NullPointerException, and UNKNOWN_ALGORITHM falls
        // to the default label.
        switch (algorithm) {
            case MD5:
                return "";
            case FIPS_SHA1_LEGACY:
                return "SHA1";
            case FIPS_SHA_256:
                return "SHA256";
            case FIPS_SHA_512:
                return "SHA512";
            default:
                return "Unknown Algorithm";
        }
    }
}
