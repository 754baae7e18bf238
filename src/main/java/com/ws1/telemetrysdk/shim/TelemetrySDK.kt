/*
 * Holds the SDK entry point, which owns an extension for providers, settings and latches, and a
 * shim that drives the telemetry module through events. Calls that touch the module are submitted
 * as jobs to a dispatch queue. Each of those jobs ends by waiting on a matching latch in the
 * extension until the latch is released or its timeout passes. A delegate must be set before
 * start, and the extension, not start or stop, sets and clears the started flag.
 */
package com.ws1.telemetrysdk.shim

import android.content.Context
import android.util.Log
import callbacks.TelemetrySDKDelegate
import com.ws1.telemetrysdk.constants.TelemetrySDKChameleonEvents
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.data.export.ExportDataType
import com.ws1.telemetrysdk.data.export.ExportFormatType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.json.JSONObject
import payload.ExportData
import provider.PullableProvider
import app.telemetry2.JobQueue
import app.telemetry2.ProviderFactory
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class TelemetrySDK private constructor(context: Context) {
    companion object TelemetrySDKFactory {
        /**
         * Read by the extension's getEnabledFeatures, where only keys mapped to true count; it is
         * a plain HashMap shared by all instances.
         */
        @JvmField
        var featureFlags: HashMap<String, Boolean> = HashMap<String, Boolean>()

        /**
         * Delegates to a holder built on ProviderFactory with the private constructor, so
         * instances are created only through it.
         */
        fun getInstance(context: Context): TelemetrySDK {
            return TelemetrySDKHolder.get(context)
        }

        private object TelemetrySDKHolder : ProviderFactory<TelemetrySDK, Context>(::TelemetrySDK)
    }

    private val tag = TelemetrySDK::class.java.simpleName
    private var delegate: TelemetrySDKDelegate? = null
    private val started = AtomicBoolean(false)
    private val dispatchQueue = JobQueue("TSDKDispatchQueue")
    private val extension: TelemetrySDKExtension
    private val chameleon: ChameleonTelemetryShim

    init {
        try {
            Log.d(tag,"Initializing Telemetry SDK")
            extension = TelemetrySDKExtension(context, this)
            chameleon = ChameleonTelemetryShim(context, this)

            // A false result from setup aborts construction with an exception, so no instance is
            // built around a module that failed setup.
            if (!chameleon.setupTelemetryModule()) {
                throw Exception("Chameleon could not be initialized.")
            }
        } catch (ex: Exception) {
            throw ex
        }
    }

    fun addPullableProvider(provider: PullableProvider) {
        Log.d(tag, "Adding Pullable Provider.")
        extension.addProvider(provider)
    }

    fun exportData(exportFormatType: ExportFormatType, exportDataType: ExportDataType, feature: TelemetrySDKConstants.Feature?, completion: (String?) -> Unit) {
        dispatchQueue.submit {
            // The completion is added before the event is emitted, so it is already registered
            // when the event goes out; the job then holds for up to the extension's timeout.
            chameleon.exportCallbacks.add(completion)
            chameleon.chameleonContext!!.emitEvent(
                    TelemetrySDKChameleonEvents.EXPORT.toString(),
                    Json.encodeToString(ExportData(exportFormatType, exportDataType, feature?.getDisplayName())),
                true
            )

            extension.awaitLatch(TelemetrySDKExtension.LatchMethod.EXPORT)
        }
    }

    fun getStarted(): AtomicBoolean {
        return started
    }

    fun setPrivacyConfig(config:Map<String, Any>?, feature: TelemetrySDKConstants.Feature) {
        dispatchQueue.submit {
            // Any exception while converting the map gives null, which is stored as null and sent
            // to the module as the text "null".
            val configStr = try { JSONObject(config).toString() } catch (ex: Exception) { null }

            getExtension().setPrivacyConfig(configStr, feature)

            chameleon.chameleonContext!!.emitEvent(
                TelemetrySDKChameleonEvents.PRIVACY_CONFIG_UPDATE.toString(), configStr ?: "null",
                false
            )
        }
    }

    fun getDelegate(): TelemetrySDKDelegate? {
        return delegate
    }

    fun getExtension(): TelemetrySDKExtension {
        return extension
    }

    fun setDelegate(delegate: TelemetrySDKDelegate?) {
        this.delegate = delegate
    }

    fun start() {
        try {
            if(delegate == null) {
                // Thrown on the caller's thread before anything is queued; the surrounding catch
                // rethrows it unchanged.
                throw Exception("TelemetrySDK Delegate is not set!")
            }

            dispatchQueue.submit {
                // The extension's startProviderObservation sets this flag, not this job, so a
                // start is refused only after that method has run.
                if(started.get()) {
                    Log.e(tag, "Trying to start an already started TelemetrySDK.")
                    return@submit
                }

                extension.enableAsmLogging()
                // Registration runs once per extension because the extension keeps its own flag,
                // while resume runs on every start that gets this far.
                extension.registerPredefinedProviders()
                
                extension.resumeProviders()
                
                if(!chameleon.startTelemetryModule()) {
                    Log.e(tag, "Failed to evaluate start TelemetrySDK command.")
                    // On failure the delegate receives an error, but the job still waits on the
                    // START latch until it is released or times out.
                    delegate?.bootComplete(Exception("Failed to evaluate start TelemetrySDK command."))
                }

                extension.awaitLatch(TelemetrySDKExtension.LatchMethod.START)
            }
        } catch (ex: Exception) {
            throw ex
        }
    }

    fun stop() {
        dispatchQueue.submit {
            if(!started.get()) {
                Log.e(tag, "Trying to stop an already stopped TelemetrySDK.")
                return@submit
            }

            Log.d(tag, "Stopping SDK from Android platform.")

            // Providers are stopped before the module, and the started flag stays set until the
            // extension's stopProviderObservation clears it.
            extension.stopProviders()

            if(!chameleon.stopTelemetryModule()) {
                Log.e(tag, "Failed to evaluate stop TelemetrySDK command.")
                delegate?.sdkStopped(Exception("Failed to evaluate stop TelemetrySDK command."))
            }
            extension.awaitLatch(TelemetrySDKExtension.LatchMethod.STOP)
        }
    }
}
