/*
 * Callback for a finished access check: a status plus an error that defaults to null.
 */
package com.ws1.wha

import com.ws1.wha.worker.ApplicationAccessStatus

interface ApplicationAccessStatusListener {
    fun completed(status: ApplicationAccessStatus, error: Throwable? = null)
}
