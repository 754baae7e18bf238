/*
 * Maps a clock-in worker status or a schedule-based action set to an ApplicationAccessStatus.
 * Worker statuses keep their expiration and are tagged CLOCK_IN. Action sets are tagged SCHEDULE
 * and keep the default expiration and synchronization.
 */
package com.ws1.wha.worker

import com.ws1.wha.model.WorkHourAccessAction
import com.ws1.wha.model.WorkHourAccessActionSet
import com.ws1.wha.util.TimeParser

/**
 * Mapping function for WorkerStatus.
 */
fun WorkerStatus.toApplicationAccessStatus(): ApplicationAccessStatus {
    // Check to see if the status has expired
    return if (isStatusExpired(this)) {
        // A stale status blocks access and reports FAILED synchronization, whatever its own value
        // or sync state.
        ApplicationAccessStatus(
            ApplicationAccessStatus.Status.RESTRICTED,
            WorkHourPolicyType.CLOCK_IN,
            expiration = this.expiration,
            dataSynchronization = DataSynchronization.FAILED
        )
    } else if (this.value == WorkerStatus.Status.NOT_WORKING) {
        ApplicationAccessStatus(
            ApplicationAccessStatus.Status.RESTRICTED,
            WorkHourPolicyType.CLOCK_IN,
            expiration = this.expiration,
            dataSynchronization = this.dataSynchronization
        )
    } else {
        // Any value other than NOT_WORKING grants access.
        ApplicationAccessStatus(
            ApplicationAccessStatus.Status.NOT_RESTRICTED,
            WorkHourPolicyType.CLOCK_IN,
            expiration = this.expiration,
            dataSynchronization = this.dataSynchronization
        )
    }
}

/**
 * Mapping function for WorkHourAccessActionSet
 */
fun WorkHourAccessActionSet.toApplicationAccessStatus(): ApplicationAccessStatus {
    return when (this.appAccess) {
        WorkHourAccessAction.ALLOW -> ApplicationAccessStatus(
            ApplicationAccessStatus.Status.NOT_RESTRICTED,
            WorkHourPolicyType.SCHEDULE
        )

        WorkHourAccessAction.BLOCK -> ApplicationAccessStatus(
            ApplicationAccessStatus.Status.RESTRICTED,
            WorkHourPolicyType.SCHEDULE
        )

        // UNKNOWN grants access, the same as ALLOW.
        WorkHourAccessAction.UNKNOWN -> ApplicationAccessStatus(
            ApplicationAccessStatus.Status.NOT_RESTRICTED,
            WorkHourPolicyType.SCHEDULE
        )
    }
}

/**
 * A positive expiration counts as expired 30 minutes (1,800,000 ms) after it passes. For example,
 * expiration 1,000,000 is expired once the current time reaches 2,800,000. An expiration of zero
 * or less never expires.
 */
private fun isStatusExpired(workerStatus: WorkerStatus): Boolean {
    return workerStatus.expiration > 0 &&
            workerStatus.expiration + 30 * 60 * 1000 <= TimeParser.getCurrentEpochTime()
}
