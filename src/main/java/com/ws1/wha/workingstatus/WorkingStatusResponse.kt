/*
 * Holds the server status and a processing flag, with expiration in epoch milliseconds, where 0
 * means already stale.
 */
package com.ws1.wha.workingstatus

data class WorkingStatusResponse(
    val status: Status,
    val processing: Boolean = false,
    val expiration: Long = 0
)
