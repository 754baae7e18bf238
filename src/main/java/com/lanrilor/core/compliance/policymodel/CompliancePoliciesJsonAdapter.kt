/*
 * Converts CompliancePolicies to and from a JSON object that holds one required key, policies,
 * whose list is passed to a Moshi adapter for List<Policy>. Reading skips unknown keys and fails
 * if policies is null or absent, and writing emits only that key.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CompliancePoliciesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CompliancePolicies>() {
  private val options: JsonReader.Options = JsonReader.Options.of("policies")

  private val listOfPolicyAdapter: JsonAdapter<List<Policy>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Policy::class.java), emptySet(),
      "policies")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CompliancePolicies").append(')') }

  public override fun fromJson(reader: JsonReader): CompliancePolicies? {
    var policies: List<Policy>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // If the key repeats, the last value wins, because each occurrence overwrites policies.
        0 -> policies = listOfPolicyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("policies", "policies", reader)
      }
    }
    reader.endObject()
    // missingProperty fires only after the whole object has been consumed, when policies never
    // appeared in it.
    return CompliancePolicies(
        policies ?: throw Util.missingProperty("policies", "policies", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CompliancePolicies?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("policies")
    listOfPolicyAdapter.toJson(writer, value_.policies)
    writer.endObject()
  }
}
