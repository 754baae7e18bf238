package app.di2

import android.content.Context
import app.security.DefaultSecurityProvider
import app.security.SecurityProvider

object SecurityProviderLambda {
    fun create(scope: js.a_2, params: gs.a_2): SecurityProvider {
        return DefaultSecurityProvider(scope.e(Context::class, null, null) as Context)
    }
}
