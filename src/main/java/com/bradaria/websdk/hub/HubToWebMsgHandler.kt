/*
 * Drives the browser SDK's start-up and reset in response to string codes from the hub.
 * handleMessage queues each code on the TaskRunner and opens the init flow. It then either resets
 * the controller or runs initSdk, first storing a Context when the message carries one. initSdk
 * initialises SDKManager with the stored context and validates the enrolment and hub-services
 * dependencies. If both allow it, initSdk fetches configuration, and the fetcher calls back into
 * onConfigReceived, which bootstraps, refreshes or skips the controller. The stored context is the
 * only state kept between messages.
 */
package com.bradaria.websdk.hub

import android.content.Context
import android.os.Bundle
import com.lanrilor.sdk.SDKManager
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.bradaria.websdk.BrowserSDKConfig
import com.bradaria.websdk.BrowserSDKController
import com.bradaria.websdk.BrowserSDKStopReason
import com.bradaria.websdk.BrowserSdkStatus
import com.bradaria.websdk.analytics.FlowTracker
import com.bradaria.websdk.analytics.WebSdkAnalyticsEvent
import com.bradaria.websdk.analytics.WebSdkAnalyticsHandler
import com.bradaria.websdk.hub.sdkdependency.BrowserSdkDependency
import com.bradaria.websdk.hub.sdkdependency.BrowserSdkInitDependencyValidator
import com.bradaria.websdk.hub.sdkdependency.HubServicesDependency
import com.bradaria.websdk.hub.sdkdependency.UemEnrolmentStatusDependency
import com.bradaria.websdk.hub.sdkdependency.ValidatorResult
import com.bradaria.websdk.logging.WebSdkLogger
import messaging.FrameworkMessage
import task.queue.TaskRunner

/**
 * This is the name of the tracked flow, and every breadcrumb and flow report in this file uses it.
 */
const val FLOW_INIT = "flow_init"

/**
 * Each handleMessage task is submitted to TaskRunner under this name.
 */
const val HUB_MSG_HANDLER = "HubToWebMsgHandler"

private const val TAG = "HubMsgHandler"

internal object HubToWebMsgHandler : FetchCallback {
    /**
     * Set only by INIT, ENABLED, SERVER_CONFIG_ENABLEMENT and ENROLLMENT_COMPLETE, and only when
     * their payload is a Context. PROFILE and STAGING reuse whatever was stored earlier.
     */
    private var context: Context? = null

    fun handleMessage(code: String, message: FrameworkMessage?) {
        TaskRunner.getInstance().execute(HUB_MSG_HANDLER) {
            WebSdkLogger.d(TAG, "Handling hub message " + code)
            // The flow is started for every code, including the reset codes that never report it.
            FlowTracker.startFlow(FLOW_INIT)
            when (code) {
                "INIT" -> {
                    initSdkWithVersionCode(message, code)
                }

                "ENABLED" -> {
                    // ENABLED resets the controller before init. The enablement and enrolment
                    // codes below go straight to init without a reset.
                    BrowserSDKController.reset()
                    initSdkWithContext(message, code)
                }

                "SERVER_CONFIG_ENABLEMENT", "ENROLLMENT_COMPLETE" -> {
                    initSdkWithContext(message, code)
                }

                "PROFILE" -> {
                    // A PROFILE message without a Bundle payload does nothing. With one, the
                    // bundle is passed through to the config fetch.
                    if (message?.obj is Bundle) {
                        FlowTracker.leaveBreadcrumb(FLOW_INIT, "Init started for code: $code")
                        initSdk(message?.obj as Bundle)
                    }
                }

                "STAGING" -> {
                    // For STAGING, id 1 starts init without a bundle and id 2 resets. Any other
                    // id, or a null message, does nothing.
                    when (message?.id) {
                        1 -> {
                            FlowTracker.leaveBreadcrumb(
                                FLOW_INIT,
                                "Init started for code: $code"
                            )
                            initSdk()
                        }

                        2 -> {
                            BrowserSDKController.reset()
                            reportSdkReset("Checked-In")
                        }
                    }
                }

                "WIPE",
                "DISABLED" -> {
                    reportSdkReset("hub message: $code")
                    BrowserSDKController.reset()
                }
            }
        }
    }

    private fun initSdk(bundle: Bundle? = null) {
        WebSdkLogger.d(TAG, "init of the browser sdk started")
        FlowTracker.leaveBreadcrumb(FLOW_INIT, "Validating dependencies")
        // SDKManager is initialised on every init attempt, before validation. When no context is
        // stored, this step only logs.
        initSdkManager()
        val validator = BrowserSdkInitDependencyValidator(
            listOf<BrowserSdkDependency>(
                UemEnrolmentStatusDependency(),
                HubServicesDependency()
            )
        )
        // The pair holds the verdict first and the reason second. The reason is used only in the
        // NOT_ALLOWED branch.
        val validationResult = validator.validate()
        val result = validationResult.first
        val reason = validationResult.second
        when (result) {
            ValidatorResult.ALLOWED -> {
                FlowTracker.leaveBreadcrumb(FLOW_INIT, "Fetch sdk configuration.")
                // This object is the fetch callback, so the fetched result arrives in
                // onConfigReceived.
                val fetcher = BrowserSdkConfigFetcher(this)
                fetcher.fetch(bundle)
            }

            // Standby leaves the controller untouched and ends without a flow report.
            ValidatorResult.STAND_BY -> {
                WebSdkLogger.d(
                    TAG,
                    "Web SDK is in standby mode"
                )
                FlowTracker.leaveBreadcrumb(FLOW_INIT, "Web SDK is in standby mode")
            }

            ValidatorResult.NOT_ALLOWED -> {
                WebSdkLogger.d(
                    TAG,
                    "Web SDK init is skipped because sdk init not allowed"
                )
                // The reason's string form is appended, so each distinct reason is reported under
                // its own event identifier.
                val skipReportIdentifier = "websdk.skipped_init-Reason-" + reason
                val skipMessage = "Skipped init because: $reason"
                FlowTracker.reportFlowAsEvent(
                    skipReportIdentifier,
                    FLOW_INIT,
                    mapOf("skip_reason" to skipMessage)
                )
                // The controller is reset first, so it restarts in SKIPPED_INIT with the
                // validator's reason as the stop reason.
                BrowserSDKController.reset()
                BrowserSDKController.bootstrap(
                    sdkStatus = BrowserSdkStatus.SKIPPED_INIT,
                    stopReason = reason
                )
            }
        }
    }

