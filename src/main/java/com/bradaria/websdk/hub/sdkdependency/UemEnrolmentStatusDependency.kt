/*
 * Asks the host whether it is enrolled at the UEM server, blocks the calling thread on a latch
 * until the response callback fires, and caches the resulting state. A positive answer gives
 * ENABLED, a negative one gives WAITING and a failure gives DISABLED, which the validator maps to
 * ALLOWED, STAND_BY, and NOT_ALLOWED with ENROLMENT_INCOMPLETE.
 */
package com.bradaria.websdk.hub.sdkdependency

import android.os.Bundle
import com.bradaria.websdk.BrowserSDKStopReason
import com.bradaria.websdk.analytics.FlowTracker
import com.bradaria.websdk.analytics.WebSdkAnalyticsEvent
import com.bradaria.websdk.analytics.WebSdkAnalyticsHandler
import com.bradaria.websdk.logging.WebSdkLogger
import messaging.FrameworkMessage
import messaging.MessageListener
import framework.LogSettings
import java.util.concurrent.CountDownLatch

private const val TAG = "UemEnrolmentStatus"

class UemEnrolmentStatusDependency : BrowserSdkDependency {

    /**
     * Set by the callbacks or the interrupt handler; once set, even to WAITING, later calls return
     * it without asking again.
     */
    private var state : DependencyState? = null

    override fun getDependencyState(): DependencyState {

        if(state != null){
            FlowTracker.leaveBreadcrumb("flow_init", "Returning cached value for uem enrolment: $state")
            return state!!
        }

        WebSdkLogger.d(TAG,"Fetching UEM enrollment status")
        FlowTracker.leaveBreadcrumb("flow_init", "Fetching UEM enrolment status")

        // Need to wait for the API response to figure out if host is enrolled or not.
        val latch = CountDownLatch(1)

        LogSettings.messengerProvider.get().onMessage(
            "ENROLLMENT_STATUS_AT_SERVER",
            FrameworkMessage(2, null),
            object : MessageListener.ResponseCallback {
                override fun success(response: Any?) {
                    // A non-Bundle response or a missing key reads as not enrolled, which gives
                    // WAITING rather than DISABLED.
                    val uemEnrolled = if (response is Bundle) response.getBoolean(
                        "EnrollmentStatusAtUEMResult", false) else false
                    state = if (uemEnrolled) DependencyState.ENABLED else DependencyState.WAITING
                    WebSdkLogger.d(TAG,"Successfully fetched UEM status $state")
                    FlowTracker.leaveBreadcrumb("flow_init", "Successfully fetched UEM status $state")
                    // Counted down only after state is set, so the thread blocked in await sees
                    // the final value.
                    latch.countDown()
                }

                override fun failure(errorCode: Int, errorResponse: Any?) {
                    WebSdkLogger.e(TAG,"Failed to fetch UEM status: $errorCode")
                    FlowTracker.leaveBreadcrumb("flow_init", "Failed to fetch UEM status: $errorCode")
                    state = DependencyState.DISABLED
                    latch.countDown()
                }
            })
        try {
            latch.await()
        } catch (e: InterruptedException) {
            WebSdkLogger.e(TAG, "Interrupt exception while getting UEM enrolment status.")
            FlowTracker.leaveBreadcrumb("flow_init", "Interrupt exception while getting UEM enrolment status.")
            // If the wait is interrupted before any callback runs, fall back to DISABLED so the
            // non-null assertion below holds; a state a callback has already set is kept.
            if (state == null) {
                state = DependencyState.DISABLED
            }
        }

        WebSdkLogger.d(TAG, "Returning the UEM state as: $state")
        FlowTracker.leaveBreadcrumb("flow_init", "Returning the UEM state as: $state")
        // Only a failure or an interrupt reaches DISABLED, so only they report this event; WAITING
        // does not.
        if (state == DependencyState.DISABLED) {
            WebSdkAnalyticsHandler.reportEvent(WebSdkAnalyticsEvent("websdk.uem_enrolment_incomplete"))
        }
        return state!!
    }

    override fun stopReason(): BrowserSDKStopReason {
        return BrowserSDKStopReason.ENROLMENT_INCOMPLETE
    }
}
