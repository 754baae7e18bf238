package com.lanrilor.crypto.openssl;

public enum AWSEC$AWSECPaddingType {
    PKCS7(1, "PKCS7"),
    ZeroByte(2, "NO PADDING"),
    X923(3, "");

    private final int code;
    private final String label;

    AWSEC$AWSECPaddingType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns the String associated with the specified code
     * @param code a code identifying the AWSECPaddingType
     * @return the String associated with the padding
     */
    public static String labelForCode(short code) {
        String paddingString = PKCS7.label;

        if (code == ZeroByte.code) {
            paddingString = ZeroByte.label;
        } else if (code == X923.code) {
            paddingString = X923.label;
        }

        return paddingString;
    }
}
