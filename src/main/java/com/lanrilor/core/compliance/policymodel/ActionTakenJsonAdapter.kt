/*
 * Converts ActionTaken to and from a JSON object keyed action_uuid and action, with the same
 * reading rules as the other adapters here: explicit nulls and missing keys throw, and unknown
 * keys are skipped. The action key holds an ActionType, the same type that Action stores under
 * action_type.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActionTakenJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActionTaken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action_uuid", "action")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action_uuid")

  private val actionTypeAdapter: JsonAdapter<ActionType> = moshi.adapter(ActionType::class.java,
      emptySet(), "action")

  override fun fromJson(reader: JsonReader): ActionTaken {
    var action_uuid: String? = null
    // Named with a trailing underscore, while both the JSON key and the constructor parameter are
    // action.
    var action_: ActionType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> action_uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action_uuid",
            "action_uuid", reader)
        1 -> action_ = actionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ActionTaken(
        action_uuid = action_uuid ?: throw Util.missingProperty("action_uuid", "action_uuid",
            reader),
        action = action_ ?: throw Util.missingProperty("action", "action", reader)
    )
  }

  /**
   * Always writes action_uuid before action, whatever order the keys were read in.
   */
  override fun toJson(writer: JsonWriter, value: ActionTaken?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action_uuid")
    stringAdapter.toJson(writer, value.action_uuid)
    writer.name("action")
    actionTypeAdapter.toJson(writer, value.action)
    writer.endObject()
  }

  /**
   * 33 is 21 for the prefix, 11 for ActionTaken and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ActionTaken").append(')') }
}
