package com.ws1.ws1sdkoauthapilib.microsoft

import androidx.annotation.Keep

/**
 * States returned by Partner Engine.
 * @property value Partner Device State value.
 */
enum class PartnerDeviceState(private val value: Int) {

    /**
     * State that is unknown.
     */
    UNKNOWN(0),

    /**
     * State that indicates that device is not configured for conditional access.
     */
    CONDITIONAL_ACCESS_NOT_CONFIGURED(1),

    /**
     * State that indicates that device registration is required.
     */
    REGISTRATION_REQUIRED(2),

    /**
     * State that indicates that device registration has failed.
     */
    REGISTRATION_FAILED(3),

    /**
     * State that indicates that user interaction is required.
     */
    USER_INTERACTION_REQUIRED(4),

    /**
     * State that indicates that device is waiting to be compliant.
     */
    DEVICE_WAITING_TO_BE_COMPLIANT(5),

    /**
     * State that indicates that device is compliant.
     */
    DEVICE_COMPLIANT(6),

    /**
     * State that indicates that device is non compliant.
     */
    DEVICE_NOT_COMPLIANT(7);

    /**
     * getState indexes values() by position, so each constant's ordinal must equal its value. Keep
     * the declaration order matching the numbers. A value outside 0..7 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Keep
    companion object {

        /**
         * Returns the Partner Device State matching the received value.
         * @param value Value of received mode.
         * @return Partner Device State matching the value.
         */
        fun getState(value: Int) = values()[value]
    }
}
