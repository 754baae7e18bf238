/*
 * Maps ActionSetTaken to a JSON object with action_set_uuid, action_taken_time and an actions
 * array of ActionTaken records. On reading, each of the three keys is required and may not be
 * null, and unknown keys are skipped. Writing emits the three keys in that fixed order through the
 * String, Date and list sub-adapters taken from Moshi at construction.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class ActionSetTakenJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActionSetTaken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action_set_uuid",
      "action_taken_time", "actions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action_set_uuid")

  /**
   * Moshi builds no adapter for java.util.Date on its own, so the Moshi passed in must supply one
   * or constructing this adapter fails. The JSON form of the time is whatever that supplied
   * adapter reads and writes.
   */
  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "action_taken_time")

  /**
   * Elements go through the ActionTaken adapter from Moshi, whose key for the type is action
   * rather than action_type.
   */
  private val listOfActionTakenAdapter: JsonAdapter<List<ActionTaken>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ActionTaken::class.java),
      emptySet(), "actions")

  override fun fromJson(reader: JsonReader): ActionSetTaken {
    var action_set_uuid: String? = null
    var action_taken_time: Date? = null
    var actions: List<ActionTaken>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Indices 0, 1 and 2 follow the order of the names in options.
        0 -> action_set_uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "action_set_uuid", "action_set_uuid", reader)
        1 -> action_taken_time = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "action_taken_time", "action_taken_time", reader)
        2 -> actions = listOfActionTakenAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "actions", "actions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object holding only action_set_uuid and actions throws missingProperty for
    // action_taken_time.
    return ActionSetTaken(
        action_set_uuid = action_set_uuid ?: throw Util.missingProperty("action_set_uuid",
            "action_set_uuid", reader),
        action_taken_time = action_taken_time ?: throw Util.missingProperty("action_taken_time",
            "action_taken_time", reader),
        actions = actions ?: throw Util.missingProperty("actions", "actions", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ActionSetTaken?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action_set_uuid")
    stringAdapter.toJson(writer, value.action_set_uuid)
    writer.name("action_taken_time")
    dateAdapter.toJson(writer, value.action_taken_time)
    writer.name("actions")
    listOfActionTakenAdapter.toJson(writer, value.actions)
    writer.endObject()
  }

  /**
   * 36 is 21 for the prefix, 14 for ActionSetTaken and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ActionSetTaken").append(')') }
}
