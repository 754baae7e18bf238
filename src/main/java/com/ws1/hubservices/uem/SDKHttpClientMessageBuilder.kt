/*
 * Wraps a HubServicesRequest in a BaseMessage that also implements Message2, so hub requests run
 * over the SDK networking layer. Method, content type, body, path and ETag use come from the hub
 * request, and the base URL comes from Environment2. Replies go to the request's processResponse,
 * whose result is cast to O. The response property stays null until send() returns, then exposes
 * data, headers and status code.
 */
package com.ws1.hubservices.uem

import com.lanrilor.solleno.TrustSpecs
import com.lanrilor.net.BaseMessage
import com.lanrilor.net.ServerUrl
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.model.HttpStatusCode
import app.hubclient.info.Environment2
import app.hubclient.HttpMessageBuilder
import app.hubclient.Message2
import java.io.InputStream
import java.net.HttpURLConnection

object SDKHttpClientMessageBuilder : HttpMessageBuilder {
    @Suppress("UNCHECKED_CAST")
    override fun <O> prepareMessage(environmentInfo: Environment2, hubRequest: HubServicesRequest): Message2<O?> {
        // Each call creates a new message with its own header set and data, so nothing is shared
        // between requests.
        return object : BaseMessage("android-mx-client"), Message2<O?> {
            private val state: Message2.Request = object : Message2.Request {
                override var headers: MutableSet<Pair<String, String>> = LinkedHashSet()
            }
            private var data: O? = null
            private var error: Throwable? = null

            override fun getContentType(): String {
                return hubRequest.contentType() ?: super.getContentType()
            }

            override fun getCustomHttpHeaders(): MutableMap<String, String> {
                val allHeaders = mutableMapOf<String, String>()
                allHeaders.putAll(super.getCustomHttpHeaders())
                // Request headers go in last and override base headers of the same name; of two
                // set entries for one name, the later one wins, e.g. (A,1),(A,2) gives A=2.
                allHeaders.putAll(getRequest().headers.toMap())
                return allHeaders
            }

            override fun getRequest(): Message2.Request {
                return state
            }

            override fun getPostDataInput(): InputStream? {
                // A null body falls back to the base message's post data.
                return hubRequest.body() ?: super.getPostDataInput()
            }

            override fun getRequestMethod(): String {
                return hubRequest.method().name
            }

            override fun getServerAddress(): ServerUrl {
                val serverUrl = ServerUrl.parse(environmentInfo.serverUrl(), false)
                // Only the path comes from the hub request; scheme and host come from the
                // environment URL.
                serverUrl.setPath(hubRequest.path())
                return serverUrl
            }


            override fun getTrustSpecs(): TrustSpecs {
                return TrustSpecs.SystemTrustSpecs
            }


            override fun onPreSend(): Boolean {
                return true
            }

            override fun onResponse(responseBytes: ByteArray?) {
                super.onResponse(responseBytes)
                // Whatever processResponse returns replaces data, so a null result clears any
                // earlier value.
                data = hubRequest.processResponse(responseBytes) as? O
            }

            override fun send() {
                super.send()
                // The response object reads data, error and status when called rather than copying
                // them here.
                response = object : Message2.MessageResponse {
                    override fun data(): Any? {
                        return data
                    }

                    override fun error(): Throwable? {
                        return error
                    }

                    override fun getHeaders(): Set<Pair<String, Set<String>>> {
                        // Repeated values within one header collapse into a set.
                        return responseHeaders.entries.map { (key, value) -> key to value.toSet() }
                            .toSet()
                    }

                    override fun statusCode(): HttpStatusCode {
                        return HttpStatusCode.fromCode(responseStatusCode)
                    }
                }
            }

            override var response: Message2.MessageResponse? = null

            override fun setETagHeader(connection: HttpURLConnection) {
                if (hubRequest.setETag()) {
                    super.setETagHeader(connection)
                }
            }

            // These requests carry no HMAC-signed body
            override fun setHMACRequestBody() {}

            override fun translateServerResponse(response: InputStream) {
                // A non-null parsed result skips the base translation of the stream.
                data = hubRequest.processResponse(response) as? O
                if (data != null) {
                    return
                }
                super.translateServerResponse(response)
            }

        }
    }
}
