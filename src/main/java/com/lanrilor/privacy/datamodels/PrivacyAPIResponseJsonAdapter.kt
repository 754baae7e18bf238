/*
 * Reads and writes PrivacyAPIResponse as a JSON object with four required keys: three lists of
 * PrivacyItem and the integer OwnershipTypeMask. The Moshi instance is used only at construction,
 * to obtain one list adapter and one Int adapter that fromJson and toJson then share. fromJson
 * collects each key into a nullable local and builds the response only after the whole object is
 * read, so keys may come in any order and a repeated key keeps its last value.
 */
package com.lanrilor.privacy.datamodels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

@Suppress(
    "ImplicitUnitReturnType",
    "ImplicitNullableNothingType",
    "UnnecessaryParentheses",
    "RedundantIf",
    "NullChecksToSimpleIf",
    "RedundantCompanionReference",
    "UNCHECKED_CAST",
    "RemoveExplicitTypeArguments",
    "DEPRECATION",
)
public class PrivacyAPIResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PrivacyAPIResponse>() {
  /**
   * The index of each name here is the branch number in fromJson's when, so reordering this list
   * means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("WhatWeCannotSee", "WhatWeCollect",
      "HowWeCanProtectYou", "OwnershipTypeMask")

  /**
   * One adapter serves all three list keys; each element goes through the adapter Moshi resolves
   * for PrivacyItem.
   */
  private val listOfPrivacyItemAdapter: JsonAdapter<List<PrivacyItem>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, PrivacyItem::class.java),
      setOf(), "whatWeCannotSee")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      setOf(), "ownershipTypeMask")

  override fun fromJson(reader: JsonReader): PrivacyAPIResponse {
    var whatWeCannotSee: List<PrivacyItem>? = null
    var whatWeCollect: List<PrivacyItem>? = null
    var howWeCanProtectYou: List<PrivacyItem>? = null
    var ownershipTypeMask: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // An unrecognized key gives -1 and is skipped with its value, so extra fields do not fail
      // the parse; an explicit JSON null for a known key throws instead.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> whatWeCannotSee = listOfPrivacyItemAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("whatWeCannotSee", "WhatWeCannotSee", reader)
        1 -> whatWeCollect = listOfPrivacyItemAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("whatWeCollect", "WhatWeCollect", reader)
        2 -> howWeCanProtectYou = listOfPrivacyItemAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("howWeCanProtectYou", "HowWeCanProtectYou", reader)
        3 -> ownershipTypeMask = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("ownershipTypeMask", "OwnershipTypeMask", reader)
      }
    }
    reader.endObject()
    // No property has a default, so any key absent from the object throws here, naming both the
    // Kotlin property and the JSON key.
    return PrivacyAPIResponse(
      whatWeCannotSee = whatWeCannotSee ?: throw Util.missingProperty("whatWeCannotSee", "WhatWeCannotSee", reader),
      whatWeCollect = whatWeCollect ?: throw Util.missingProperty("whatWeCollect", "WhatWeCollect", reader),
      howWeCanProtectYou = howWeCanProtectYou ?: throw Util.missingProperty("howWeCanProtectYou", "HowWeCanProtectYou", reader),
      ownershipTypeMask = ownershipTypeMask ?: throw Util.missingProperty("ownershipTypeMask", "OwnershipTypeMask", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PrivacyAPIResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written every time, in the same order as options, so this output satisfies
    // fromJson's required-key checks.
    writer.beginObject()
    writer.name("WhatWeCannotSee")
    listOfPrivacyItemAdapter.toJson(writer, value.whatWeCannotSee)
    writer.name("WhatWeCollect")
    listOfPrivacyItemAdapter.toJson(writer, value.whatWeCollect)
    writer.name("HowWeCanProtectYou")
    listOfPrivacyItemAdapter.toJson(writer, value.howWeCanProtectYou)
    writer.name("OwnershipTypeMask")
    intAdapter.toJson(writer, value.ownershipTypeMask)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(" + "PrivacyAPIResponse" + ")"
}
