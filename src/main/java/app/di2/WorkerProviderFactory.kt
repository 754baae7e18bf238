package app.di2

import app.coroutines.h0_2
import com.lanrilor.sdkprofile.ProfileQuery
import com.ws1.wha.WorkerProviderImpl
import com.ws1.wha.worker.WorkHoursAccessProvider

// Factory for WorkerProviderImpl
object WorkerProviderFactory {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): WorkHoursAccessProvider {
        val profileQuery = scope.get<Any>(ProfileQuery::class, null, null) as ProfileQuery
        val backgroundDebuggerDispatcher = scope.get<Any>(h0_2::class, org.koin.core.qualifier.named("bg_dispatcher"), null) as h0_2
        return WorkerProviderImpl(profileQuery,backgroundDebuggerDispatcher )
    }

}
