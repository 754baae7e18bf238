/*
 * Holds what HttpFunction fills in: body bytes, status code, content type and headers.
 */
package com.ws1.chameleon.http

/**
 * Represents an HTTP response.
 */
internal class HttpResponse {

    var content: Any? = null
    var status: Int = 0

    var contentType: String = ""

    var headers: Map<String, String> = mapOf()

}
