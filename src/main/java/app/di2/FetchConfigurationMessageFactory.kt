/*
 * Creates a FetchConfigurationMessage from three ordered Koin parameters (request URL, user agent,
 * token bytes) and the Android context held by Koin.
 */
package app.di2

import org.koin.android.ext.koin.androidContext

import com.lanrilor.ixraria.FetchConfigurationMessage

// Factory for FetchConfigurationMessage
object FetchConfigurationMessageFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): FetchConfigurationMessage {
        val requestUrl = params.elementAt<Any>(0, String::class) as String
        // Index 0 and index 1 are both String, so swapping URL and user agent passes the type
        // checks and is not caught here.
        val userAgent = params.elementAt<Any>(1, String::class) as String
        val token = params.elementAt<Any>(2, ByteArray::class) as ByteArray
        val context = scope.androidContext()
        return FetchConfigurationMessage(requestUrl, userAgent, token, context)
    }
}
