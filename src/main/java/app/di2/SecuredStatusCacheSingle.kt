package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import com.lanrilor.sdk.context.SDKContext
import com.ws1.wha.workingstatus.StatusCache
import com.ws1.wha.workingstatus.cache.SecuredStatusCache

object SecuredStatusCacheSingle {
    fun create(scope: DiScope, params: DiParams): StatusCache {
        return SecuredStatusCache(scope.get(SDKContext::class, null, null) as SDKContext)
    }
}
