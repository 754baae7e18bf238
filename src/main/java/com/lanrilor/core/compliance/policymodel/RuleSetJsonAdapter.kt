/*
 * Reads and writes a RuleSet as a JSON object holding a "rules" array, whose elements go through
 * the Moshi adapter for Rule, and a "rule_set_type" value handled by the Combination adapter. Keys
 * may come in any order and unknown ones are skipped. Both fields must be present and non-null,
 * which is checked only after the object is closed.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RuleSetJsonAdapter(moshi: Moshi) : JsonAdapter<RuleSet>() {

    private val options: JsonReader.Options = JsonReader.Options.of("rules","rule_set_type")
    private val listOfRuleAdapter: JsonAdapter<List<Rule>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, Rule::class.java), setOf<Annotation>(), "rules")
    private val combinationAdapter: JsonAdapter<Combination> = moshi.adapter(Combination::class.java, setOf<Annotation>(
            ), "rule_set_type")

    override fun fromJson(reader: JsonReader): RuleSet {
        var rules: List<Rule>? = null
        var rule_set_type: Combination? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here, but an empty array is accepted and gives an empty
                // list.
                0 -> rules = listOfRuleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rules", "rules", reader)
                1 -> rule_set_type = combinationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rule_set_type",
                        "rule_set_type", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor arguments are positional: rules first, then rule_set_type.
        return RuleSet(rules ?: throw Util.missingProperty("rules", "rules", reader), rule_set_type ?: throw
        Util.missingProperty("rule_set_type", "rule_set_type", reader))
    }

    /**
     * A null RuleSet throws instead of writing JSON null; to allow null, wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RuleSet?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rules")
        listOfRuleAdapter.toJson(writer, value_.rules)
        writer.name("rule_set_type")
        combinationAdapter.toJson(writer, value_.rule_set_type)
        writer.endObject()
    }

    /**
     * 29 = 21 for "GeneratedJsonAdapter(" + 7 for "RuleSet" + 1 for ")".
     */
    override fun toString(): String = StringBuilder(29).apply {
        append("GeneratedJsonAdapter(").append("RuleSet").append(')')
    }.toString()
}
