/*
 * Result of a request: a status code, an optional body, headers and an error.
 */
package com.ws1.hubservices

import com.ws1.hubservices.model.HttpStatusCode

data class HubServiceResponse(
    val statusCode: HttpStatusCode,
    val body: Any? = null,
    val headers: Set<Any> = emptySet(),
    val error: Throwable? = null
)
