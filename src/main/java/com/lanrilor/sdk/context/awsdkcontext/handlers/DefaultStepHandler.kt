/*
 * Chain step that reads the custom settings string from the SDK configuration, parses it as JSON,
 * and stores the browser PAC URL and mode in the shared preferences before passing control to the
 * next handler; parse errors are only logged, so the chain still continues.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers

import android.text.TextUtils
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import org.json.JSONException
import org.json.JSONObject
import app.util.Logger2 as Logger

/**
 * Handler used to apply custom settings.
 */
class DefaultStepHandler : SDKBaseHandler() {
    companion object {
        private val TAG = "PacURLHandler"
    }

    override fun handle(dataModel: SDKDataModel) {
        reportProgress(dataModel)
        applyCustomSettings()
        handleNextHandler(dataModel)
    }

    /**
     * Reads the custom settings and stores the browser PAC settings in the preferences.
     *
     * Expecting a JSON structure containing "BrowserPacURL" and "BrowserPacMode".
     */
    private fun applyCustomSettings() {
        val customSettings = SDKContextHolder.getInstance().sdkConfiguration.getString("CustomSettingsV2", "CustomSettings")
        if (!TextUtils.isEmpty(customSettings)) {
            var jsonCustomSettings = customSettings
            // Braces are added only where missing, so a bare body such as
            // "BrowserPacURL":"x","BrowserPacMode":"1" becomes a full object, while text already
            // wrapped in braces is left unchanged.
            if (!jsonCustomSettings.startsWith("{")) {
                jsonCustomSettings = "{$jsonCustomSettings"
            }
            if (!jsonCustomSettings.endsWith("}")) {
                jsonCustomSettings = "$jsonCustomSettings}"
            }
            try {
                val jsonObject = JSONObject(jsonCustomSettings)
                val prefs = SDKContextHolder.getInstance().preferences
                // Apply browser PAC settings
                prefs.edit().putString(
                    "BrowserPacURL",
                    jsonObject.getString("BrowserPacURL")
                ).apply()
                // The mode is read as a string and converted with Integer.valueOf, so "2" stores 2
                // while "auto" throws NumberFormatException; because each edit is applied on its
                // own, the URL is already saved when the mode fails.
                prefs.edit().putInt(
                    "BrowserPacMode",
                    Integer.valueOf(jsonObject.getString("BrowserPacMode"))
                ).apply()
            } catch (je: JSONException) {
                Logger.error(TAG, "Custom settings parse error", je)
            } catch (ne: NumberFormatException) {
                Logger.error(TAG, "Custom settings parse error", ne)
            }
        }
    }
}
