/*
 * Declares three distinct result constants with no data or behaviour.
 */
package com.lanrilor.browser.websdk.common.IAEnrollment

enum class IAEnrollmentAuthResult {
    LOCAL_PROXY,
    HANDLED,
    NOT_HANDLED
}
