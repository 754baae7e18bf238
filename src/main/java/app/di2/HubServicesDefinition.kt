/*
 * Koin definition assembling a HubServicesAdmin from two dependencies looked up in the calling
 * scope, a HubServicesConfigSource and a HubService.AuthenticationService; caller parameters are
 * ignored.
 */
package app.di2

import com.ws1.hubservices.HubService
import com.ws1.hubservices.HubServicesAdmin
import com.ws1.hubservices.HubServicesConfigSource

internal object HubServicesDefinition : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, HubServicesAdmin> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): HubServicesAdmin {
        // Both lookups pass no qualifier and no parameters, so each type needs an unqualified
        // definition reachable from this scope.
        val hubServicesConfigSource =
            p1.get<Any>(HubServicesConfigSource::class, null, null) as HubServicesConfigSource
        val authenticationService =
            p1.get<Any>(HubService.AuthenticationService::class, null, null) as HubService.AuthenticationService
        return HubServicesAdmin(hubServicesConfigSource, authenticationService)
    }
}
