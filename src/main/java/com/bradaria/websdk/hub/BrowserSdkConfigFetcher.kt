/*
 * Obtains the browser SDK configuration from the hub and reports it through FetchCallback. fetch
 * treats a supplied bundle as a profile reply. With no bundle, it checks whether SDK settings are
 * stored and, if they are not, first sends a PROFILE request whose reply takes the same path. An
 * accepted profile is applied to the SDK configuration and certificates are fetched; only then is
 * the BROWSER_SDK_GET_SETTINGS request sent, and its BrowserSDKConfig reply is passed on. A failed
 * request, an error code or an absent profile reports a null config instead, and each step logs
 * and leaves a flow_init breadcrumb.
 */
package com.bradaria.websdk.hub

import android.os.Bundle

import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.bradaria.websdk.BrowserSDKConfig
import com.bradaria.websdk.analytics.FlowTracker
import com.bradaria.websdk.logging.WebSdkLogger

import messaging.FrameworkMessage
import messaging.MessageListener

import org.koin.java.KoinJavaComponent

import framework.LogSettings

class BrowserSdkConfigFetcher(private val callback: FetchCallback) {

    /**
     * Looked up from Koin on first use, so Koin must already provide SDKDataModel before fetch
     * runs; every callback receives this same instance.
     */
    private val sdkDataModel by lazy { KoinJavaComponent.get<SDKDataModel>(SDKDataModel::class.java) }

    /**
     * A non-null bundle skips the stored-settings check entirely, even when settings are already
     * present, and goes straight to profile parsing.
     */
    fun fetch(response: Bundle?) {
        if (response != null) {
            WebSdkLogger.d(TAG, "Message bundle is not null")
            FlowTracker.leaveBreadcrumb(
                "flow_init", "Message bundle is not null"
            )
            getProfileFromMessage(response)
        } else {
            checkIfSdkSettingFetchRequired()
        }
    }

    private fun checkIfSdkSettingFetchRequired() {
        // The profile is requested only when isSdkSettingAvailable() is false. Otherwise the config request goes out
        // directly.
        if (!sdkDataModel.isSdkSettingAvailable()) {
            WebSdkLogger.d(TAG, "Requesting sdk settings from hub")
            FlowTracker.leaveBreadcrumb("flow_init", "Requesting sdk settings from hub")
            // The request asks for profileType 1, the only type getProfileFromMessage accepts in
            // the reply; Bundle(1) just sizes the bundle for that one entry.
            val messageBundle = Bundle(1).apply { putInt("profileType", 1) }
            LogSettings.messengerProvider
                .get()
                .onMessage("PROFILE", FrameworkMessage(0, messageBundle), object : MessageListener.ResponseCallback {
                    override fun success(response: Any?) {
                        WebSdkLogger.d(
                            TAG, "Callback from hub for fetching profile"
                        )
                        FlowTracker.leaveBreadcrumb(
                            "flow_init", "Callback from hub for fetching profile"
                        )
                        if (response is Bundle) {
                            WebSdkLogger.d(
                                TAG,
                                "Callback from hub, sdk setting bundle is received"
                            )
                            FlowTracker.leaveBreadcrumb(
                                "flow_init",
                                "Callback from hub, sdk setting bundle is received"
                            )
                            // A Bundle reply is parsed exactly as if it had been passed to fetch,
                            // so both sources must use the same keys.
                            getProfileFromMessage(response)
                        }
                    }

                    override fun failure(errorCode: Int, message: Any?) {
                        WebSdkLogger.e(TAG, "Sdk setting failed message from hub: $errorCode")
                        FlowTracker.leaveBreadcrumb(
                            "flow_init",
                            "Sdk setting failed message from hub: $errorCode"
                        )
                        // A failed profile request ends the flow here; the websdk config is never
                        // requested.
                        callback.onConfigReceived(null, sdkDataModel)
                    }
                })
        } else {
            WebSdkLogger.d(TAG, "Sdk settings is present, fetching websdk config")
            FlowTracker.leaveBreadcrumb(
                "flow_init", "Sdk settings is present, fetching websdk config"
            )
            // With settings already stored, the config request is the only hub request sent.
            getWebSdkConfigFromHub()
        }
    }

