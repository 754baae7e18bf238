package app.hubclient

import com.ws1.hubservices.HubServicesRequest
import app.hubclient.info.Environment2

/**
 * Builds the HTTP message that sends one hub services request to the given environment.
 */
interface HttpMessageBuilder {
    fun <O> prepareMessage(environmentInfo: Environment2, hubRequest: HubServicesRequest): Message2<O?>
}
