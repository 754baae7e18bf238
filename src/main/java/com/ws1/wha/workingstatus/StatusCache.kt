/*
 * Stores the last accepted working status, which is read before a fetch and written after one.
 */
package com.ws1.wha.workingstatus

interface StatusCache {
    fun clear()
    fun get(): WorkingStatusResponse?
    fun persist(statusResponse: WorkingStatusResponse)
}
