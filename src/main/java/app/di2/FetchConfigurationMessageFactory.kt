package app.di2

import com.lanrilor.ixraria.FetchConfigurationMessage

// Factory for FetchConfigurationMessage
object FetchConfigurationMessageFactory {

    fun create(scope: js.a_2, params: gs.a_2): FetchConfigurationMessage {
        val requestUrl = params.a(0, String::class) as String
        val userAgent = params.a(1, String::class) as String
        val token = params.a(2, ByteArray::class) as ByteArray
        val context = rr.a_2.a(scope)
        return FetchConfigurationMessage(requestUrl, userAgent, token, context)
    }
}
