package com.lanrilor.core.security.cdd

enum class ErrorCode(val code: Int) {

    // Any success
    SUCCESS(0),

    // Miscellaneous
    UNKNOWN(-8912897),

    // Fatal engine integration errors
    INVALID_ENGINE_SETUP(-8912900),
    INVALID_ENGINE_CONFIG(-8916993),

    // Loading verification root certificate
    INVALID_VERIFICATION_ROOT_CERTIFICATE(-8921089),
    MISSING_VERIFICATION_ROOT_CERTIFICATE(-8921090),
    BAD_VERIFICATION_ROOT_CERTIFICATE(-8921091),

    // Loading CMS signer
    MISSING_SIGNER_CERTIFICATE(-8921092),
    INVALID_SIGNER_CERTIFICATE(-8921093),

    // Payload loading and validation errors
    INVALID_PAYLOAD_VERSION(-8921094),
    ENGINE_PAYLOAD_UNAVAILABLE_IN_STORAGE(-8921095),
    FAILED_TO_STORE_ENGINE_PAYLOAD_IN_STORAGE(-8921096),
    ENGINE_PAYLOAD_UNAVAILABLE_FROM_SERVER(-8921097),

    // Payload processing errors
    INVALID_BUNDLED_RULES(-8925185),
    FAILED_TO_PROCESS_RULES(-8925186),
    MISSING_BUNDLED_RULES(-8925187),
    ERROR_LOADING_BUNDLED_RULES(-8925188),
    ERROR_CONVERTING_CMS_INFO(-8925189),
    ERROR_PAYLOAD_VALIDATION(-8925190),
    ERROR_CERTIFICATE_REVOKED(-8925191),
    ERROR_CMS_NO_CONTENT(-8925192),
    ERROR_EMPTY_PAYLOAD_DATA(-8925193),

    ERROR_OCSP_SERVER_NOT_REACHABLE(-8925200),
    ERROR_VERIFICATION_PAYLOAD_LOAD(-8925201),

    ERROR_VERIFICATION_PAYLOAD_STORE(-8925202);

    companion object {
        /**
         * Given a code as an id, returns the proper ErrorCode enum. If no matching ErrorCode is found,
         * returns null.
         */
        fun fromCode(code: Int): ErrorCode? {
            for (errorCode in values()) {
                if (errorCode.code == code) {
                    return errorCode
                }
            }
            return null
        }
    }
}
