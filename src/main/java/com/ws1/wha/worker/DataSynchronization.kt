/*
 * The sync state carried with a status; COMPLETED is the default.
 */
package com.ws1.wha.worker

enum class DataSynchronization {
    FAILED,
    PENDING,
    COMPLETED,
}
