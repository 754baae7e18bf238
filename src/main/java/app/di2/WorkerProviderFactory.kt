package app.di2

import app.coroutines.h0_2
import com.lanrilor.sdkprofile.ProfileQuery
import com.ws1.wha.WorkerProviderImpl
import com.ws1.wha.worker.WorkHoursAccessProvider

// Factory for WorkerProviderImpl
object WorkerProviderFactory {
    fun create(scope: js.a_2, params: gs.a_2): WorkHoursAccessProvider {
        val profileQuery = scope.e(ProfileQuery::class, null, null) as ProfileQuery
        val backgroundDebuggerDispatcher = scope.e(h0_2::class, hs.b_2.b("bg_dispatcher"), null) as h0_2
        return WorkerProviderImpl(profileQuery,backgroundDebuggerDispatcher )
    }

}
