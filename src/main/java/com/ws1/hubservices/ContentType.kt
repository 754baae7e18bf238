/*
 * MIME type strings for request bodies: either JSON or URL-encoded form data.
 */
package com.ws1.hubservices

enum class ContentType(val value: String) {
    JSON("application/json"),
    FORMDATA("application/x-www-form-urlencoded")
}
