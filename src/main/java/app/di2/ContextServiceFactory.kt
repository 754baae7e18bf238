package app.di2

import android.content.Context
import app.login.check.SecureAppRefreshTask

// Factory for SecureAppRefreshTask
object ContextServiceFactory {

    fun create(scope: js.a_2, params: gs.a_2): SecureAppRefreshTask {
        val context = params.a(0, Context::class) as Context
        return SecureAppRefreshTask(context)
    }
}
