package app.di2

import com.ws1.hubservices.HubService
import com.ws1.hubservices.HubServicesAdmin
import com.ws1.hubservices.HubServicesConfigSource

object HubServicesDefinition : Function2<js.a_2, gs.a_2, HubServicesAdmin> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): HubServicesAdmin {
        // Both collaborators come from p1 before construction; if either fails to resolve, no
        // admin is built.
        val hubServicesConfigSource =
            p1.e(HubServicesConfigSource::class, null, null) as HubServicesConfigSource
        val authenticationService =
            p1.e(HubService.AuthenticationService::class, null, null) as HubService.AuthenticationService
        return HubServicesAdmin(hubServicesConfigSource, authenticationService)
    }
}
