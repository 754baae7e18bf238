/*
 * Holds a parsed policy payload: an enabled flag, one of two criteria and one of two sources,
 * produced from a string.
 */
package com.vmware.ws1.wha

internal typealias TimeAwarePayloadParser = (String) -> TimeAwarenessPayload

internal data class TimeAwarenessPayload(
    val enabled: Boolean,
    val criteria: Criteria,
    val source: Source
) {
    internal enum class Criteria {
        TIME_SCHEDULE,
        WORKING_STATUS
    }

    internal enum class Source {
        UEM,
        HUB_SERVICES
    }
}
