package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import com.lanrilor.sdk.context.SDKContext
import com.ws1.hubservices.HubServicesConfigSource
import com.ws1.hubservices.uem.UEMConfigProvider

object UemConfigProviderSingle {
    fun create(scope: DiScope, params: DiParams): HubServicesConfigSource {
        return UEMConfigProvider(scope.get(SDKContext::class, null, null) as SDKContext)
    }
}
