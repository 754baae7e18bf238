/*
 * Watches cellular signal strength and reports an analytics event when the level falls to the
 * critical threshold or below and differs from the last critical level reported. How it registers
 * depends on the API level: 31 and up uses a TelephonyCallback run on the executor, 29–30 uses a
 * PhoneStateListener bound to that executor, and older versions register a listener on a Looper
 * prepared inside an executor task. start does nothing without READ_PHONE_STATE, and stopListening
 * undoes whichever registration the same API level chose.
 */
package app.signal

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyCallback
import android.telephony.TelephonyCallback.SignalStrengthsListener
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import listeners.AnalyticsListener
import app.coroutines.newSingleThreadContext
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType
import app.telemetry2.AppOpsChecker
import app.telemetry2.ProviderFactory
import serializers.StringType
import serialization.AnalyticsEngine
import providers.ObservableProvider
import java.util.concurrent.Executor

class SignalStrengthMonitor private constructor(private val context: Context) :
    ObservableProvider<AnalyticsListener> {

    companion object : ProviderFactory<SignalStrengthMonitor>(::SignalStrengthMonitor)

    private val telephonyManager: TelephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    /**
     * Set only on the pre-29 path, by listenOnLooperThread, so stopListening can quit the loop
     * that task is blocked in.
     */
    private var looper: Looper? = null
    // Set by stopListening so a looper task that has not run yet does not register; guarded by this.
    private var stopRequested = false
    /**
     * Runs the callbacks on API 29 and up; below that, its thread hosts the Looper the listener is
     * bound to.
     */
    private val executor: Executor by lazy { newSingleThreadContext("CellSignalStrength").executor }

    // Highest signal level that is reported as critical
    private val levelThreshold: Int = 1

    // Use this to tell whether we should emit a critical event. We emit an event **only** when the value changes.
    private var lastLevel = 10

    override var listener: AnalyticsListener? = null

    /**
     * Only built on API 31 and up, which is why start and stopListening can use !! behind the same
     * version check.
     */
    val telephonyCallback: TelephonyCallback? by lazy {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> SignalStrengthCallback()
            else -> null
        }
    }

    /*
     * Use PhoneStateListener instead of SignalStrengthsListener where SDK < 31 (S)
     */

    val phoneStateListener: PhoneStateListener by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ExecutorPhoneStateListener(executor)
        } else {
            // The no-argument constructor binds callbacks to the constructing thread's Looper, so
            // below 29 this lazy value is first read in listenOnLooperThread after Looper.prepare.
            DefaultPhoneStateListener()
        }
    }

    override fun start() {

        if (!AppOpsChecker.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            return
        }

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                telephonyManager.registerTelephonyCallback(executor, telephonyCallback!!)
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
            }

            else -> {
                // Cleared so that starting again after a stop lets the new looper task register.
                synchronized(this) { stopRequested = false }
                // The task occupies the executor thread in Looper.loop until stopListening quits
                // the looper.
                executor.execute { listenOnLooperThread() }
            }
        }
    }

    override fun stopListening() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                telephonyManager.unregisterTelephonyCallback(telephonyCallback!!)
            }

            else -> {
                // Sharing the lock with listenOnLooperThread means either the task sees
                // stopRequested and skips registering, or it has already published looper for this
                // block to quit.
                synchronized(this) {
                    stopRequested = true
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
                    looper?.quitSafely()
                    looper = null
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private inner class SignalStrengthCallback() : TelephonyCallback(), SignalStrengthsListener {
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
            handleSignalStrength(signalStrength)
        }
    }

    /**
     * Prepares a looper on the current thread, registers the listener there and blocks in the loop
     */
    private fun listenOnLooperThread() {
        synchronized(this) {
            if (stopRequested) return
            Looper.prepare()
            looper = Looper.myLooper()
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
        }
        // Left outside the lock because loop blocks; holding it here would keep stopListening from
        // ever getting the lock.
        Looper.loop()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private inner class ExecutorPhoneStateListener(executor: Executor) : PhoneStateListener(executor) {
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
            handleSignalStrength(signalStrength)
        }
    }

    /**
     * Listener used below API level 29
     */
    private inner class DefaultPhoneStateListener : PhoneStateListener() {
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
            handleSignalStrength(signalStrength)
        }
    }

    fun handleSignalStrength(signalStrength: SignalStrength?) {
        // A null SignalStrength is ignored, leaving lastLevel unchanged.
        signalStrength?.level?.let { level ->

            if (level <= levelThreshold) {
                // lastLevel starts at 10 and only changes for critical levels, so the sequence 1,
                // 1, 0, 3, 1 reports 1, then 0, then 1, while 1, 3, 1 reports only the first 1.
                if (level != lastLevel) {
                    // a critical level alone is not enough; the value must also have changed
                    lastLevel = level

                    listener?.let {
                        AnalyticsEngine.instance.initialize()
                        val value = AnalyticsEngine.instance.createValue(StringType, "")
                        it.observe(
                            Analytic(
                                eventId = "critical_cell_strength",
                                payload = value,
                                eventType = AnalyticType.Event,
                                source = TelemetrySDKConstants.Feature.DEX
                            )
                        )
                    }
                }
            }
        }
    }
}
