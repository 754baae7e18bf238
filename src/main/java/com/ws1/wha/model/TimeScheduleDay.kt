/*
 * Lists the weekdays a schedule can name, with UNKNOWN as an extra value.
 */
package com.ws1.wha.model

enum class TimeScheduleDay {
    UNKNOWN, MON, TUE, WED, THU, FRI, SAT, SUN
}
