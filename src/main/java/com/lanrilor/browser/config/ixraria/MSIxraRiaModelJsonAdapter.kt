/*
 * Converts MSIxraRiaModel to and from JSON by hand with Moshi's streaming reader and writer.
 * fromJson walks one object, keeps only the domains key and skips all others; toJson writes an
 * object with that single key.
 */
package com.lanrilor.browser.config.ixraria

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName")
class MSIxraRiaModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MSIxraRiaModel>() {

    /**
     * selectName returns the index of a matched name in this list, so domains gives 0 and any
     * other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("domains")

    private val domainsAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "domains")

    override fun fromJson(reader: JsonReader): MSIxraRiaModel {
        var _reader: JsonReader = reader
        var domains: List<String>? = null

        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> domains = domainsAdapter.fromJson(_reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // If the key never appears, domains stays null, so {} gives MSIxraRiaModel(domains =
        // null).
        return MSIxraRiaModel(
            domains = domains
        )
    }

    override fun toJson(writer: JsonWriter, value: MSIxraRiaModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("domains")
        domainsAdapter.toJson(writer, value.domains)

        writer.endObject()
    }

    /**
     * The 46 only sets the builder's starting capacity; the text is always
     * GeneratedJsonAdapter(MSIxraRiaModel).
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(")
        append("MSIxraRiaModel")
        append(')')
    }
}
