/*
 * Moshi model holding the optional list read from the JSON key domains.
 */
package com.lanrilor.browser.config.ixraria

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MSIxraRiaModel(
    @Json(name = "domains") val domains: List<String>?
)
