/*
 * Detects dex mode by reading two fields of the platform Configuration through reflection. The
 * class's SEM_DESKTOP_MODE_ENABLED field gives the value meaning "on", and the instance's
 * semDesktopModeEnabled field gives the current value; the result is true only when they are
 * equal. If either field is missing or reflection fails, the exception kind is logged and the
 * answer is false.
 */
package com.lanrilor.browser.ui.views

import android.content.res.Configuration
import java.lang.reflect.Field
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2

object DexConfig {

    private const val SEM_DESKTOP_MODE_ENABLED = "SEM_DESKTOP_MODE_ENABLED"
    private const val SEM_DESKTOP_MODE_ENABLED_VALUE = "semDesktopModeEnabled"
    private val logTag = LogTagBuilder.tagFor("DexConfig")

    @JvmStatic
    fun isDexConfigured(configuration: Configuration): Boolean {
        try {
            val semDesktopModeEnabledField: Field =
                configuration.javaClass.getField(SEM_DESKTOP_MODE_ENABLED)
            // The Class object is passed as the target, so this read works only for a static
            // field, whose target argument is ignored; otherwise getInt throws
            // IllegalArgumentException, which is caught below.
            val semDesktopModeEnabledOnValue: Int =
                semDesktopModeEnabledField.getInt(configuration.javaClass)
            val semDesktopModeEnabledValueField: Field =
                configuration.javaClass.getField(SEM_DESKTOP_MODE_ENABLED_VALUE)

            if (semDesktopModeEnabledOnValue == semDesktopModeEnabledValueField.getInt(configuration)) {
                Logger2.logDebug(logTag, "App running in dex mode")
                return true
            }
        } catch (noSuchFieldException: NoSuchFieldException) {
            Logger2.logDebug(logTag, "NoSuchFieldException when checking for dex mode")
        } catch (illegalAccessException: IllegalAccessException) {
            Logger2.logDebug(logTag, "IllegalAccessException when checking for dex mode")
        } catch (illegalArgumentException: IllegalArgumentException) {
            Logger2.logDebug(logTag, "IllegalArgumentException when checking for dex mode")
        }
        return false
    }
}
