/*
 * HTTP methods that a hub services request can use.
 */
package com.ws1.hubservices

enum class Method {
    GET,
    POST,
    PUT,
    DELETE
}
