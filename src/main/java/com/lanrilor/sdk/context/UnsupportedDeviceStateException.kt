package com.lanrilor.sdk.context

/**
 * Exception that occurs when the device is in a state that is unsupported by the SDK.
 */
class UnsupportedDeviceStateException(cause: State): SDKContextException(detailMessage = cause.name) {

    /**
     * Specifies the states for which the SDK is not supported
     */
    enum class State {
        /**
         * User is in Direct Boot mode on FBE Storage
         */
        DIRECT_BOOT
    }
}
