/*
 * Converts a RuleValue to and from a JSON object with two required string keys, "name" and
 * "value", both read and written through one String adapter from the Moshi instance. Other keys
 * are skipped. A null value fails as soon as it is read, and a missing key fails once the object
 * ends.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RuleValueJsonAdapter(moshi: Moshi) : JsonAdapter<RuleValue>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name","value")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf<Annotation>(), "name")

    override fun fromJson(reader: JsonReader): RuleValue {
        var name: String? = null
        // The local has a trailing underscore, but both the JSON key and the RuleValue property
        // are "value".
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                // The error gives "value__" as the property name and "value" as the JSON key.
                1 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field is checked separately, so a missing "name" is reported before "value" is
        // looked at.
        return RuleValue(name = name ?: throw Util.missingProperty("name", "name", reader), value = value_ ?: throw
        Util.missingProperty("value__", "value", reader))
    }

    override fun toJson(writer: JsonWriter, value_: RuleValue?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * 31 = 21 for "GeneratedJsonAdapter(" + 9 for "RuleValue" + 1 for ")".
     */
    override fun toString(): String = StringBuilder(31).apply {
        append("GeneratedJsonAdapter(").append("RuleValue").append(')')
    }.toString()
}
