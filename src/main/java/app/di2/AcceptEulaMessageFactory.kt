/*
 * Builds an AcceptEulaTask from two positional Koin parameters, the Context at index 0 and the
 * AcceptEulaMessage at index 1.
 */
package app.di2

import android.content.Context
import app.login.check.AcceptEulaTask
import com.lanrilor.login.net.AcceptEulaMessage

// Factory for AcceptEulaMessage
object AcceptEulaMessageFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): AcceptEulaTask {
        // Callers must pass arguments in this order; a missing or wrong-typed argument fails here
        // rather than yielding null.
        val appContext = params.elementAt<Any>(0, Context::class) as Context
        val message = params.elementAt<Any>(1, AcceptEulaMessage::class) as AcceptEulaMessage
        return AcceptEulaTask(appContext, message)
    }
}
