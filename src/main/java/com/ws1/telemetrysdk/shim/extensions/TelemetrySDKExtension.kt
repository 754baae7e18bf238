/*
 * Wraps a TelemetrySDK instance with Android-side setup and helpers. The init block loads the
 * settings_jni native library, initializes the settings layer, looks up the feature package's
 * Settings and gives a BatteryListenerImpl to the shared PredefinedProviderManager. The manager's
 * four predefined providers are attached to that same Settings object once, each under its own
 * identifier and keypath. Start, stop and export are synchronized through three one-shot latches:
 * a caller blocks in awaitLatch until another thread calls releaseLatch for the same method or the
 * timeout passes. Observation, collection, metric queries and feature listing delegate to the SDK
 * flag, the provider manager, MetricsStorage or the static feature flags.
 */
package com.ws1.telemetrysdk.shim.extensions

import android.content.Context
import android.util.Log
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.providers.predefined.PredefinedProviderManager
import com.ws1.xsw.settings.Settings
import com.ws1.xsw.settings.SettingsInitializer
import com.ws1.xsw.settings.logger.SettingsLogger
import com.ws1.xsw.settings.providers.SettingsProvider
import cp.TelemetrySDK
import ko.BatteryListener
import ko.BatteryListenerImpl
import mo.TelemetryProvider
import no.MetricsStorage
import zo.ExternalPullProvider
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class TelemetrySDKExtension(private val context: Context, private val telemetrySDK: TelemetrySDK) {

    /**
     * Selects which of the three latches awaitLatch and releaseLatch act on.
     */
    enum class LatchMethod {
        START, STOP, EXPORT
    }

    private val logTag : String = TelemetrySDK::class.java.simpleName

    private val providerManager = PredefinedProviderManager.getInstance(context)

    /**
     * Set only after all four predefined providers have gone through registerProvider, so later
     * calls to registerPredefinedProviders return early.
     */
    private val providersRegistered = AtomicBoolean(false)

    /**
     * Maximum wait in seconds for each awaitLatch call.
     */
    private var timeoutSeconds : Long = 20

    /**
     * Each latch starts at count 1, so a single releaseLatch opens it, and awaitLatch swaps in a
     * fresh one after waiting. A release that arrives before the wait makes that wait return at
     * once.
     */
    private var startLatch = CountDownLatch(1)
    private var stopLatch = CountDownLatch(1)
    private var exportLatch = CountDownLatch(1)

    private val settings : Settings

    private val configObserver : BatteryListener

    /**
     * The native library is loaded and the settings layer initialized before Settings.getByName
     * runs. The resulting settings object backs both the listener and every later provider
     * registration.
     */
    init{
        System.loadLibrary("settings_jni")

        // initialize SettingsSDK
        SettingsInitializer.initialize()

        settings = Settings.getByName(TelemetrySDKConstants.featurePackage)
        configObserver = BatteryListenerImpl(settings)
        providerManager.setBatteryListener(configObserver)
    }

    /**
     * Attaches the provider under identifier, then binds keypath to a one-element list holding
     * that identifier. Any exception from either step is caught and logged at debug level as
     * already attached, so the caller goes on to the next provider. If attach succeeds but
     * configure throws, the keypath stays unbound.
     */
    private fun registerProvider(provider: SettingsProvider, identifier: String, keypath: String) {
        Log.d(logTag, "Registering provider $identifier on Android platform.")
        try {
            settings.attach(identifier, provider)
            settings.configure(keypath, listOf(identifier))
            Log.d(logTag, "Provider with identifier: $identifier registered at keypath: $keypath")
        } catch (ex: Exception) {
            Log.d(logTag, "Provider with identifier: $identifier already attached.")
        }

    }

    fun addProvider(provider: TelemetryProvider) {
        providerManager.externalPullProvider().addProvider(provider)
    }

    /**
     * Waits up to timeoutSeconds for the chosen latch, then replaces it with a new unreleased
     * latch whether the wait succeeded or timed out, so each await pairs with one release. A
     * timeout logs an error and returns normally. An interrupt or other exception is logged and
     * skips the replacement, leaving the old latch in place.
     */
    fun awaitLatch(latchMethod: LatchMethod) {
        try {
            val result = when (latchMethod) {
                LatchMethod.START -> {
                    val result = startLatch.await(timeoutSeconds, TimeUnit.SECONDS)
                    startLatch = CountDownLatch(1)
                    result
                }

                LatchMethod.STOP -> {
                    val result = stopLatch.await(timeoutSeconds, TimeUnit.SECONDS)
                    stopLatch = CountDownLatch(1)
                    result
                }

                LatchMethod.EXPORT -> {
                    val result = exportLatch.await(timeoutSeconds, TimeUnit.SECONDS)
                    exportLatch = CountDownLatch(1)
                    result
                }
            }

            if (!result) {
                Log.e(logTag, "Await for $latchMethod callback timed out.")
            }
        } catch (e: Exception) {
            Log.e(logTag, "Await for $latchMethod threw exception: ${e.localizedMessage}")
        }
    }

    /**
     * Counts down whichever latch is current. If this runs after a timed-out await has already
     * swapped latches, it opens the new latch, and the next await for that method returns
     * immediately.
     */
    fun releaseLatch(latchMethod: LatchMethod) {
        when (latchMethod) {
            LatchMethod.START -> startLatch.countDown()
            LatchMethod.STOP -> stopLatch.countDown()
            LatchMethod.EXPORT -> exportLatch.countDown()
        }
    }

    /**
     * Passes the time range and count limit straight to the MetricsStorage singleton and returns
     * its string unchanged.
     */
    fun fetchMetrics(startTime: Long, endTime: Long, maxNumMetrics: Int): String {
        val asmStorage = MetricsStorage.getInstance(context)
        return asmStorage.getMetrics(startTime, endTime, maxNumMetrics)
    }

    /**
     * Walks the Feature enum in declaration order and keeps only entries whose flag is exactly
     * true; missing or null flags count as disabled. Example: flags {A=true, B=false} give a
     * one-element list mapping A to its description.
     */
    fun getEnabledFeatures(): List<Map<String, String>> {
        val enabledFeatures = mutableListOf<Map<String, String>>()
        for (feature in TelemetrySDKConstants.Feature.values()) {
            if (TelemetrySDK.featureFlags[feature.name] == true) {
                Log.d(logTag, "${feature.name} Feature is enabled via configuration.")
                enabledFeatures.add(mapOf(feature.name to feature.getDescription()))
            }
        }
        return enabledFeatures
    }

    fun getProviderRegistry(): ExternalPullProvider {
        return providerManager.externalPullProvider()
    }

    /**
     * Only flips the SDK's shared observation flag.
     */
    fun startObservation() {
        telemetrySDK.observationFlag().set(true)
        Log.d(logTag, "Starting Provider observation.")
    }

    fun stopObservation() {
        telemetrySDK.observationFlag().set(false)
        Log.d(logTag, "Stopping Provider observation.")
    }

    /**
     * Registers the internal and external pull and push providers in a fixed order, each at a
     * keypath that ends with its own identifier.
     */
    fun registerPredefinedProviders() {
        if (providersRegistered.get()) {
            Log.w(logTag, "Predefined Providers already registered. Returning.")
            return
        }

        registerProvider(providerManager.internalPullProvider(), "InternalBasePullProvider", "zt.telemetry.provider.pull.InternalBasePullProvider")
        registerProvider(providerManager.internalPushProvider(), "InternalBasePushProvider", "zt.telemetry.provider.push.InternalBasePushProvider")
        registerProvider(providerManager.externalPullProvider(), "ExternalBasePullProvider", "zt.telemetry.provider.pull.ExternalBasePullProvider")
        registerProvider(providerManager.externalPushProvider(), "ExternalBasePushProvider", "zt.telemetry.provider.push.ExternalBasePushProvider")

        providersRegistered.set(true)
    }

    /**
     * Replaces the settings-layer log handler with a TagLogger using the ASMLog tag, so those
     * messages reach logcat.
     */
    fun enableAsmLogging() {
        Log.d(logTag, "Using TelemetrySDK logging for ASM")
        SettingsLogger.setLogHandler(TagLogger("ASMLog"))
    }

    /**
     * Starting and stopping collection is left entirely to the provider manager.
     */
    fun startCollection() { providerManager.startCollection() }

    fun stopCollection() { providerManager.stopCollection() }
}
