/*
 * Names the two restriction kinds, whose JSON spellings are "Allow" and "Deny".
 */
package com.lanrilor.browser.config.filerestrictions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class FileRestrictionType {
    @Json(name = "Allow")
    ALLOW,

    @Json(name = "Deny")
    DENY
}
