package app.di2

import app.hubclient.HttpMessageBuilder
import app.hubclient.HubServiceClient
import com.ws1.hubservices.Client

object HubClientDefinition : Function2<js.a_2, gs.a_2, Client> {

    override fun invoke(p1: js.a_2, p2: gs.a_2): Client {
        // Built from p1 alone; p2 is never read, unlike the message factories.
        return HubServiceClient(p1.e(HttpMessageBuilder::class, null, null) as HttpMessageBuilder)
    }
}
