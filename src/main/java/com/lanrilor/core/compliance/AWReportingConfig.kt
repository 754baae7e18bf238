package com.lanrilor.core.compliance

import android.content.Context
import android.content.SharedPreferences
import app.util.Logger2
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import compliance.PreferenceStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.net.HttpURLConnection

/**
 * The store ComplianceReporter works through: values are kept encrypted by the SDK context's key
 * provider, and hasKey posts the report payload to the console with the SDK's HMAC.
 */
class AWReportingConfig : PreferenceStore, KoinComponent {

    override fun getPreferences(): SharedPreferences =
        get<Context>().getSharedPreferences("compliance_policy_status", Context.MODE_PRIVATE)

    override fun getStoredString(key: String): String? = get<SDKContext>().getKeyProvider().encryptText(key)

    override fun getStringValue(key: String): String? =
        try {
            get<SDKContext>().getKeyProvider().decryptText(key)
        } catch (e: Exception) {
            Logger2.info("AWReportingConfig", "stored value not readable: " + e.message)
            null
        }

    override fun isStorageReady(): Boolean {
        val sdkContext = get<SDKContext>()
        return sdkContext.getState() != SDKContext.State.IDLE && sdkContext.getKeyProvider().isReady()
    }

    override fun hasKey(key: String): Boolean {
        val sdkDataModel = get<SDKDataModel>()
        val serverUrl = sdkDataModel.getServerUrl()
        val hmac = sdkDataModel.getHmac()
        if (serverUrl.isNullOrBlank() || hmac == null || hmac.isEmpty()) {
            return false
        }
        return try {
            val message = get<ComplianceReportMessage> { parametersOf(serverUrl + REPORT_PATH, hmac, key) }
            message.send()
            message.responseStatusCode == HttpURLConnection.HTTP_OK || message.responseStatusCode == HttpURLConnection.HTTP_NO_CONTENT
        } catch (e: Exception) {
            Logger2.error("compliance report not sent", e)
            false
        }
    }

    private companion object {
        const val REPORT_PATH = "/deviceservices/awmdmsdk/v3/samples/compliance"
    }
}
