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
import mm.a_2

/**
 * Registers a shake detector and reacts to detected shakes.
 */
object ShakeChangeListener : a_2.a_3 {
    private val TAG = LogTagBuilder.tagFor("ShakeChangeListener")
    private val sm: SensorManager = AppState.getInstance().context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var detector = a_2(this)
    private var registrationCount = 0
    @JvmStatic
    private val isShakeEnabled: Boolean
        get() = PreferenceSetting.RageShakeSetting.setting.getValue()

    init {
        detector.b(13)
    }

    /**
     * Sets the count to 1 even when shaking is disabled, so the next registerListener call counts
     * 2 and does not register again.
     */
    @JvmStatic
    fun startListening() {
        detector.c(sm)
        registrationCount = 1
    }

    @JvmStatic
    fun stopListening() {
        detector.e()
        registrationCount = 0
    }

    /**
     * Only the step from zero to one registers; true only then and only if the detector reports
     * success. A disabled setting leaves the count untouched.
     */
    @JvmStatic
    fun registerListener(): Boolean {
        if (!isShakeEnabled) {
            return false
        } else if (++registrationCount == 1) {
            Logger2.logDebug(TAG, "Registering Listener")
            try {
                return detector.c(sm)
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
                detector.e()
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
    override fun a() {
        Logger2.logInfo(TAG, "Shake change detected")
        unregisterListener()
        if (ConfigurationManager.getInstance().isNeverEnabled() || ConfigurationManager.getInstance().isNotSupported()) {
            FeedbackHelper.create(AppState.getInstance().context).send(ConfigurationManager.getInstance().getEmail(), null)
        } else {
            val browserActivity = LanriLorBrowserApp.getInstance().currentActivity

            if (browserActivity !is SettingsHeadersActivity) {
                AppConfig.getInstance().loadWebViewWithoutParentTab(AppState.getInstance().context)
            }
        }
    }
}
