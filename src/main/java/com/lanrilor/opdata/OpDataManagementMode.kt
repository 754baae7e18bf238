/*
 * Defines the management modes, each carrying a lowercase string tag in value, and maps an
 * anchor-app enrollment state onto one of them.
 */
package com.lanrilor.opdata

import com.lanrilor.sdk.AnchorAppEnrollmentState

enum class OpDataManagementMode(val value: String) {
    AE_WORK_MANAGED_DO("workmanaged"),
    AE_WORK_PROFILE_PO("workprofile"),
    AE_COPE_WORK_MANAGED("cope_workmanaged"),
    AE_COPE_WORK_PROFILE("cope_workprofile"),
    KNOX("knox"),
    KNOX_PLAY_FOR_WORK("knoxplayforwork"),
    AOSP("aosp"),
    LEGACY_ENROLLED("legacy"),
    REGISTERED("registered"),
    /**
     * fromEnrollmentState has no source state for STAND_ALONE or CONSUMER, so it never returns
     * either of them.
     */
    STAND_ALONE("standalone"),
    CONSUMER("consumer"),
    UNENROLLED("unenrolled"),
    UNKNOWN("unknown");

    companion object {
        fun fromEnrollmentState(enrollmentState: AnchorAppEnrollmentState): OpDataManagementMode {
            // This when is an expression with no else branch, so it compiles only while every case
            // of AnchorAppEnrollmentState is handled; names do not always match, e.g.
            // HUB_REGISTERED yields REGISTERED.
            return when (enrollmentState) {
                AnchorAppEnrollmentState.DEVICE_OWNER -> AE_WORK_MANAGED_DO
                AnchorAppEnrollmentState.PROFILE_OWNER -> AE_WORK_PROFILE_PO
                AnchorAppEnrollmentState.DEVICE_OWNER_COPE -> AE_COPE_WORK_MANAGED
                AnchorAppEnrollmentState.PROFILE_OWNER_COPE -> AE_COPE_WORK_PROFILE
                AnchorAppEnrollmentState.KNOX -> KNOX
                AnchorAppEnrollmentState.KNOX_PLAY_FOR_WORK -> KNOX_PLAY_FOR_WORK
                AnchorAppEnrollmentState.AOSP -> AOSP
                AnchorAppEnrollmentState.LEGACY_ENROLLED -> LEGACY_ENROLLED
                AnchorAppEnrollmentState.HUB_REGISTERED -> REGISTERED
                AnchorAppEnrollmentState.UNENROLLED -> UNENROLLED
                AnchorAppEnrollmentState.UNKNOWN -> UNKNOWN
            }
        }
    }
}
