/*
 * Lets other code push an access status to a block screen and receive its refresh requests through
 * a settable callback.
 */
package com.ws1.wha.ui

import com.ws1.wha.worker.ApplicationAccessStatus

interface BlockUI {
    interface Callback {
        fun refreshSettings()
        fun refreshStatus()
    }
    var callback: Callback?
    fun applyStatus(status: ApplicationAccessStatus)
}
