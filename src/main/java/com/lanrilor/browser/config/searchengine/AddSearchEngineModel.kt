/*
 * Describes a search engine to add, a name and a search URL. Each field defaults to an empty
 * string when absent from JSON.
 */
package com.lanrilor.browser.config.searchengine

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddSearchEngineModel(
    @Json(name = "name")
    val name: String = "",
    @Json(name = "search_url")
    val searchUrl: String = ""
)
