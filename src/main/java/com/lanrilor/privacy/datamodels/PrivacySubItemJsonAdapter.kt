/*
 * Converts PrivacySubItem to and from a JSON object whose keys SubItemName, Label and Description
 * hold identifier, title and subTitle. fromJson matches each name against the options table by
 * index, skips unknown keys, and builds the item only after the whole object is read. The first
 * two fields must be present and non-null. Description may be missing or null.
 */
package com.lanrilor.privacy.datamodels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PrivacySubItemJsonAdapter(moshi: Moshi) : JsonAdapter<PrivacySubItem>() {

    /**
     * The index order here must match the when branches in fromJson: 0 is SubItemName, 1 is Label
     * and 2 is Description, so reordering these names swaps fields.
     */
    private val options = JsonReader.Options.of("SubItemName", "Label", "Description")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "identifier")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "subTitle")

    /**
     * The capacity of 36 is the exact length of "GeneratedJsonAdapter(PrivacySubItem)": 21 + 14 +
     * 1 characters.
     */
    override fun toString() = buildString(36) {
        append("GeneratedJsonAdapter(").append("PrivacySubItem").append(')')
    }

    override fun fromJson(reader: JsonReader): PrivacySubItem {
        var identifier: String? = null
        var title: String? = null
        var subTitle: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null is rejected here with unexpectedNull. A key that never appears is
                // caught later, when the object is built.
                0 -> identifier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier", "SubItemName", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "Label", reader)
                2 -> subTitle = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"SubItemName":"a","Label":"b"} gives PrivacySubItem("a", "b", null), while
        // {"Label":"b"} throws missingProperty for identifier.
        return PrivacySubItem(
            identifier ?: throw Util.missingProperty("identifier", "SubItemName", reader),
            title ?: throw Util.missingProperty("title", "Label", reader),
            subTitle
        )
    }

    /**
     * Keys are written in the same fixed order that fromJson accepts. Only subTitle goes through
     * the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value_: PrivacySubItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("SubItemName")
        stringAdapter.toJson(writer, value_.identifier)
        writer.name("Label")
        stringAdapter.toJson(writer, value_.title)
        writer.name("Description")
        nullableStringAdapter.toJson(writer, value_.subTitle)
        writer.endObject()
    }
}
