/*
 * Loads the native settings library, opens the named Settings, and wraps it in a
 * SettingsAnalyticSink that the predefined provider container sends its analytics to. It then
 * exposes registration of the four predefined providers, provider start and stop, observation
 * flags, feature listing and per-feature privacy config in shared preferences. Three
 * CountDownLatch fields let one thread block in awaitLatch, for at most timeoutSeconds, until
 * another calls countDownLatch with the same LatchMethod.
 */
package com.vmware.ws1.telemetrysdk.shim

import android.content.Context
import android.util.Log

import com.vmware.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.vmware.ws1.telemetrysdk.providers.predefined.PredefinedProviders

import com.vmware.xsw.settings.Settings
import com.vmware.xsw.settings.SettingsInitializer
import com.vmware.xsw.settings.logger.LoggerAppender
import com.vmware.xsw.settings.logger.LoggerLevel
import com.vmware.xsw.settings.logger.SettingsLogger
import com.vmware.xsw.settings.providers.SettingsProvider

import sink.AnalyticSink
import sink.SettingsAnalyticSink

import provider.ObservableProvider

import registry.ProviderRegistry

import util.PreferencesHelper

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class TelemetrySDKExtension internal constructor(private val context: Context,
                                                 private val telemetrySDK: TelemetrySDK) {
    enum class LatchMethod {
        START,
        STOP,
        EXPORT
    }

    /**
     * The tag is taken from TelemetrySDK, so these logs share the SDK's tag.
     */
    private val tag = TelemetrySDK::class.java.simpleName
    /**
     * Set only after all four predefined providers have been registered.
     */
    private val registered = AtomicBoolean(false)
    private var timeoutSeconds: Long = 20
    /**
     * Each latch starts at count 1, so one countDownLatch call releases its await.
     */
    private var startLatch = CountDownLatch(1)
    private var stopLatch = CountDownLatch(1)
    private var exportLatch = CountDownLatch(1)
    private val providerContainer = PredefinedProviders.getInstance(context)
    private val settingsName = "com.vmware.feature.zt.telemetry"
    private val privacyConfigPrefix = "PrivacyConfig-"

    private var settings: Settings
    private var analyticSink: AnalyticSink


    /**
     * Attaches the provider, then binds its identifier at the keypath; an exception from either
     * step is logged as an already-attached provider and not rethrown.
     */
    private fun registerProvider(provider: SettingsProvider, identifier: String, keypath: String) {
        Log.d(tag, "Registering provider $identifier on Android platform.")
        try {
            settings.attach(identifier, provider)
            settings.configure(keypath, listOf(identifier))
            Log.d(tag, "Provider with identifier: $identifier registered at keypath: $keypath")
        } catch (e: Exception) {
            Log.d(tag, "Provider with identifier: $identifier already attached.")
        }
    }

    fun addProvider(provider: ObservableProvider) {
        providerContainer.externalBasePullProvider.addProvider(provider)
    }

    internal fun awaitLatch(latchMethod: LatchMethod) {
        try {
            // await returns false on timeout; in both outcomes the latch is replaced by a new
            // count-1 latch, since a latch at zero cannot be reset and would let every later await
            // pass at once.
            val ready = when (latchMethod) {
                LatchMethod.START -> {
                    startLatch.await(timeoutSeconds, TimeUnit.SECONDS).also {
                        startLatch = CountDownLatch(1)    // Need to create a new instance
                    }
                }
                LatchMethod.STOP -> {
                    stopLatch.await(timeoutSeconds, TimeUnit.SECONDS).also {
                        stopLatch = CountDownLatch(1)
                    }
                }
                LatchMethod.EXPORT -> {
                    exportLatch.await(timeoutSeconds, TimeUnit.SECONDS).also {
                        exportLatch = CountDownLatch(1)
                    }
                }
                else -> false
            }
            // A timeout is only logged; the caller continues as if released.
            if (!ready) {
                Log.e(tag, "Await for $latchMethod callback timed out.")
            }
        } catch (e: Exception) {
            // If await throws, for example on interruption, the also block never runs, so the old
            // latch is kept.
            Log.e(tag, "Await for $latchMethod threw exception: ${e.localizedMessage}")
        }
    }

    internal fun countDownLatch(latchMethod: LatchMethod) {
        // If this runs before awaitLatch, that await returns at once; further calls on a latch
        // already at zero do nothing.
        when (latchMethod) {
            LatchMethod.START -> startLatch.countDown()
            LatchMethod.STOP -> stopLatch.countDown()
            LatchMethod.EXPORT -> exportLatch.countDown()
            else -> { }
        }
    }

    /**
     * Builds one single-entry map per feature whose flag is true, name to identifier. Example: if
     * featureFlags holds only "ZeroTrust" to true, the result is a list with one map from
     * "ZeroTrust" to ZeroTrust's identifier. Missing or false flags are left out.
     */
    internal val featureStates: List<HashMap<String, String>>
        get() {
            val featureStateList = mutableListOf<HashMap<String, String>>()
            for (feature in TelemetrySDKConstants.Feature.values()) {
                if (TelemetrySDK.featureFlags[feature.name] == true) {
                    Log.d(tag, "${feature.name} Feature is enabled via configuration.")
                    featureStateList.add(hashMapOf(feature.name to feature.identifier))
                }
            }

            return featureStateList
        }

    /**
     * Same object addProvider adds to.
     */
    internal val providerRegistry: ProviderRegistry
        get() = providerContainer.externalBasePullProvider

    /**
     * Returns null when preferences are unavailable or nothing is stored under the prefix plus
     * this name.
     */
    fun getPrivacyConfig(featureName: String): String? {
        return PreferencesHelper.getPreferences(context)?.getString(privacyConfigPrefix+featureName, null)
    }

    /**
     * Only sets the shared flag on TelemetrySDK; providers are started by startProviders.
     */
    fun startObservation() {
        telemetrySDK.observationEnabled.set(true)
        Log.d(tag, "Starting Provider observation.")
    }

    fun stopObservation() {
        telemetrySDK.observationEnabled.set(false)
        Log.d(tag, "Stopping Provider observation.")
    }

    fun registerPredefinedProviders() {
        if (registered.get()) {
            Log.w(tag, "Predefined Providers already registered. Returning.")
            return
        }

        // Each provider is attached under its identifier and configured at its own pull or push
        // keypath.
        registerProvider(providerContainer.internalBasePullProvider, "InternalBasePullProvider", "zt.telemetry.provider.pull.InternalBasePullProvider")
        registerProvider(providerContainer.internalBasePushProvider, "InternalBasePushProvider", "zt.telemetry.provider.push.InternalBasePushProvider")
        registerProvider(providerContainer.externalBasePullProvider, "ExternalBasePullProvider", "zt.telemetry.provider.pull.ExternalBasePullProvider")
        registerProvider(providerContainer.externalBasePushProvider, "ExternalBasePushProvider", "zt.telemetry.provider.push.ExternalBasePushProvider")
        registered.set(true)
    }

    /**
     * The key is the prefix plus feature.featureName, so getPrivacyConfig reads it back only when
     * given that same featureName string.
     */
    fun storePrivacyConfig(privacyConfig: String?, feature: TelemetrySDKConstants.Feature) {
        val sharePrefs = PreferencesHelper.getPreferences(context)
        sharePrefs?.let {
            try {
                // apply writes to disk in the background; the try catches only exceptions thrown
                // while editing.
                it.edit().putString(privacyConfigPrefix + feature.featureName, privacyConfig).apply()
            }catch (exp: Exception){
                Log.e(tag, "Error Storing Privacy Config " + exp.message)
            }
        }
    }

    /**
     * Maps settings logger levels onto android.util.Log under the given tag; any other level is
     * dropped.
     */
    class TelemetrySDKLogger(private val tag: String) : LoggerAppender {
        override fun log(level: LoggerLevel, log: String) {
            when(level) {
                LoggerLevel.debug -> {
                    Log.d(tag, log)
                }
                LoggerLevel.info -> {
                    Log.i(tag, log)
                }
                LoggerLevel.warning -> {
                    Log.w(tag, log)
                }
                LoggerLevel.error -> {
                    Log.e(tag, log)
                }
                else -> { }
            }
        }
    }

    fun enableAsmLogging() {
        Log.d(tag, "Using TelemetrySDK logging for ASM")
        // Routes the settings library's log output through Log with the tag ASMLog.
        SettingsLogger.setAppender(TelemetrySDKLogger("ASMLog"))
    }

    fun stopProviders() {
        providerContainer.stopProviders()
    }

    fun startProviders() {
        providerContainer.startProviders()
    }

    init {
        // Runs after all property initializers, so providerContainer is already set when it gets
        // the sink; the library is loaded before SettingsInitializer.initialize and
        // Settings.getByName run.
        System.loadLibrary("settings_jni")
        SettingsInitializer.initialize()

        settings = Settings.getByName(settingsName)
        analyticSink = SettingsAnalyticSink(settings)
        providerContainer.setListener(analyticSink)
    }
}
