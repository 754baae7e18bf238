/*
 * Backs the SDK object with native settings, predefined providers, stored privacy configs and
 * three one-shot latches. Construction loads the settings library, gets the named settings
 * instance and routes both postable containers to an analytics engine built on it.
 * registerPredefinedProviders then attaches the four provider groups to those settings. The SDK's
 * queued jobs block in awaitLatch while other code signals completion through releaseLatch and
 * sets the started flag through the observation methods.
 */
package com.ws1.telemetrysdk.shim

import android.content.Context
import android.util.Log
import app.database.DatabaseChecker
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.providers.predefined.PredefinedProviders
import com.ws1.xsw.settings.Settings
import com.ws1.xsw.settings.SettingsInitializer
import com.ws1.xsw.settings.logger.LoggerFactory
import com.ws1.xsw.settings.logger.LoggerLevel
import com.ws1.xsw.settings.logger.LogSink
import com.ws1.xsw.settings.providers.UnmodifiedProvider
import serialization.AnalyticsEngine
import listeners.AnalyticsListener
import provider.PullableProvider
import queue.ProviderQueue
import records.RecordsProvider
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class TelemetrySDKExtension(private val context: Context, private val telemetrySDK: TelemetrySDK) {
    private val tag = TelemetrySDK::class.java.simpleName
    private val predefinedProviders = PredefinedProviders.get(context)
    private val registered = AtomicBoolean(false)
    /**
     * The wait limit, in seconds, for each awaitLatch call.
     */
    private var timeoutSeconds: Long = 20

    /**
     * Each latch starts at one and is replaced after every completed wait, so it serves one start,
     * stop or export at a time.
     */
    private var startLatch = CountDownLatch(1)
    private var stopLatch = CountDownLatch(1)
    private var exportLatch = CountDownLatch(1)

    private val privacyPrefix = "PrivacyConfig-"

    private var settings: Settings
    private var dataHandler: AnalyticsListener

    init {
        System.loadLibrary("settings_jni")
        SettingsInitializer.initialize()
        settings = Settings.getByName(TelemetrySDKConstants.SETTINGS_INSTANCE_NAME)
        dataHandler = AnalyticsEngine(settings)
        predefinedProviders.setDataHandler(dataHandler)
    }

    fun addProvider(provider: PullableProvider) {
        predefinedProviders.getPushProviders().addProvider(provider)
    }

    fun awaitLatch(latchMethod: LatchMethod) {
        try {
            // await returns true when the latch was counted down and false on timeout, so
            // didTimeout is true on success. A release that arrives before the wait is kept, so
            // the await returns at once. If the await throws, the exception is only logged and the
            // old latch stays in place.
            val didTimeout = when (latchMethod) {
                LatchMethod.START -> startLatch.await(timeoutSeconds, TimeUnit.SECONDS).also {
                    startLatch = CountDownLatch(1)
                }
                LatchMethod.STOP -> stopLatch.await(timeoutSeconds, TimeUnit.SECONDS).also {
                    stopLatch = CountDownLatch(1)
                }
                LatchMethod.EXPORT -> exportLatch.await(timeoutSeconds, TimeUnit.SECONDS).also {
                    exportLatch = CountDownLatch(1)
                }
            }

            if(!didTimeout) {
                Log.e(tag, "Await for $latchMethod callback timed out.")
            }
        } catch(ex: Exception) {
            Log.e(tag, "Await for $latchMethod threw exception: ${ex.localizedMessage}")
        }
    }

    fun releaseLatch(latchMethod: LatchMethod) {
        // With a count of one, any extra release before the next swap has no effect.
        when (latchMethod) {
            TelemetrySDKExtension.LatchMethod.START -> startLatch.countDown()
            TelemetrySDKExtension.LatchMethod.STOP -> stopLatch.countDown()
            TelemetrySDKExtension.LatchMethod.EXPORT -> exportLatch.countDown()
        }
    }

    fun queryRecords(
        timestamp: Long,
        limit: Long,
        options: Int
    ): String {
        val appDatabase = RecordsProvider.get(context)

        return appDatabase.queryRecords(
            timestamp,
            limit,
            options
        )
    }

    fun getEnabledFeatures(): List<Map<String, String>> {
        val enabledFeatures = mutableListOf<Map<String, String>>()
        // A feature is listed only when its flag is present and true. For flags {A: true, B:
        // false} the result is [{A: description of A}].
        for (feature in TelemetrySDKConstants.Feature.values()) {
            if(TelemetrySDK.featureFlags.get(feature.name) == true) {
                Log.d(tag, "${feature.name} Feature is enabled via configuration.")
                enabledFeatures.add(
                    mapOf(feature.name to feature.getDescription())
                )
            }
        }
        return enabledFeatures
    }

    fun getProviderQueue(): ProviderQueue {
        return predefinedProviders.getPushProviders()
    }

    fun getPrivacyConfig(featureName: String):String? {
        // setPrivacyConfig stores values under the feature's display name, so this lookup needs
        // that display name; missing preferences give null.
        return DatabaseChecker.getPreferences(context)?.getString("${privacyPrefix}$featureName",null)
    }

    fun startProviderObservation() {
        // This is the flag that the SDK's start and stop check before they do any work.
        telemetrySDK.getStarted().set(true)
        Log.d(tag, "Starting Provider observation.")
    }

    fun stopProviderObservation() {
        telemetrySDK.getStarted().set(false)
        Log.d(tag, "Stopping Provider observation.")
    }

    fun registerPredefinedProviders() {
        if(registered.get()) {
            Log.w(tag, "Predefined Providers already registered. Returning.")
            return
        }
        // Pairs each group with a provider id and a keypath: the pull queue, the verbose
        // container, the runtime push queue and the error container. The registered flag is set
        // even if some of these fail, since registerProvider catches its own errors.
        registerProvider(predefinedProviders.getPullProviders(), "InternalBasePullProvider", "zt.telemetry.provider.pull.InternalBasePullProvider")
        registerProvider(predefinedProviders.getVerboseContainer(), "InternalBasePushProvider", "zt.telemetry.provider.push.InternalBasePushProvider")
        registerProvider(predefinedProviders.getPushProviders(), "ExternalBasePullProvider", "zt.telemetry.provider.pull.ExternalBasePullProvider")
        registerProvider(predefinedProviders.getErrorContainer(), "ExternalBasePushProvider", "zt.telemetry.provider.push.ExternalBasePushProvider")
        registered.set(true)
    }

    fun setPrivacyConfig(config:String?, feature: TelemetrySDKConstants.Feature) {
        DatabaseChecker.getPreferences(context)?.let {
            try {
                // SharedPreferences treats a null string as removing the key. apply writes
                // asynchronously, and failures are only logged.
                it.edit().putString("$privacyPrefix${feature.getDisplayName()}", config).apply()
            } catch(ex:Exception) {
                Log.e(tag,"Error Storing Privacy Config ${ex.message}")
            }
        }
    }

    private fun registerProvider(provider: UnmodifiedProvider, providerId: String, persistenceKeyPath: String) {
        Log.d(tag,"Registering provider $providerId on Android platform.")
        try {
            // Any exception from attach or configure is logged with the same already-attached
            // message, so the other groups still get registered.
            settings.attach(providerId, provider)
            settings.configure(
                persistenceKeyPath,
                listOf(providerId)
            )
            Log.d(tag,"Provider with identifier: $providerId registered at keypath: $persistenceKeyPath")
        } catch (ex: Exception) {
            Log.d(tag,"Provider with identifier: $providerId already attached.")
        }
    }


    enum class LatchMethod {
        START,
        STOP,
        EXPORT
    }

    class TagLogger(private val tagName: String): LogSink {
        override fun write(level: LoggerLevel, log: String) {
            when (level) {
                LoggerLevel.debug -> Log.d(tagName, log)
                LoggerLevel.info -> Log.i(tagName, log)
                LoggerLevel.warning -> Log.w(tagName, log)
                LoggerLevel.error -> Log.e(tagName, log)
            }
        }
    }

    fun enableAsmLogging() {
        Log.d(tag, "Using TelemetrySDK logging for ASM")
        // Sends the settings logger's output to the Android log under the ASMLog tag, mapping each
        // level to the call of matching severity.
        LoggerFactory.setLogger(TagLogger("ASMLog"))
    }

    fun resumeProviders() {
        predefinedProviders.resumeObserving()
    }

    fun stopProviders() {
        predefinedProviders.stopObserving()
    }
}
