/*
 * Koin definition that exposes a HubServiceClient as the Client type, wiring in an
 * HttpMessageBuilder that must already be resolvable from the same scope.
 */
package app.di2

import app.hubclient.HttpMessageBuilder
import app.hubclient.HubServiceClient
import com.ws1.hubservices.Client

object HubClientDefinition : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, Client> {

    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): Client {
        return HubServiceClient(p1.get<Any>(HttpMessageBuilder::class, null, null) as HttpMessageBuilder)
    }
}
