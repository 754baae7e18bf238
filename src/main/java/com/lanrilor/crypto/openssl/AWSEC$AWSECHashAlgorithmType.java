package com.lanrilor.crypto.openssl;

public enum AWSEC$AWSECHashAlgorithmType {
    SHA256(69, "SHA-256"),
    SHA512(81, "SHA-512"),
    KECCAK(175, "keccak"),
    BCRYPT(181, "bcrypt");

    private final int code;
    private final String label;

    AWSEC$AWSECHashAlgorithmType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns the String associated with the specified code
     * @param code a code identifying the AWSECHashAlgorithmType
     * @return the String associated with the algorithm
     */
    public static String labelForCode(short code) {
        String output;

        if (code == SHA512.code) {
            output = SHA512.label;
        } else {
            output = SHA256.label;
        }

        return output;
    }
}
