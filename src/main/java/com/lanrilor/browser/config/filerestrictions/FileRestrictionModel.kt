/*
 * Holds one file restriction parsed from JSON. It pairs an allow or deny type with optional lists
 * of file extensions and MIME types.
 */
package com.lanrilor.browser.config.filerestrictions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileRestrictionModel(
    @Json(name = "type")
    val type: FileRestrictionType,
    @Json(name = "file_extensions")
    val fileExtensions: List<String>?,
    @Json(name = "file_mime_types")
    val fileMimeTypes: List<String>?

)
