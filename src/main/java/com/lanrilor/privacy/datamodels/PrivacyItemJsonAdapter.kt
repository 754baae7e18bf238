/*
 * Reads and writes PrivacyItem as a JSON object keyed by the @Json names on its properties.
 * identifier, title, subTitle and subItemsVisible are required; the four sub-item lists may be
 * absent and then take their Kotlin defaults. fromJson records in a bit mask which optional keys
 * were seen, then either calls the primary constructor directly or, when some were missing, the
 * Kotlin defaults constructor found by reflection and cached in constructorRef. toJson writes
 * every key, defaults included.
 */
package com.lanrilor.privacy.datamodels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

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
public class PrivacyItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PrivacyItem>() {
  /**
   * Position in this list is the branch number in fromJson and, for the list keys, also the bit
   * cleared in mask0, which equals the property's position in the constructor.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ItemName",
      "ItemImageLabel", "ItemMainImageLabel", "SubItems", "SubItemsVisible",
      "CollectSubItemsList", "CannotSeeSubItemsList", "ProtectActionSubItemsList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "identifier")

  private val listOfPrivacySubItemAdapter: JsonAdapter<List<PrivacySubItem>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, PrivacySubItem::class.java),
      setOf(), "subItems")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      setOf(), "subItemsVisible")

  @Volatile
  private var constructorRef: Constructor<PrivacyItem>? = null

  override fun fromJson(reader: JsonReader): PrivacyItem {
    var identifier: String? = null
    var title: String? = null
    var subTitle: String? = null
    var subItems: List<PrivacySubItem>? = null
    var subItemsVisible: Boolean? = null
    var collectSubItemsList: List<PrivacySubItem>? = null
    var cannotSeeSubItemsList: List<PrivacySubItem>? = null
    var protectActionSubItemsList: List<PrivacySubItem>? = null
    // All bits start set; a set bit at a parameter's position asks the defaults constructor to use
    // that parameter's default, and reading a list key clears its bit (3, 5, 6 or 7).
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped with their values; an explicit null for any known key throws
      // rather than falling back to a default.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> identifier = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("identifier", "ItemName", reader)
        1 -> title = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("title", "ItemImageLabel", reader)
        2 -> subTitle = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("subTitle", "ItemMainImageLabel", reader)
        3 -> {
          subItems = listOfPrivacySubItemAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("subItems", "SubItems", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> subItemsVisible = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("subItemsVisible", "SubItemsVisible", reader)
        5 -> {
          collectSubItemsList = listOfPrivacySubItemAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("collectSubItemsList", "CollectSubItemsList", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          cannotSeeSubItemsList = listOfPrivacySubItemAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cannotSeeSubItemsList", "CannotSeeSubItemsList", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          protectActionSubItemsList = listOfPrivacySubItemAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("protectActionSubItemsList", "ProtectActionSubItemsList", reader)
          mask0 = mask0 and 0x00000080.inv()
        }
      }
    }
    reader.endObject()
    // All properties with defaults were present, so the primary constructor can be used
    if (mask0 == -233) {
      return PrivacyItem(
        identifier = identifier ?: throw Util.missingProperty("identifier", "ItemName", reader),
        title = title ?: throw Util.missingProperty("title", "ItemImageLabel", reader),
        subTitle = subTitle ?: throw Util.missingProperty("subTitle", "ItemMainImageLabel", reader),
        subItems = subItems as List<PrivacySubItem>,
        subItemsVisible = subItemsVisible ?: throw Util.missingProperty("subItemsVisible", "SubItemsVisible", reader),
        collectSubItemsList = collectSubItemsList as List<PrivacySubItem>,
        cannotSeeSubItemsList = cannotSeeSubItemsList as List<PrivacySubItem>,
        protectActionSubItemsList = protectActionSubItemsList as List<PrivacySubItem>
      )
    } else {
      // Example: with only SubItems absent mask0 is -225, bit 3 stays set, and the constructor
      // fills subItems with emptyList(), ignoring the null passed for it. Parameter types must
      // match the declared constructor exactly: lists erase to MutableList's class, the Boolean is
      // the primitive type, then come the Int mask and the marker type.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PrivacyItem> =
          this.constructorRef ?: PrivacyItem::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, MutableList::class.java,
          Boolean::class.javaPrimitiveType, MutableList::class.java, MutableList::class.java,
          MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required keys are still checked before invocation; the trailing null fills the marker
      // parameter, which only sets this constructor's signature apart.
      return localConstructor.newInstance(
          identifier ?: throw Util.missingProperty("identifier", "ItemName", reader),
          title ?: throw Util.missingProperty("title", "ItemImageLabel", reader),
          subTitle ?: throw Util.missingProperty("subTitle", "ItemMainImageLabel", reader),
          subItems,
          subItemsVisible ?: throw Util.missingProperty("subItemsVisible", "SubItemsVisible", reader),
          collectSubItemsList,
          cannotSeeSubItemsList,
          protectActionSubItemsList,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PrivacyItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in options order with every list present, so parsing this output always takes
    // the primary-constructor branch.
    writer.beginObject()
    writer.name("ItemName")
    stringAdapter.toJson(writer, value.identifier)
    writer.name("ItemImageLabel")
    stringAdapter.toJson(writer, value.title)
    writer.name("ItemMainImageLabel")
    stringAdapter.toJson(writer, value.subTitle)
    writer.name("SubItems")
    listOfPrivacySubItemAdapter.toJson(writer, value.subItems)
    writer.name("SubItemsVisible")
    booleanAdapter.toJson(writer, value.subItemsVisible)
    writer.name("CollectSubItemsList")
    listOfPrivacySubItemAdapter.toJson(writer, value.collectSubItemsList)
    writer.name("CannotSeeSubItemsList")
    listOfPrivacySubItemAdapter.toJson(writer, value.cannotSeeSubItemsList)
    writer.name("ProtectActionSubItemsList")
    listOfPrivacySubItemAdapter.toJson(writer, value.protectActionSubItemsList)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(" + "PrivacyItem" + ")"
}
