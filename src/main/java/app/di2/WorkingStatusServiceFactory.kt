/*
 * Creates a WorkingStatusService around the StatusCache resolved from the Koin scope; no call
 * parameters are used, so StatusCache must already be registered.
 */
package app.di2

import com.ws1.wha.workingstatus.StatusCache
import com.ws1.wha.workingstatus.WorkingStatusService

// Factory for WorkingStatusService
object WorkingStatusServiceFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): WorkingStatusService {
        val statusCache = scope.get<Any>(StatusCache::class, null, null) as StatusCache
        return WorkingStatusService(statusCache)
    }
}
