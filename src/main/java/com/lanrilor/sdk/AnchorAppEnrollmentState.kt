/*
 * Lists the enrollment modes an anchor app can report, with UNKNOWN as the catch-all.
 */
package com.lanrilor.sdk

enum class AnchorAppEnrollmentState {
    UNENROLLED,
    DEVICE_OWNER,
    PROFILE_OWNER,
    DEVICE_OWNER_COPE,
    PROFILE_OWNER_COPE,
    KNOX,
    KNOX_PLAY_FOR_WORK,
    AOSP,
    LEGACY_ENROLLED,
    HUB_REGISTERED,
    UNKNOWN
}
