/*
 * Koin factory that returns a new AnalyticsCredentialTokenMessage; neither the scope nor the
 * parameters are read.
 */
package app.di2

import com.lanrilor.net.AnalyticsCredentialTokenMessage

// Factory for AnalyticsCredentialTokenMessage
object AnalyticsCredentialTokenMessageFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): AnalyticsCredentialTokenMessage {
        return AnalyticsCredentialTokenMessage()
    }
}
