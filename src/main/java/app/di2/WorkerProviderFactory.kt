/*
 * Builds a WorkerProviderImpl, exposed as WorkHoursAccessProvider, from the ProfileQuery and the
 * dispatcher registered under the bg_dispatcher qualifier.
 */
package app.di2

import kotlinx.coroutines.CoroutineDispatcher
import com.lanrilor.sdkprofile.ProfileQuery
import com.ws1.wha.WorkerProviderImpl
import com.ws1.wha.worker.WorkHoursAccessProvider

// Factory for WorkerProviderImpl
object WorkerProviderFactory {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): WorkHoursAccessProvider {
        val profileQuery = scope.get<Any>(ProfileQuery::class, null, null) as ProfileQuery
        // Only a CoroutineDispatcher definition registered under bg_dispatcher satisfies this
        // lookup; an unqualified one does not.
        val backgroundDebuggerDispatcher = scope.get<Any>(CoroutineDispatcher::class, org.koin.core.qualifier.named("bg_dispatcher"), null) as CoroutineDispatcher
        return WorkerProviderImpl(profileQuery,backgroundDebuggerDispatcher )
    }

}