    private fun initSdkManager() {
        // Any exception from SDKManager.init is logged and swallowed, so validation still runs
        // afterwards.
        try {
            val appContext = context
            if (appContext != null) {
                WebSdkLogger.i(TAG, "Initializing SDK manager.")
                SDKManager.init(appContext)
                WebSdkLogger.i(TAG, "Initialized SDK manager.")
            } else {
                WebSdkLogger.i(TAG, "Couldn't initialize SDKManager because context is null.")
            }
        } catch (e: Exception) {
            WebSdkLogger.e(TAG, "Couldn't initialize SDKManager", e)
        }
    }

    private fun initSdkWithContext(message: FrameworkMessage?, msgCode: String) {
        // A payload that is not a Context leaves any previously stored context in place.
        if (message?.obj is Context) context = message?.obj as Context
        FlowTracker.leaveBreadcrumb(FLOW_INIT, "Init started for code: $msgCode")
        initSdk()
    }

    private fun initSdkWithVersionCode(message: FrameworkMessage?, msgCode: String) {
        if (message?.obj is Context) {
            context = message?.obj as Context
            context?.let {
                // On a fresh install, the controller is reset before init and version 1 is
                // recorded through VersionManager.
                if (VersionManager.isFreshInstall(it)) {
                    BrowserSDKController.reset()
                    VersionManager.setCurrentVersion(it, 1)
                }
            }
        }
        FlowTracker.leaveBreadcrumb(FLOW_INIT, "Init started for code: $msgCode")
        initSdk()
    }

    private fun reportSdkReset(resetReason: String) {
        WebSdkAnalyticsHandler.reportEvent(
            WebSdkAnalyticsEvent.Builder("websdk.reset")
                .addEventProperty("reset_reason", resetReason)
                .build()
        )
    }

    /**
     * When the config is null, the controller is reset and bootstrapped in SKIPPED_INIT with
     * CONFIG_RETRIEVAL_FAILED. The method then returns before the init_flow report.
     */
    override fun onConfigReceived(config: BrowserSDKConfig?, sdkDataModel: SDKDataModel) {
        WebSdkLogger.d(TAG, "BrowserSdk status: " + BrowserSDKController.getBrowserSdkStatus())
        WebSdkLogger.d(
            TAG,
            "sdk config fetched: " + sdkDataModel.isSdkSettingAvailable()
        )
        WebSdkLogger.d(
            TAG,
            "websdk config fetched: " + (config != null)
        )
        WebSdkLogger.v(
            TAG,
            "bypass domains: " + (config?.domainsToBypassTunnel.toString())
        )

        if (null == config) {
            WebSdkLogger.d(
                TAG,
                "Web SDK init is skipped because config is null"
            )
            BrowserSDKController.reset()
            FlowTracker.reportFlowAsEvent(
                "websdk.skipped_init-config retrieval failed", FLOW_INIT,
                mapOf("skip_reason" to "config retrieval failed")
            )
            BrowserSDKController.bootstrap(
                sdkStatus = BrowserSdkStatus.SKIPPED_INIT, stopReason = BrowserSDKStopReason.CONFIG_RETRIEVAL_FAILED
            )
            return
        } else {
            FlowTracker.leaveBreadcrumb(FLOW_INIT, "Configuration has been received")
            // Bootstrap runs only from NOT_INITIALISED or SKIPPED_INIT. Every other status gets a
            // refresh with the new config instead.
            if ((BrowserSDKController.getBrowserSdkStatus() == BrowserSdkStatus.NOT_INITIALISED) || (BrowserSDKController.getBrowserSdkStatus() == BrowserSdkStatus.SKIPPED_INIT)) {
                WebSdkLogger.d(TAG, "All set, bootstraping")
                FlowTracker.leaveBreadcrumb(FLOW_INIT, "All set, bootstraping")
                BrowserSDKController.bootstrap(config)
            } else {
                WebSdkLogger.d(TAG, "All set, refreshing")
                FlowTracker.leaveBreadcrumb(FLOW_INIT, "All set, refreshing")
                BrowserSDKController.refresh(config)
            }
        }
        // This line is reached only when a config arrived, after either bootstrap or refresh.
        FlowTracker.reportFlowAsEvent("websdk.init_flow", FLOW_INIT)
    }
}
