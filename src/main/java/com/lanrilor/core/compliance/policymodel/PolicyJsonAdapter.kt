/*
 * Converts Policy objects to and from JSON objects whose five keys are all required and non-null.
 * Each value is read and written through an adapter from the Moshi instance, and one stringAdapter
 * serves both policy_uuid and name. fromJson accepts keys in any order, skips unknown ones and
 * builds a Policy only after endObject. A missing key therefore surfaces as missingProperty, while
 * an explicit null surfaces earlier as unexpectedNull.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date
import com.squareup.moshi.internal.Util

public class PolicyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Policy>() {
  /**
   * The indices 0 to 4 returned by selectName follow this order and must stay aligned with the
   * when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("policy_uuid", "last_updated_on",
      "name", "rule_set", "action_sets")

  /**
   * Although it is requested under policy_uuid, this adapter is also used for name, since both are
   * non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "policy_uuid")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "last_updated_on")

  private val ruleSetAdapter: JsonAdapter<RuleSet> = moshi.adapter(RuleSet::class.java,
      emptySet(), "rule_set")

  private val listOfActionSetAdapter: JsonAdapter<List<ActionSet>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ActionSet::class.java),
      emptySet(), "action_sets")

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Policy").append(')') }

  public override fun fromJson(reader: JsonReader): Policy? {
    // Every local starts as null, and a null left after the loop means that key never appeared.
    var policy_uuid: String? = null
    var last_updated_on: Date? = null
    var name: String? = null
    var rule_set: RuleSet? = null
    var action_sets: List<ActionSet>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested arrays or objects, which keeps
          // the reader positioned on the next key.
          reader.skipValue()
        }
        0 -> policy_uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("policy_uuid",
            "policy_uuid", reader)
        1 -> last_updated_on = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("last_updated_on", "last_updated_on", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        3 -> rule_set = ruleSetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rule_set",
            "rule_set", reader)
        4 -> action_sets = listOfActionSetAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("action_sets", "action_sets", reader)
      }
    }
    reader.endObject()
    // Arguments are checked in order, so when several keys are missing the error names the first
    // one, for example policy_uuid before name.
    return Policy(
        policy_uuid ?: throw Util.missingProperty("policy_uuid", "policy_uuid", reader),
        last_updated_on ?: throw Util.missingProperty("last_updated_on", "last_updated_on", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        rule_set ?: throw Util.missingProperty("rule_set", "rule_set", reader),
        action_sets ?: throw Util.missingProperty("action_sets", "action_sets", reader)
    )
  }

  /**
   * Writes all five keys in the order declared in options, each through the same adapter used for
   * reading.
   */
  public override fun toJson(writer: JsonWriter, value_: Policy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("policy_uuid")
    stringAdapter.toJson(writer, value_.policy_uuid)
    writer.name("last_updated_on")
    dateAdapter.toJson(writer, value_.last_updated_on)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("rule_set")
    ruleSetAdapter.toJson(writer, value_.rule_set)
    writer.name("action_sets")
    listOfActionSetAdapter.toJson(writer, value_.action_sets)
    writer.endObject()
  }
}
