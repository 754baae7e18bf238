package app.di2

import android.content.Context
import compliance.InactiveComplianceScheduler
import compliance.WorkManagerComplianceScheduler

object ComplianceSchedulerLambda {
    fun create(scope: js.a_2, params: gs.a_2): InactiveComplianceScheduler {
        return WorkManagerComplianceScheduler(
            scope.e(Context::class, null, null) as Context
        )
    }
}
