/*
 * Pairs a date format string with a time format string, held by Configuration as metadata.
 */
package com.ws1.wha.model

open class TimeScheduleMetadata(val dateFormat: String, val timeFormat: String)
