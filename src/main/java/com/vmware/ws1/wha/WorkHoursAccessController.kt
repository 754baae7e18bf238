/*
 * Decides whether the app may be used right now under a work-hours policy, shows that result on a
 * block screen and reports it to a listener. checkPolicyCriteria starts a coroutine on the main
 * thread that loads the profile from the repository and picks clock-in or schedule evaluation. It
 * then updates the block UI and notifies the listener, in that order. The block UI's callback
 * calls back into refreshSettings and checkPolicyCriteria, so the screen itself can start a new
 * evaluation.
 */
package com.vmware.ws1.wha

import com.ws1.wha.ApplicationAccessStatusListener
import com.ws1.wha.getDefaultBlockUI
import com.ws1.wha.model.WorkHourAccessProfile
import com.ws1.wha.storage.CachePolicy
import com.ws1.wha.storage.ConfigStorage
import com.ws1.wha.ui.BlockUI
import com.ws1.wha.ui.UIProvider
import com.ws1.wha.worker.ApplicationAccessStatus
import com.ws1.wha.worker.NOT_RESTRICTED_STATUS
import com.ws1.wha.worker.WorkHourPolicyType
import com.ws1.wha.worker.WorkHoursAccessPolicyCriteria
import com.ws1.wha.worker.WorkHoursAccessPolicyRepository
import com.ws1.wha.worker.WorkHoursAccessProvider
import com.ws1.wha.worker.toApplicationAccessStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WorkHoursAccessController(
    private val workHoursAccessProvider: WorkHoursAccessProvider,
    private val uiProvider: UIProvider,
    private val applicationAccessStatusListener: ApplicationAccessStatusListener,
    configStorage: ConfigStorage,
) {
    private val job = Job()
    /**
     * Results are applied to the block UI from this scope, so it runs on the main dispatcher,
     * while the repository gets Dispatchers.Default for its own work.
     */
    private val controllerScope = CoroutineScope(Dispatchers.Main + job)
    private val dispatcher = Dispatchers.Default

    private val scheduleEvaluator: WorkHoursAccessPolicyCriteria by lazy {
        WorkHoursAccessPolicyCriteria()
    }

    private var workHoursAccessPolicyRepository: WorkHoursAccessPolicyRepository =
        WorkHoursAccessPolicyRepository(workHoursAccessProvider, configStorage, dispatcher)

    private val blockUICallback = object : BlockUI.Callback {
        override fun refreshSettings() {
            this@WorkHoursAccessController.refreshSettings()
        }

        override fun refreshStatus() {
            // A refresh from the block screen uses IGNORE, so checkClockInAccess asks the provider
            // for a forced fetch of the worker status.
            checkPolicyCriteria(CachePolicy.IGNORE)
        }
    }

    private suspend fun checkClockInAccess(cachePolicy: CachePolicy): ApplicationAccessStatus {
        val currentWorkerStatus =
            workHoursAccessProvider.fetchWorkerCurrentStatus(cachePolicy == CachePolicy.IGNORE)
        return currentWorkerStatus.toApplicationAccessStatus()
    }

    private fun checkScheduleAccess(workHourPolicy: WorkHourAccessProfile): ApplicationAccessStatus {
        val scheduledAccessResult = scheduleEvaluator.checkWorkAccessProfile(workHourPolicy)
        return scheduledAccessResult.toApplicationAccessStatus()
    }

    /**
     * A missing profile or configuration counts as disabled, so null never turns blocking on.
     */
    private fun isEnabled(workHourProfile: WorkHourAccessProfile?) =
        workHourProfile?.configuration?.isEnabled ?: false

    private fun notifyApplicationStatusListener(accessStatus: ApplicationAccessStatus) =
        applicationAccessStatusListener.completed(accessStatus)

    /**
     * A UI from uiProvider wins over the default one, and the callback is attached again on every
     * update. If allowApplicationBlock is false, the screen shows NOT_RESTRICTED_STATUS while the
     * listener still gets the real status.
     */
    private fun updateWorkAccessDisplay(accessStatus: ApplicationAccessStatus) {
        val defaultBlockUI = getDefaultBlockUI()
        val providedBlockUI = uiProvider.getBlockUI()
        val blockUI = if (providedBlockUI != null) {
            // a custom block UI replaces the default one, so the default one is reset
            defaultBlockUI?.applyStatus(NOT_RESTRICTED_STATUS)
            providedBlockUI
        } else {
            defaultBlockUI
        }
        blockUI?.callback = blockUICallback
        blockUI?.applyStatus(
            when {
                uiProvider.allowApplicationBlock() -> accessStatus
                else -> NOT_RESTRICTED_STATUS
            }
        )
    }

    fun checkPolicyCriteria(cachePolicy: CachePolicy = CachePolicy.ACTIVE) {
        controllerScope.launch {
            val workHourPolicy = workHoursAccessPolicyRepository.getWorkHourAccessProfile()
            val state = when {
                // Here the clock-in status is used whatever the policy type is. For example,
                // RESTRICTED with an enabled profile gives isPartialBlock false, while RESTRICTED
                // with a disabled or null profile gives true.
                workHoursAccessProvider.isPartialBlockAllowed() -> {
                    val clockInAccess = checkClockInAccess(cachePolicy)
                    clockInAccess.isPartialBlock =
                        !(clockInAccess.value == ApplicationAccessStatus.Status.RESTRICTED && isEnabled(
                            workHourPolicy
                        ))
                    clockInAccess
                }
                else ->
                    when {
                        // A disabled or absent profile returns before the policy type is read, so
                        // no worker status is fetched.
                        !isEnabled(workHourPolicy) -> NOT_RESTRICTED_STATUS
                        workHourPolicy?.configuration?.policyType == WorkHourPolicyType.CLOCK_IN -> {
                            checkClockInAccess(cachePolicy)
                        }
                        workHourPolicy?.configuration?.policyType == WorkHourPolicyType.SCHEDULE
                        -> {
                            checkScheduleAccess(workHourPolicy)
                        }
                        else -> NOT_RESTRICTED_STATUS
                    }
            }

            updateWorkAccessDisplay(state)
            notifyApplicationStatusListener(state)
        }
    }

    fun refreshSettings() {
        // This only clears the cache, and the profile is reloaded on the next checkPolicyCriteria
        // call.
        workHoursAccessPolicyRepository.invalidateCache()
    }
}
