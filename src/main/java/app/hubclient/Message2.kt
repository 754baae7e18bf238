package app.hubclient

import com.ws1.hubservices.model.HttpStatusCode

/**
 * One hub services HTTP exchange: the request headers to add, send(), then the response.
 */
interface Message2<O> {
    fun getRequest(): Request
    var response: MessageResponse?
    fun send()

    interface Request {
        var headers: MutableSet<Pair<String, String>>
    }

    interface MessageResponse {
        fun data(): Any?
        fun error(): Throwable?
        fun getHeaders(): Set<Pair<String, Set<String>>>
        fun statusCode(): HttpStatusCode
    }
}
