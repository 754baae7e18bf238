/*
 * Maps a Rule to and from a JSON object with the keys rule_uuid, rule_type, operator_type and
 * rule_values, giving each value to an adapter from the Moshi instance; one String adapter serves
 * both text fields. fromJson gathers fields into locals in any order and skips unknown keys. It
 * builds the Rule once the object ends, so the three required fields are checked only after the
 * whole object is read. toJson always writes the four keys in table order.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RuleJsonAdapter(moshi: Moshi) : JsonAdapter<Rule>() {
    /**
     * Each key's position is the index selectName returns, so the branches in fromJson must follow
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rule_uuid","rule_type","operator_type","rule_values")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf<Annotation>(), "rule_uuid")
    private val operatorsAdapter: JsonAdapter<Operators> = moshi.adapter(Operators::class.java, setOf<Annotation>(), "operator_type")
    private val nullableListOfRuleValueAdapter: JsonAdapter<List<RuleValue>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, RuleValue::class.java), setOf<Annotation>(), "rule_values")

    override fun fromJson(reader: JsonReader): Rule {
        var rule_uuid: String? = null
        var rule_type: String? = null
        var operator_type: Operators? = null
        var rule_values: List<RuleValue>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> rule_uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rule_uuid", "rule_uuid",
                    reader)
                1 -> rule_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rule_type", "rule_type", reader)
                2 -> operator_type = operatorsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operator_type",
                    "operator_type", reader)
                // Unlike the other fields, rule_values accepts both an absent key and an explicit
                // null, and either leaves the Rule's list null.
                3 -> rule_values = nullableListOfRuleValueAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is consumed together with its value, so the loop stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required field that is still null here means its key never appeared, and this throws a
        // missing-property error naming that field.
        return Rule(rule_uuid = rule_uuid ?: throw Util.missingProperty("rule_uuid", "rule_uuid", reader), rule_type =
                rule_type ?: throw Util.missingProperty("rule_type", "rule_type", reader), operator_type =
                operator_type ?: throw Util.missingProperty("operator_type", "operator_type", reader), rule_values =
                rule_values)
    }

    override fun toJson(writer: JsonWriter, value_: Rule?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rule_uuid")
        stringAdapter.toJson(writer, value_.rule_uuid)
        writer.name("rule_type")
        stringAdapter.toJson(writer, value_.rule_type)
        writer.name("operator_type")
        operatorsAdapter.toJson(writer, value_.operator_type)
        writer.name("rule_values")
        // A null list goes to the nullable adapter instead of being skipped, so the key is written
        // whenever the writer emits nulls.
        nullableListOfRuleValueAdapter.toJson(writer, value_.rule_values)
        writer.endObject()
    }

    /**
     * 26 = 21 for "GeneratedJsonAdapter(" + 4 for "Rule" + 1 for ")".
     */
    override fun toString(): String = StringBuilder(26).apply {
        append("GeneratedJsonAdapter(").append("Rule").append(')')
    }.toString()
}
