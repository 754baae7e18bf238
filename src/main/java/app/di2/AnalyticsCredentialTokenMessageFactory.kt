package app.di2

import com.lanrilor.net.AnalyticsCredentialTokenMessage

// Factory for AnalyticsCredentialTokenMessage
object AnalyticsCredentialTokenMessageFactory {

    fun create(scope: js.a_2, params: gs.a_2): AnalyticsCredentialTokenMessage {
        return AnalyticsCredentialTokenMessage()
    }
}
