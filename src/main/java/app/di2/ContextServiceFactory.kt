/*
 * Builds a SecureAppRefreshTask from the Context passed as the first Koin parameter; the scope is
 * not consulted.
 */
package app.di2

import android.content.Context
import app.login.check.SecureAppRefreshTask

// Factory for SecureAppRefreshTask
object ContextServiceFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): SecureAppRefreshTask {
        val context = params.elementAt<Any>(0, Context::class) as Context
        return SecureAppRefreshTask(context)
    }
}
