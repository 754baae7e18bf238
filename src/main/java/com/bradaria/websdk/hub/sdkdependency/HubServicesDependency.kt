/*
 * Asks the host, through the messenger, whether hub services are enabled, and caches the answer as
 * ENABLED or DISABLED for later calls. It never reports WAITING, so the validator can only get
 * ALLOWED, or NOT_ALLOWED with HUB_SERVICE_DISABLED, from it.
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

private const val TAG = "HubSerDepend"

class HubServicesDependency : BrowserSdkDependency {

    /**
     * Null until the first query; after that every call returns it without messaging the host.
     */
    private var state : DependencyState? = null

    override fun getDependencyState(): DependencyState {
        if(state != null) {
            FlowTracker.leaveBreadcrumb("flow_init", "Returning cached hub services state: $state")
            return state!!
        }

        WebSdkLogger.d(TAG,"Requesting information from hub")
        FlowTracker.leaveBreadcrumb("flow_init", "Requesting information from hub")
        // Defaults to false, so a callback that never sets it yields DISABLED.
        var isHubServiceEnabled = false

        LogSettings.messengerProvider.get().onMessage(
            "REQUEST_INFORMATION",
            FrameworkMessage(2, null), object : MessageListener.ResponseCallback {
                override fun success(hostInfoPayload: Any?) {
                    // Any payload that is not a Bundle, or a Bundle without the key, counts as
                    // disabled.
                    isHubServiceEnabled = hostInfoPayload is Bundle && hostInfoPayload.getBoolean(
                            "HubServicesEnabled",
                            false
                        )
                    WebSdkLogger.d(TAG, "Got host info with HS enabled: $isHubServiceEnabled")
                    FlowTracker.leaveBreadcrumb("flow_init", "Got host info with HS enabled: $isHubServiceEnabled")
                }

                override fun failure(message: Int, error: Any?) {
                    isHubServiceEnabled = false
                    WebSdkLogger.e(TAG, "Couldn't fetch host information")
                    FlowTracker.leaveBreadcrumb("flow_init", "Couldn't fetch host information")
                }
            })

        // Built from the flag as it stands once onMessage returns. The disabled branch also
        // reports an analytics event, which happens only on this first computation because later
        // calls hit the cache.
        state = if (isHubServiceEnabled) DependencyState.ENABLED else {
            WebSdkAnalyticsHandler.reportEvent(WebSdkAnalyticsEvent("websdk.hs_disabled"))
            DependencyState.DISABLED
        }

        FlowTracker.leaveBreadcrumb("flow_init", "Returning hub services state as: $state")
        return state!!
    }

    override fun stopReason(): BrowserSDKStopReason {
        return BrowserSDKStopReason.HUB_SERVICE_DISABLED
    }
}
