/*
 * Defines an unchecked exception that can carry an SDKErrorCode, whose description becomes the
 * exception message.
 */
package com.lanrilor.sdk.context

open class SDKContextException : RuntimeException {

    enum class SDKErrorCode(private val code: Int, private val message: String) {
        NONE(0, "None"),
        SDK_DECRYPTION_FAILED(1, "SDK Initialization failed.");

        fun getDescription() = message
    }

    /**
     * Stays NONE when built from either string constructor, since only the SDKErrorCode
     * constructor assigns it.
     */
    private var errorCode: SDKErrorCode = SDKErrorCode.NONE

    fun getErrorCode() = errorCode

    constructor(code: SDKErrorCode) : super(code.getDescription()) {
        this.errorCode = code
    }

    constructor(detailMessage: String) : super(detailMessage)
    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)
}
