package app.di2

import com.lanrilor.sdk.configuration.ComplianceSettingsMessage

// Factory for ComplianceSettingsMessage
object ComplianceSettingsMessageFactory {

    fun create(scope: js.a_2, params: gs.a_2): ComplianceSettingsMessage {
        val url = params.a(0, String::class) as String
        val tokenArray = params.a(1, ByteArray::class) as ByteArray
        val context = rr.a_2.a(scope)
        return ComplianceSettingsMessage(url, tokenArray, context)
    }
}
