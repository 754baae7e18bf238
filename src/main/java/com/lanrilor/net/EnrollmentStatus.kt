/*
 * Lists enrollment states whose declaration order doubles as their numeric code, so reordering or
 * inserting constants changes every parsed status.
 */
package com.lanrilor.net

import androidx.annotation.Keep

@Keep
enum class EnrollmentStatus {
    Unknown,
    Discovered,
    Registered,
    EnrollmentInProgress,
    Enrolled,
    EnterpriseWipePending,
    DeviceWipePending,
    Retired,
    UnEnrolled,
    StandaloneCatalog,
    Blacklisted,
    PendingAgent,
    PendingEnrollment,
    UnEnrolledByFeedbackService,
    DeviceNotFound,
    NotAvailable;

    @Keep
    companion object{

        /**
         * Parses the string as an ordinal: "4" gives Enrolled, while non-numeric, negative or
         * out-of-range input such as "16" yields Unknown.
         */
        fun getStatus(value: String): EnrollmentStatus{
            try {
                return values()[value.toInt()]
            }catch (e:Exception){
                return Unknown
            }
        }
    }
}
