/*
 * Maps each supported body format to its MIME type string.
 */
package com.vmware.ws1.hubservices

enum class ContentType(val value: String) {
    JSON("application/json"),
    FORMDATA("application/x-www-form-urlencoded")
}
