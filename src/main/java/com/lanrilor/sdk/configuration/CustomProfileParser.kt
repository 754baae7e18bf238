package com.lanrilor.sdk.configuration

import android.content.Context
import app.sdksettings.SdkSettingsRepositoryImpl
import org.json.JSONException
import org.json.JSONObject
import org.koin.java.KoinJavaComponent

/**
 * The custom settings (JSON) that the console's SDK profile carries.
 */
object CustomProfileParser {

    private fun customSettings(): String =
        SdkSettingsRepositoryImpl(KoinJavaComponent.get(Context::class.java)).customSettings ?: ""

    @JvmStatic
    fun isAvailable(): Boolean = customSettings().isNotBlank()

    @JvmStatic
    @Throws(JSONException::class)
    fun parse(): JSONObject = JSONObject(customSettings())
}
