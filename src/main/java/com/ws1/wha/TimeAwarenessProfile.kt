/*
 * Wraps a profile with its parsed payload and turns a nullable profile into that wrapper.
 */
package com.ws1.wha

import com.lanrilor.sdkprofile.Profile
import app.util.Logger2 as Logger

data class TimeAwarenessProfile(
  val profile: Profile,
  val payload: TimeAwarenessPayload
)

private const val TAG = "TAProfile"

fun Profile?.asTimeAwarenessProfile(payloadParser: (Any?) -> Any?): TimeAwarenessProfile? {
  return if (this != null) {
    try {
      val parsedResult = payloadParser(payloads)
      // Any parser result of another type throws here, so the profile is logged and returned as
      // null.
      val payload = parsedResult as TimeAwarenessPayload
      TimeAwarenessProfile(this, payload)
    } catch (e: Exception) {
      Logger.warn(TAG, "Unable to parse profile payload")
      null
    }
  } else {
    null
  }
}
