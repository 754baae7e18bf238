/*
 * Exposes a SecuredStatusCache as the StatusCache interface, built from the SDKContext already
 * registered in the container scope.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import com.lanrilor.sdk.context.SDKContext
import com.ws1.wha.workingstatus.StatusCache
import com.ws1.wha.workingstatus.cache.SecuredStatusCache

object SecuredStatusCacheSingle {
    fun create(scope: DiScope, params: DiParams): StatusCache {
        return SecuredStatusCache(scope.get<Any>(SDKContext::class, null, null) as SDKContext)
    }
}
