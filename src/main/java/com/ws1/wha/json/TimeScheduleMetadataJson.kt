/*
 * Maps the date_format and time_format JSON keys onto TimeScheduleMetadata, and both are non-null
 * strings.
 */
package com.ws1.wha.json

import com.squareup.moshi.Json
import com.ws1.wha.model.TimeScheduleMetadata

class TimeScheduleMetadataJson (
    @Json(name = "date_format") dateFormat: String,
    @Json(name = "time_format") timeFormat: String
) : TimeScheduleMetadata(dateFormat, timeFormat)
