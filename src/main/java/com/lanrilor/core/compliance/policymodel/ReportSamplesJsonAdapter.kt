/*
 * Converts a ReportSamples to and from a JSON object whose only key is "sdk_samples", passing the
 * list itself to a List<ApplicationStatus> adapter taken from the Moshi instance. Reading keeps
 * the matching list, skips every other key and builds the result only after the object closes;
 * writing emits the same one-key object.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReportSamplesJsonAdapter(moshi: Moshi) : JsonAdapter<ReportSamples>() {
    /**
     * selectName returns index 0 for "sdk_samples", so a new key here needs a matching branch in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sdk_samples")
    private val listOfApplicationStatusAdapter: JsonAdapter<List<ApplicationStatus>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApplicationStatus::class.java
            ),
                setOf<Annotation>(), "sdk_samples"
        )

    override fun fromJson(reader: JsonReader): ReportSamples {
        var sdk_samples: List<ApplicationStatus>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once, and a repeated key overwrites the earlier
                // list.
                0 -> sdk_samples = listOfApplicationStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sdk_samples", "sdk_samples",
                    reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared the variable is still null, which throws a missing-property
        // error here.
        return ReportSamples(
            sdk_samples ?: throw Util.missingProperty(
                "sdk_samples",
                "sdk_samples",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReportSamples?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sdk_samples")
        listOfApplicationStatusAdapter.toJson(writer, value_.sdk_samples)
        writer.endObject()
    }

    /**
     * Capacity 35 fits the text exactly: 21 characters for "GeneratedJsonAdapter(", 13 for
     * "ReportSamples" and 1 for ")".
     */
    override fun toString(): String = StringBuilder(35).apply {
        append("GeneratedJsonAdapter(").append("ReportSamples").append(')')
    }.toString()
}
