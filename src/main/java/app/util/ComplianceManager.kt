/*
 * Starts, clears and listens to the compliance policy evaluator, and wipes the app when the stored
 * results call for it. registerCompliance adds this object as a listener. After that, each result
 * change re-checks the result store and may start a full wipe or an app data wipe through a
 * WipeAppHandler from Koin. Context, delegate, reporter and handler are all resolved from Koin at
 * call time.
 */
package app.util

import android.content.Context
import androidx.work.WorkManager
import app.unenroll.WipeAppHandler
import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.sdk.configuration.FlagsProvider
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import com.lanrilor.storage.PreferenceErrorListener
import compliance.ComplianceConfig
import compliance.ComplianceManager as CompliancePolicyEvaluator
import compliance.ComplianceResultStore
import compliance.ComplianceResultsListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

object ComplianceManager : KoinComponent, ComplianceResultsListener {

    /**
     * Besides clearing the evaluator, this cancels the inactivity worker so it cannot keep running
     * after compliance is cleared.
     */
    @JvmStatic
    fun clearCompliance() {
        Logger2.log("AWSDKCompliance", "Clearing compliance")
        CompliancePolicyEvaluator.clearAll()
        cancelInactivityWork()
    }

    @JvmStatic
    fun startCompliance() {
        val context = get<Context>()
        // The cast throws if the injected Context is not a FlagsProvider.
        val enableInactiveCompliance = (context as FlagsProvider).getFlags()?.isSetOrDefault(
            "enableInactiveCompliance", true
        )
        // The inactivity feature defaults to true when the flags are null or the key is unset.
        CompliancePolicyEvaluator.initialize(
            context,
            ComplianceConfig.Builder().setFeature("EnableInactivityComplianceFeature", enableInactiveCompliance ?: true)
                .setDelegate(get())
                .setReporter(get())
                .build()
        )
    }

    /**
     * WIPE is checked before WIPE_APP_DATA, so when both have non-compliant results only the full
     * wipe runs. The method returns true when a wipe was started and false otherwise.
     */
    @JvmStatic
    fun handleWipeActions(): Boolean {
        return when {
            ComplianceResultStore.INSTANCE.getNonCompliantResults(ComplianceAction.WIPE).isNotEmpty() -> {
                Logger2.log("AWSDKCompliance", "Device unenrolling because of WIPE action")
                // The handler is built with a null first parameter, the NON_COMPLIANT reason and
                // false as the third parameter.
                get<WipeAppHandler> {
                    parametersOf(
                        null,
                        ClearReasonCode.NON_COMPLIANT,
                        false
                    )
                }.wipe()
                return true
            }

            ComplianceResultStore.INSTANCE.getNonCompliantResults(ComplianceAction.WIPE_APP_DATA).isNotEmpty() -> {
                Logger2.log("AWSDKCompliance", "Wiping App data because of WIPE APP action")
                // Unlike the WIPE branch, the reason comes from computeClearReason and the third
                // parameter is true.
                get<WipeAppHandler> {
                    parametersOf(
                        null,
                        computeClearReason(),
                        true
                    )
                }.wipe()
                return true
            }

            else -> {
                return false
            }
        }
    }

    @JvmStatic
    fun registerCompliance() {
        CompliancePolicyEvaluator.addListener(this)
    }

    @JvmStatic
    fun unregisterCompliance() {
        CompliancePolicyEvaluator.removeListener(this)
    }

    /**
     * The passed list is ignored; handleWipeActions reads the result store instead.
     */
    override fun onResultsChanged(taskResultList: List<ComplianceTaskResult>) {
        handleWipeActions()
    }

    /**
     * If the inactivity policy is NON_COMPLIANT with failure action WIPE_APP_DATA, the reason is
     * APP_INACTIVITY. Any other cause, including another policy's WIPE_APP_DATA, gives
     * NON_COMPLIANT.
     */
    private fun computeClearReason(): ClearReasonCode {
        return if (isInactivityViolated()) {
            ClearReasonCode.APP_INACTIVITY
        } else {
            ClearReasonCode.NON_COMPLIANT
        }
    }

    private fun isInactivityViolated(): Boolean {
        val result = ComplianceResultStore.INSTANCE.getTaskResultByName(
            "AndroidApplicationInactivityPolicy"
        )
        // A missing result makes the status comparison false, so the method returns false.
        return result?.status == ComplianceStatus.NON_COMPLIANT &&
            ComplianceAction.WIPE_APP_DATA == result?.failureAction
    }

    /**
     * Stops inactivity monitor's WorkManager worker (if running)
     */
    fun cancelInactivityWork() {
        // An IllegalStateException raised here is reported with the NOT_IN_APP_PROCESS code and is
        // not rethrown.
        try {
            WorkManager.getInstance(get<Context>()).cancelUniqueWork("InactiveComplianceWork")
        } catch (e: IllegalStateException) {
            PreferenceErrorReporter.reportErrors(
                get<Context>(),
                PreferenceErrorListener.PreferenceErrorCode.NOT_IN_APP_PROCESS,
                "Unable to cancel inactivity worker " + e.message
            )
        }
    }
}
