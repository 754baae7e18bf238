package com.bradaria.websdk.hub.sdkdependency

import com.bradaria.websdk.BrowserSDKStopReason
import com.bradaria.websdk.analytics.FlowTracker
import com.bradaria.websdk.logging.WebSdkLogger

private const val TAG = "SdkInitValidator"

/**
 * Folds the states of all dependencies into one init decision, checked in list order.
 */
class BrowserSdkInitDependencyValidator(private val dependencies : List<BrowserSdkDependency>)
{
    /**
     * Returns the result together with the stop reason of the first dependency that blocks init,
     * or DONOTSTOP when none does.
     */
    fun validate() : Pair<ValidatorResult,BrowserSDKStopReason>
    {
        // If no dependencies are provided return ALLOWED.

        if(dependencies.isEmpty())
        {
            WebSdkLogger.d(TAG,"No sdk init dependencies found")
            FlowTracker.leaveBreadcrumb("flow_init", "No sdk init dependencies found")
            return Pair(ValidatorResult.ALLOWED,BrowserSDKStopReason.DONOTSTOP)
        }

        // A waiting dependency takes precedence over a disabled one.

        // Check if any of the dependency is in WAITING state.

        var waitingDependency = dependencies.firstOrNull {
            it.getDependencyState() == DependencyState.WAITING
        }

        if (waitingDependency != null) {
            WebSdkLogger.i(TAG, "Dependency with reason ${waitingDependency.stopReason()} is waiting")
            FlowTracker.leaveBreadcrumb("flow_init", "Dependency with reason ${waitingDependency.stopReason()} is waiting")
            return Pair(
                ValidatorResult.STAND_BY,
                waitingDependency.stopReason()
            )
        }

        // Check if any of the dependency is in DISABLED state.

        var disabledDependency = dependencies.firstOrNull {
            it.getDependencyState() == DependencyState.DISABLED
        }

        if (disabledDependency != null) {
            WebSdkLogger.i(TAG, "Dependency with reason ${disabledDependency.stopReason()} is disabled")
            FlowTracker.leaveBreadcrumb("flow_init", "Dependency with reason ${disabledDependency.stopReason()} is disabled")
            return Pair(
                ValidatorResult.NOT_ALLOWED,
                disabledDependency.stopReason()
            )
        }

        WebSdkLogger.d(TAG, "All dependencies enabled")
        FlowTracker.leaveBreadcrumb("flow_init", "All dependencies enabled")
        // All dependencies are in enabled state return ALLOWED.
        return Pair(
            ValidatorResult.ALLOWED,
            BrowserSDKStopReason.DONOTSTOP
        )
    }
}
