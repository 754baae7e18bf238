/*
 * Supplies the HubServicesConfigSource interface as a UEMConfigProvider, built from the SDKContext
 * that must already be registered in the scope.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import com.lanrilor.sdk.context.SDKContext
import com.ws1.hubservices.HubServicesConfigSource
import com.ws1.hubservices.uem.UEMConfigProvider

object UemConfigProviderSingle {
    fun create(scope: DiScope, params: DiParams): HubServicesConfigSource {
        return UEMConfigProvider(scope.get<Any>(SDKContext::class, null, null) as SDKContext)
    }
}
