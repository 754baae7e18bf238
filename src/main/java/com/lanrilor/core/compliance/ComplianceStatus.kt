package com.lanrilor.core.compliance

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Enum class indicating the compliance status of a device
 *
 * @param value The numeric value of the enum item
 * @param status The compliance status of the device in user readable format
 * */
@Keep
enum class ComplianceStatus(val value: Int, val status: String) {
    /**
     * Device is compliant
     * */
    @Json(name = "Compliant")
    COMPLIANT(1, "Compliant"),

    /**
     * Device is not compliant
     * */
    @Json(name = "NonCompliant")
    NON_COMPLIANT(2, "Non-Compliant"),

    /**
     * Status of device is unknown
     * */
    @Json(name = "Unknown")
    UNKNOWN(4, "Unknown"),

    /**
     * Device is compliant with exceptions
     * */
    @Json(name = "CompliantWithExceptions")
    COMPLIANT_WITH_EXCEPTION(8, "Compliant With Exceptions")
}
