/*
 * Supplies the worker's clock-in status, the access profile, and whether partial blocking is
 * allowed.
 */
package com.ws1.wha.worker

import com.ws1.wha.model.WorkHourAccessProfile

interface WorkHoursAccessProvider {
    suspend fun fetchWorkerCurrentStatus(force: Boolean): WorkerStatus

    suspend fun fetchWorkHourAccessProfile(): WorkHourAccessProfile?

    suspend fun isPartialBlockAllowed(): Boolean
}
