package com.ws1.hubservices.model

/**
 * The HTTP status codes the hub services answer with; any other code maps to Unknown.
 */
enum class HttpStatusCode(val code: Int) {
    OK(200),
    Created(201),
    NotModified(304),
    BadRequest(400),
    Unauthorized(401),
    NotFound(404),
    TooManyRequests(429),
    ServiceUnavailable(503),
    InsufficientStorage(507),
    Unknown(-1);

    companion object {
        @JvmStatic
        fun fromCode(code: Int): HttpStatusCode = entries.firstOrNull { it.code == code } ?: Unknown
    }
}
