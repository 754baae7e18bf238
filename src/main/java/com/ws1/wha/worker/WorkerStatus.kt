/*
 * Holds a worker's status with its sync state, an expiration defaulting to 0 and an optional
 * message.
 */
package com.ws1.wha.worker

data class WorkerStatus(
        val value: Status,
        val dataSynchronization: DataSynchronization = DataSynchronization.COMPLETED,
        val expiration: Long = 0,
        val message: String? = null
) {
    enum class Status {
        UNKNOWN, WORKING, NOT_WORKING
    }
}
