/*
 * Request kinds for log sources: a time range, a path, or a size (default 1 MiB).
 */
package com.lanrilor.log

sealed class LogRequest {
    class TimeRangeRequest(val start: Long, val end: Long) : LogRequest()
    class PathRequest(val path: String) : LogRequest()
    class SizeRequest(private val size: Int = 1024 * 1024) : LogRequest()
}
