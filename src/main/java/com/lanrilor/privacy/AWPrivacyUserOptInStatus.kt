/*
 * Three states: analytics enabled, disabled, or UNKNOWN when neither is set.
 */
package com.lanrilor.privacy

enum class AWPrivacyUserOptInStatus {
    ENABLE_ANALYTICS,
    DISABLE_ANALYTICS,
    UNKNOWN
}
