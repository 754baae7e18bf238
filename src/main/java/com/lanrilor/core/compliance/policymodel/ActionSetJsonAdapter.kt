/*
 * Reads and writes ActionSet as a JSON object holding action_set_uuid and an actions array,
 * following the same read loop and null rules as the Action adapter. The list adapter it gets from
 * Moshi turns each array element into an Action through whatever Action adapter that Moshi
 * instance supplies.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ActionSetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActionSet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action_set_uuid",
      "actions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action_set_uuid")

  /**
   * Requested with a parameterized List of Action, so Moshi supplies a collection adapter. An
   * empty array gives an empty list, while a null array is rejected below.
   */
  private val listOfActionAdapter: JsonAdapter<List<Action>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Action::class.java), emptySet(),
      "actions")

  override fun fromJson(reader: JsonReader): ActionSet {
    var action_set_uuid: String? = null
    var actions: List<Action>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> action_set_uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "action_set_uuid", "action_set_uuid", reader)
        // The whole actions array is read by the list adapter in one call, so an error in any
        // element aborts the parse.
        1 -> actions = listOfActionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actions",
            "actions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields are required. The check runs only after endObject, so a missing one is reported
    // once the whole object has been consumed.
    return ActionSet(
        action_set_uuid = action_set_uuid ?: throw Util.missingProperty("action_set_uuid",
            "action_set_uuid", reader),
        actions = actions ?: throw Util.missingProperty("actions", "actions", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ActionSet?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action_set_uuid")
    stringAdapter.toJson(writer, value.action_set_uuid)
    writer.name("actions")
    listOfActionAdapter.toJson(writer, value.actions)
    writer.endObject()
  }

  /**
   * 31 is 21 for the prefix, 9 for ActionSet and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ActionSet").append(')') }
}
