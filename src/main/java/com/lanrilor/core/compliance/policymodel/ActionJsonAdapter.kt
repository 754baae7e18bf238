/*
 * Converts Action to and from a JSON object with the keys action_uuid and action_type, matching
 * names by index when reading and writing both keys in a fixed order. The String and ActionType
 * sub-adapters are fetched from the given Moshi once, at construction, and reused on every call.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Action>() {
  /**
   * selectName returns the position of the key in this list, 0 or 1, or -1 for a key not listed,
   * so the when branches below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action_uuid", "action_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action_uuid")

  private val actionTypeAdapter: JsonAdapter<ActionType> =
      moshi.adapter(ActionType::class.java, emptySet(), "action_type")

  override fun fromJson(reader: JsonReader): Action {
    var action_uuid: String? = null
    var action_type: ActionType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once with unexpectedNull, while a key that never appears
        // fails only after the object closes, with missingProperty. A repeated key overwrites the
        // earlier value.
        0 -> action_uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action_uuid",
            "action_uuid", reader)
        1 -> action_type = actionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action_type",
            "action_type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value are skipped, so extra fields in the input are tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Action(
        action_uuid = action_uuid ?: throw Util.missingProperty("action_uuid", "action_uuid",
            reader),
        action_type = action_type ?: throw Util.missingProperty("action_type", "action_type",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Action?) {
    // Nulls are refused here, so callers that need to write null must wrap the adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action_uuid")
    stringAdapter.toJson(writer, value.action_uuid)
    writer.name("action_type")
    actionTypeAdapter.toJson(writer, value.action_type)
    writer.endObject()
  }

  /**
   * Capacity 28 is the exact length of the text: 21 characters of prefix, 6 for Action and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Action").append(')') }
}
