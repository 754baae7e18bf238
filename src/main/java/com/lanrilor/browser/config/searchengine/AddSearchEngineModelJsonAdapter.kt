/*
 * Reads and writes AddSearchEngineModel as a JSON object with the keys name and search_url. A
 * bitmask records which keys were seen, so that missing ones get the data class defaults. Present
 * keys must not hold null.
 */
package com.lanrilor.browser.config.searchengine

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddSearchEngineModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddSearchEngineModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "search_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Caches the reflected default-filling constructor after the first lookup. Concurrent first
   * calls may each look it up, and each stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AddSearchEngineModel>? = null

  override fun fromJson(reader: JsonReader): AddSearchEngineModel {
    var name: String? = null
    var searchUrl: String? = null
    // Bits stay set for properties missing from the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          // With only name seen, the mask becomes -1 and ~1 = -2.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          searchUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchUrl",
              "search_url", reader)
          // With both keys seen, the mask becomes -2 and ~2 = -4.
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Here -4 means bits 0 and 1 are both clear, so both fields were assigned non-null values and
    // the casts below succeed.
    if (mask0 == -4) {
      // Every property was present, call the constructor directly
      return AddSearchEngineModel(
          name = name as String,
          searchUrl = searchUrl as String
      )
    }
    // Call the synthetic constructor that fills in the default values
    val localConstructor: Constructor<AddSearchEngineModel> = this.constructorRef
        ?: AddSearchEngineModel::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The mask tells the synthetic constructor which arguments to replace with defaults. For
    // example, mask -2 keeps the parsed name and sets searchUrl to "". The trailing null fills the
    // marker parameter.
    return localConstructor.newInstance(name, searchUrl, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: AddSearchEngineModel?) {
    // Null models are rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("search_url")
    stringAdapter.toJson(writer, value_.searchUrl)
    writer.endObject()
  }

  /**
   * The result is GeneratedJsonAdapter(AddSearchEngineModel).
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AddSearchEngineModel").append(')')
    }
}
