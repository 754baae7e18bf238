/*
 * Reads date_format and time_format from JSON and passes both strings unchanged to
 * TimeScheduleMetadata.
 */
package com.lanrilor.wha.json

import com.squareup.moshi.Json
import com.ws1.wha.model.TimeScheduleMetadata

class TimeScheduleMetadataJson(
    @Json(name = "date_format") dateFormat: String,
    @Json(name = "time_format") timeFormat: String
) : TimeScheduleMetadata(dateFormat, timeFormat) {
}
