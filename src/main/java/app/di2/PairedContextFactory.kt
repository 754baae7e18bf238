/*
 * Builds an EmailDomainTask from a Context and an email id string passed, in that order, as the
 * first two Koin parameters.
 */
package app.di2

import android.content.Context
import app.login.check.EmailDomainTask

// Factory for EmailDomainTask
object PairedContextFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): EmailDomainTask {
        val context = params.elementAt<Any>(0, Context::class) as Context
        val emailId = params.elementAt<Any>(1, String::class) as String
        return EmailDomainTask(context, emailId)
    }
}
