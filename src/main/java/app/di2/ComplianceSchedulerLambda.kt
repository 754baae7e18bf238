/*
 * Koin factory that answers requests for InactiveComplianceScheduler with a
 * WorkManagerComplianceScheduler built on the Context resolved from the scope.
 */
package app.di2

import android.content.Context
import compliance.InactiveComplianceScheduler
import compliance.WorkManagerComplianceScheduler

object ComplianceSchedulerLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): InactiveComplianceScheduler {
        return WorkManagerComplianceScheduler(
            scope.get<Any>(Context::class, null, null) as Context
        )
    }
}
