/*
 * An immutable value pairing an enabled flag with a criteria kind and its source.
 */
package com.ws1.wha

data class TimeAwarenessPayload(
  val enabled: Boolean,
  val criteria: Criteria,
  val source: Source
) {
  enum class Criteria {
    TIME_SCHEDULE, WORKING_STATUS
  }

  enum class Source {
    UEM, HUB_SERVICES
  }
}
