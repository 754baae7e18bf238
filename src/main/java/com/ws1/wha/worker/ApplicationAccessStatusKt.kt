/*
 * A shared default status that leaves access unrestricted, with policy type UNKNOWN.
 */
package com.ws1.wha.worker

val NOT_RESTRICTED_STATUS: ApplicationAccessStatus =
    ApplicationAccessStatus(
        ApplicationAccessStatus.Status.NOT_RESTRICTED,
        WorkHourPolicyType.UNKNOWN
    )
