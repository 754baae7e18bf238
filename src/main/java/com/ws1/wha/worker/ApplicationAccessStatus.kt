/*
 * The result of an access check: whether the app is restricted, which policy type decided it, and
 * its expiration, message and sync state.
 */
package com.ws1.wha.worker

data class ApplicationAccessStatus(
    val value: Status,
    val policyType: WorkHourPolicyType,
    val expiration: Long = 0,
    val message: String? = null,
    val dataSynchronization: DataSynchronization = DataSynchronization.COMPLETED,
    var isPartialBlock: Boolean = false,
) {
    enum class Status {
        RESTRICTED,
        NOT_RESTRICTED,
    }
}
