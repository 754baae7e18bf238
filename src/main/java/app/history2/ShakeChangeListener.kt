/*
 * Turns device shakes into either a feedback email or a web-view load, using a seismic
 * ShakeDetector driven by the system sensor service. registerListener and unregisterListener keep
 * a reference count so that callers share one running detector, and both do nothing while the
 * rage-shake preference is off. startListening and stopListening bypass that setting and force the
 * count to 1 or 0. When a shake is heard, hearShake first releases one registration and then picks
 * its action from ConfigurationManager.
 */
package app.history2

import android.content.Context
import android.hardware.SensorManager
import app.browser.controller.AppConfig
import app.browser.settings.PreferenceSetting
import app.browser.util2.FeedbackHelper
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.state.AppState
import com.lanrilor.browser.LanriLorBrowserApp
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.ui.SettingsHeadersActivity
import com.squareup.seismic.ShakeDetector

/**
 * Registers a shake detector and reacts to detected shakes.
 */
object ShakeChangeListener : ShakeDetector.Listener {
    private val TAG = LogTagBuilder.tagFor("ShakeChangeListener")
    private val sm: SensorManager = AppState.getInstance().context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var detector = ShakeDetector(this)
    /**
     * The detector is started by registerListener only when this count goes from 0 to 1.
     */
    private var registrationCount = 0
    @JvmStatic
    private val isShakeEnabled: Boolean
        get() = PreferenceSetting.RageShakeSetting.value as Boolean

    init {
        detector.setSensitivity(13)
    }

    @JvmStatic
    fun startListening() {
        detector.start(sm)
        registrationCount = 1
    }

    @JvmStatic
    fun stopListening() {
        detector.stop()
        registrationCount = 0
    }

    @JvmStatic
    fun registerListener(): Boolean {
        if (!isShakeEnabled) {
            return false
        } else if (++registrationCount == 1) {
            Logger2.logDebug(TAG, "Registering Listener")
            try {
                return detector.start(sm)
            } catch (e: Exception) {
                Logger2.logErrorWithThrowable(TAG, "handled exception while Registering Listener", e)
            }
        } else {
            Logger2.logDebug(TAG, "Listener already registered")
        }
        return false
    }

    @JvmStatic
    fun unregisterListener(): Boolean {
        if (!isShakeEnabled) {
            return false
        } else if (--registrationCount <= 0) {
            try {
                Logger2.logDebug(TAG, "Un-Registering Listener")
                registrationCount = 0
                detector.stop()
            } catch (e: Exception) {
                Logger2.logErrorWithThrowable(TAG, "handled exception while Un-Registering Listener", e)
            }
            return true
        } else {
            Logger2.logDebug(TAG, "Listener not registered before. Hence Not un-registering")
            return false
        }
    }

    // Called by the detector when a shake is detected
    override fun hearShake() {
        Logger2.logInfo(TAG, "Shake change detected")
        // If other registrations remain, the detector keeps running after this shake.
        unregisterListener()
        if (ConfigurationManager.getInstance().isNeverEnabled() || ConfigurationManager.getInstance().isNotSupported()) {
            FeedbackHelper.create(AppState.getInstance().context).send(ConfigurationManager.getInstance().getEmail(), null)
        } else {
            val browserActivity = LanriLorBrowserApp.getInstance().currentActivity

            // While the settings screen is the current activity, a shake does nothing further.
            if (browserActivity !is SettingsHeadersActivity) {
                AppConfig.getInstance().loadWebViewWithoutParentTab(AppState.getInstance().context)
            }
        }
    }
}