    /**
     * Accepts only profileType 1 with profileResult 0 and a String under profileContent. Example:
     * profileType 1 with profileResult 3 logs an error naming code 3 and reports a null config. A
     * profileType of 2 reports a null config without reading profileResult.
     */
    private fun getProfileFromMessage(messageBundle: Bundle) {
        WebSdkLogger.d(TAG, "Extracting sdk setting from message bundle")
        FlowTracker.leaveBreadcrumb(
            "flow_init", "Extracting sdk setting from message bundle"
        )
        val errorCode: Int
        // Bundle.getInt gives 0 for a missing key, so a reply without profileType is rejected like
        // any other type.
        if (messageBundle.getInt("profileType") == 1) {
            // For the same reason, a reply without profileResult reads as 0 and counts as success,
            // leaving only profileContent to decide what follows.
            errorCode = messageBundle.getInt("profileResult")
            if (errorCode == 0) {
                // getString also returns null when the key holds null or a non-String value, so
                // those replies fall into the no-settings branch.
                val profileContent = if (messageBundle.containsKey("profileContent")) messageBundle.getString(
                    "profileContent"
                ) else null
                if (profileContent != null) {
                    WebSdkLogger.d(
                        TAG,
                        "SDK Profile received: $profileContent"
                    )
                    FlowTracker.leaveBreadcrumb(
                        "flow_init",
                        "SDK Profile received: $profileContent"
                    )
                    // Settings are applied first, then certificates are fetched, then the config
                    // request goes out, so the config request is sent only after updateSettings
                    // has received the new profile.
                    SDKContextHolder.getInstance().getSdkConfiguration().updateSettings(profileContent)

                    KoinJavaComponent.get<CertificateManager>(CertificateManager::class.java).fetchSDKCertificates(false)
                    getWebSdkConfigFromHub()
                } else {
                    WebSdkLogger.e(
                        TAG,
                        MSG_FROM_DOES_NOT_CONTAIN_SDK_SETTINGS
                    )
                    FlowTracker.leaveBreadcrumb(
                        "flow_init",
                        MSG_FROM_DOES_NOT_CONTAIN_SDK_SETTINGS
                    )
                    callback.onConfigReceived(null, sdkDataModel)
                }
            } else {
                WebSdkLogger.e(
                    TAG,
                    "Could not get sdk settings. Error in sdk message received from hub: $errorCode"
                )
                FlowTracker.leaveBreadcrumb(
                    "flow_init",
                    "Could not get sdk settings. Error in sdk message received from hub: $errorCode"
                )
                callback.onConfigReceived(null, sdkDataModel)
            }
        } else {
            WebSdkLogger.e(
                TAG,
                MSG_FROM_DOES_NOT_CONTAIN_SDK_SETTINGS
            )
            FlowTracker.leaveBreadcrumb(
                "flow_init",
                MSG_FROM_DOES_NOT_CONTAIN_SDK_SETTINGS
            )
            callback.onConfigReceived(null, sdkDataModel)
        }
    }

    /**
     * Sends BROWSER_SDK_GET_SETTINGS with no message body. Only a reply that is a BrowserSDKConfig
     * is passed on; null or any other type is logged as invalid and reported as a null config.
     */
    private fun getWebSdkConfigFromHub() {
        WebSdkLogger.d(TAG, "Requesting websdk config from hub")
        FlowTracker.leaveBreadcrumb("flow_init", "Requesting websdk config from hub")
        LogSettings.messengerProvider.get().onMessage(
            BROWSER_SDK_GET_SETTINGS,
            null,
            object : MessageListener.ResponseCallback {
                override fun success(obj: Any?) {
                    WebSdkLogger.d(TAG, "Callback from hub for sdk config")
                    FlowTracker.leaveBreadcrumb("flow_init", "Callback from hub for sdk config")
                    if (obj is BrowserSDKConfig) {
                        WebSdkLogger.d(
                            TAG,
                            "Callback from hub, websdk config received, saving and initializing websdk."
                        )
                        FlowTracker.leaveBreadcrumb(
                            "flow_init",
                            "Callback from hub, websdk config received, saving and initializing websdk."
                        )
                        callback.onConfigReceived(obj, sdkDataModel)
                    } else {
                        WebSdkLogger.e(TAG, "Invalid config received from hub")
                        FlowTracker.leaveBreadcrumb("flow_init", "Invalid config received from hub")
                        callback.onConfigReceived(null, sdkDataModel)
                    }
                }

                override fun failure(errorCode: Int, obj: Any?) {
                    WebSdkLogger.e(TAG, "Failed browser sdk config message from hub: $errorCode")
                    FlowTracker.leaveBreadcrumb(
                        "flow_init", "Failed browser sdk config message from hub: $errorCode"
                    )
                    callback.onConfigReceived(null, sdkDataModel)
                }
            }
        )
    }
}

/**
 * Private top-level values are visible only within their file, so this TAG does not clash with the
 * one in BrowserSDKWebViewFactory.kt.
 */
private const val TAG = "BrowserConfigFetch"

/**
 * Shared by both rejection branches so that their log and breadcrumb text match.
 */
private const val MSG_FROM_DOES_NOT_CONTAIN_SDK_SETTINGS =
    "Message from hub does not contain sdk settings."
