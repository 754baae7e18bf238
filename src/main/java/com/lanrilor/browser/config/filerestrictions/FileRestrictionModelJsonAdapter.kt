/*
 * Reads and writes FileRestrictionModel as a JSON object with the keys type, file_extensions and
 * file_mime_types. Unknown keys are skipped. The type key must be present and non-null. Either
 * list may be missing or null and then stays null.
 */
package com.lanrilor.browser.config.filerestrictions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FileRestrictionModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FileRestrictionModel>() {
  /**
   * The order of these names fixes the indexes that selectName returns in fromJson: 0 is type, 1
   * is file_extensions, 2 is file_mime_types.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "file_extensions",
      "file_mime_types")

  private val typeAdapter: JsonAdapter<FileRestrictionType> =
      moshi.adapter(FileRestrictionType::class.java, emptySet(), "type")

  /**
   * One adapter serves both list fields because they share the type List<String>?.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "fileExtensions")

  override fun fromJson(reader: JsonReader): FileRestrictionModel {
    var type: FileRestrictionType? = null
    var fileExtensions: List<String>? = null
    var fileMimeTypes: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for type fails here, while a missing type key fails later, at
        // construction.
        0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        // A JSON null or an absent key both leave the field null, so callers cannot tell them
        // apart.
        1 -> fileExtensions = nullableListOfStringAdapter.fromJson(reader)
        2 -> fileMimeTypes = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys and their whole values are discarded, so extra fields do not break
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching this point with type still null means the key never appeared, which raises a
    // missing-property error.
    return FileRestrictionModel(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        fileExtensions = fileExtensions,
        fileMimeTypes = fileMimeTypes
    )
  }

  override fun toJson(writer: JsonWriter, value_: FileRestrictionModel?) {
    // Null models are rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("file_extensions")
    nullableListOfStringAdapter.toJson(writer, value_.fileExtensions)
    writer.name("file_mime_types")
    nullableListOfStringAdapter.toJson(writer, value_.fileMimeTypes)
    writer.endObject()
  }

  /**
   * The builder's initial capacity of 42 only sizes its buffer; the result is
   * GeneratedJsonAdapter(FileRestrictionModel).
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("FileRestrictionModel").append(')')
    }
}
