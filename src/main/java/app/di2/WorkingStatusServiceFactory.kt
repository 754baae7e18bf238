package app.di2

import com.ws1.wha.workingstatus.StatusCache
import com.ws1.wha.workingstatus.WorkingStatusService

// Factory for WorkingStatusService
object WorkingStatusServiceFactory {

    fun create(scope: js.a_2, params: gs.a_2): WorkingStatusService {
        val statusCache = scope.e(StatusCache::class, null, null) as StatusCache
        return WorkingStatusService(statusCache)
    }
}
