/*
 * Wraps a platform-independent WorkHoursAccessController for Android, forwarding access checks and
 * profile refreshes to it. Constructing it also installs an AndroidBlockUI as the file-level
 * blocker, replacing any blocker set by an earlier instance.
 */
package com.ws1.wha

import android.content.Context
import com.ws1.wha.storage.CachePolicy
import com.ws1.wha.storage.ConfigStorage
import com.ws1.wha.ui.UIProvider
import com.ws1.wha.worker.WorkHoursAccessProvider
import com.ws1.wha.ui.AndroidBlockUI

class AndroidWorkHoursAccessController(
    context: Context,
    workHoursAccessProvider: WorkHoursAccessProvider,
    uiProvider: UIProvider,
    applicationAccessStatusListener: ApplicationAccessStatusListener,
    configStorage: ConfigStorage
) {

    private val controller = WorkHoursAccessController(
        workHoursAccessProvider,
        uiProvider,
        applicationAccessStatusListener,
        configStorage
    )

    init {
        blocker = AndroidBlockUI(context)
    }

    /**
     * Without an argument the check runs with CachePolicy.ACTIVE.
     */
    fun checkWorkHoursAccess(cachePolicy: CachePolicy = CachePolicy.ACTIVE) {
        controller.checkPolicyCriteria(cachePolicy)
    }

    fun refreshWorkHourAccessProfile() {
        controller.refreshSettings()
    }
}
