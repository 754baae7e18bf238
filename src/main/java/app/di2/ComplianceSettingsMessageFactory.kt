/*
 * Creates a ComplianceSettingsMessage from a URL string and token bytes passed as Koin parameters
 * 0 and 1, plus the Android context, which requires Koin to have been started with one.
 */
package app.di2

import org.koin.android.ext.koin.androidContext

import com.lanrilor.sdk.configuration.ComplianceSettingsMessage

// Factory for ComplianceSettingsMessage
object ComplianceSettingsMessageFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ComplianceSettingsMessage {
        val url = params.elementAt<Any>(0, String::class) as String
        val tokenArray = params.elementAt<Any>(1, ByteArray::class) as ByteArray
        val context = scope.androidContext()
        return ComplianceSettingsMessage(url, tokenArray, context)
    }
}
