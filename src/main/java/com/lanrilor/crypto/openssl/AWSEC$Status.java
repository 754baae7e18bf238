/*
 * Result states: OK, missing encrypted file, header errors, or UNKNOWN.
 */
package com.lanrilor.crypto.openssl;

public enum AWSEC$Status {
    OK,
    ENC_FILE_NOT_FOUND,
    HEADER_FORMAT_INCORRECT,
    HEADERS_NOT_MATCH,
    UNKNOWN
}
