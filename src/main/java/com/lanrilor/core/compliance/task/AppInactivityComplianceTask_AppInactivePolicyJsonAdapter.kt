/*
 * Reads and writes AppInactivePolicy as a JSON object with a timeout number and a timeoutUnit.
 * Each field goes through an adapter taken from the Moshi instance at construction. fromJson
 * matches names against options by position, so the order of names in options must stay aligned
 * with the indexes in the when branches. Both fields are required: an explicit null is rejected
 * while reading, and a missing key is rejected once the object is closed.
 */
package com.lanrilor.core.compliance.task

import com.lanrilor.core.compliance.task.AppInactivityComplianceTask.AppInactivePolicy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.concurrent.TimeUnit

internal class AppInactivityComplianceTask_AppInactivePolicyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppInactivePolicy>() {
  private val options: JsonReader.Options = JsonReader.Options.of("timeout", "timeoutUnit")

  private val timeoutAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "timeout")

  private val timeoutUnitAdapter: JsonAdapter<TimeUnit> = moshi.adapter(TimeUnit::class.java,
      emptySet(), "timeoutUnit")

  override fun toString(): String = StringBuilder(67).append("GeneratedJsonAdapter(").append("AppInactivityComplianceTask.AppInactivePolicy").append(')').toString()

  override fun fromJson(reader: JsonReader): AppInactivePolicy {
    var timeout: Int? = null
    var timeoutUnit: TimeUnit? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. A key not listed in options is skipped
      // together with its value.
      when (reader.selectName(options)) {
        0 -> {
             // An explicit JSON null throws here at once, while an absent key is only caught after
             // endObject.
             timeout = timeoutAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout",
                "timeout", reader)
        }
        1 -> {
             timeoutUnit = timeoutUnitAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("timeoutUnit", "timeoutUnit", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either field still null at this point means its key never appeared, which raises
    // missingProperty.
    return AppInactivePolicy(
        timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
        timeoutUnit = timeoutUnit ?: throw Util.missingProperty("timeoutUnit", "timeoutUnit", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppInactivePolicy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, so any value from toJson carries the two fields fromJson
    // requires.
    writer.beginObject()
    writer.name("timeout")
    timeoutAdapter.toJson(writer, value_.timeout)
    writer.name("timeoutUnit")
    timeoutUnitAdapter.toJson(writer, value_.timeoutUnit)
    writer.endObject()
  }
}
