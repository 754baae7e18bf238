/*
 * Works out whether the app should be blocked for work-hours reasons, then shows and reports that
 * result. Each checkPolicyCriteria call launches a coroutine that loads the access profile from
 * the repository and picks a clock-in check, a schedule check or the unrestricted status. The
 * result goes to a block UI and then to the listener. The block UI's callback calls back into the
 * controller: a status refresh reruns the check with the cache ignored, and a settings refresh
 * invalidates the repository cache.
 */
package com.ws1.wha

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
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WorkHoursAccessController(
    private val workHoursAccessProvider: WorkHoursAccessProvider,
    private val uiProvider: UIProvider,
    private val applicationAccessStatusListener: ApplicationAccessStatusListener,
    configStorage: ConfigStorage
) {
    private val job: CompletableJob = Job()
    /**
     * Checks run on the main dispatcher so UI updates happen there, and each launched coroutine is
     * a child of this job.
     */
    private val controllerScope: CoroutineScope = CoroutineScope(Dispatchers.Main.plus(job))
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
    private val scheduleEvaluator  by lazy { WorkHoursAccessPolicyCriteria() }
    private var workHoursAccessPolicyRepository: WorkHoursAccessPolicyRepository = WorkHoursAccessPolicyRepository(workHoursAccessProvider, configStorage, dispatcher)

    private suspend fun checkClockInAccess(cachePolicy: CachePolicy): ApplicationAccessStatus {
        // Only CachePolicy.IGNORE passes true, asking the provider to bypass its cached worker
        // status.
        val clockInStatus = workHoursAccessProvider.fetchWorkerCurrentStatus(cachePolicy == CachePolicy.IGNORE)
        return clockInStatus.toApplicationAccessStatus()
    }

    private fun checkScheduleAccess(profile: WorkHourAccessProfile?): ApplicationAccessStatus {
        // Throws on a null profile; the caller only reaches here after isEnabled returned true,
        // which requires a non-null profile.
        val scheduleStatus = scheduleEvaluator.checkWorkAccessProfile(profile!!)
        return scheduleStatus.toApplicationAccessStatus()
    }

    private fun isEnabled(workHourProfile: WorkHourAccessProfile?): Boolean {
        return workHourProfile?.configuration?.isEnabled == true
    }

    private fun notifyApplicationStatusListener(accessStatus :ApplicationAccessStatus) {
        applicationAccessStatusListener.completed(accessStatus)
    }

    private fun updateWorkAccessDisplay(accessStatus: ApplicationAccessStatus) {
        // When the provider supplies its own UI, the default UI is reset to the unrestricted state.
        val defaultBlockUI = getDefaultBlockUI()
        // The provider's block UI wins over the default one, and if both are null nothing is
        // displayed.
        val blockUI = uiProvider.blockUI?.also { defaultBlockUI?.applyStatus(NOT_RESTRICTED_STATUS) } ?: defaultBlockUI
        blockUI?.callback = blockUICallback
        // When blocking is not allowed, the UI shows unrestricted even though the listener still
        // receives the real status.
        val displayStatus = if (uiProvider.allowApplicationBlock()) accessStatus else NOT_RESTRICTED_STATUS
        blockUI?.applyStatus(displayStatus)
    }

    private val blockUICallback = object : BlockUI.Callback {
        override fun refreshStatus() {
            checkPolicyCriteria(CachePolicy.IGNORE)
        }

        override fun refreshSettings() {
            this@WorkHoursAccessController.refreshSettings()
        }
    }

    fun checkPolicyCriteria(cachePolicy: CachePolicy = CachePolicy.ACTIVE) {
        controllerScope.launch {
            val workHourProfile = workHoursAccessPolicyRepository.getWorkHourAccessProfile()
            val accessStatus = when {
                // Partial blocking overrides the configured policy type and always uses clock-in.
                // The status is marked as a full block only when it is RESTRICTED and the profile
                // is enabled, so a RESTRICTED status with a disabled profile stays partial.
                workHoursAccessProvider.isPartialBlockAllowed() -> checkClockInAccess(cachePolicy).apply {
                    isPartialBlock = !(value == ApplicationAccessStatus.Status.RESTRICTED && isEnabled(workHourProfile))
                }
                isEnabled(workHourProfile) -> {
                    // A null or unrecognised policy type leaves the app unrestricted.
                    when (workHourProfile?.configuration?.policyType) {
                        WorkHourPolicyType.CLOCK_IN -> checkClockInAccess(cachePolicy)
                        WorkHourPolicyType.SCHEDULE -> checkScheduleAccess(workHourProfile)
                        else -> NOT_RESTRICTED_STATUS
                    }
                }
                else -> NOT_RESTRICTED_STATUS
            }

            updateWorkAccessDisplay(accessStatus)
            notifyApplicationStatusListener(accessStatus)
        }
    }

    fun refreshSettings() {
        workHoursAccessPolicyRepository.invalidateCache() // Invalidate the cache when settings are refreshed.
    }
}
