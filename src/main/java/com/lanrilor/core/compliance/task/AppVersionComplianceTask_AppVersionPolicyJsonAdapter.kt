/*
 * Reads and writes AppVersionPolicy as a JSON object with version, versionOperator and an optional
 * failureAction. version and versionOperator must be present and non-null, while failureAction may
 * be null or absent. fromJson records in a bit mask whether failureAction appeared, then picks one
 * of two ways to build the object. If the key appeared, it calls the primary constructor. If not,
 * it calls a constructor found by reflection that takes the mask, so the class default applies.
 */
package com.lanrilor.core.compliance.task

import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.policymodel.Operators
import com.lanrilor.core.compliance.task.AppVersionComplianceTask.AppVersionPolicy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AppVersionComplianceTask_AppVersionPolicyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppVersionPolicy>() {
  @Volatile
  private var constructorRef: Constructor<AppVersionPolicy>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("version", "versionOperator",
      "failureAction")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val operatorsAdapter: JsonAdapter<Operators> = moshi.adapter(Operators::class.java,
      emptySet(), "versionOperator")

  private val actionAdapter: JsonAdapter<ComplianceAction> = moshi.adapter(ComplianceAction::class.java,
      emptySet(), "failureAction")

  override fun toString(): String = StringBuilder(63).append("GeneratedJsonAdapter(").append("AppVersionComplianceTask.AppVersionPolicy").append(')').toString()

  override fun fromJson(reader: JsonReader): AppVersionPolicy {
    var version: String? = null
    var versionOperator: Operators? = null
    var failureAction: ComplianceAction? = null
    // Bit 2 is cleared once failureAction has been read
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                "version", reader)
        }
        1 -> {
             versionOperator = operatorsAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("versionOperator", "versionOperator", reader)
        }
        2 -> {
          // Unlike the two required fields, a JSON null is accepted here. It still clears the bit,
          // so an explicit null takes the direct constructor path.
          failureAction = actionAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Starting from -1, clearing bit 2 gives (1 shl 2).inv(), which is -5. That happens only when
    // failureAction was read.
    if (mask == (1 shl 2).inv()) {
      return AppVersionPolicy(
          version = version ?: throw Util.missingProperty("version", "version", reader),
          versionOperator = versionOperator ?:
              throw Util.missingProperty("versionOperator", "versionOperator", reader), 
              failureAction = failureAction  
      )
    }
    // failureAction was absent: let the synthetic constructor apply its default
    val constructor: Constructor<AppVersionPolicy> = this.constructorRef
        ?: AppVersionPolicy::class.java.getDeclaredConstructor(String::class.java,
            Operators::class.java, ComplianceAction::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // mask arrives with bit 2 still set, which tells the constructor to use the default for
    // failureAction. The trailing null fills the marker parameter. A missing required field still
    // throws missingProperty before newInstance runs.
    return constructor.newInstance(
        version ?: throw Util.missingProperty("version", "version", reader),
        versionOperator ?: throw Util.missingProperty("versionOperator", "versionOperator", reader),
        failureAction,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppVersionPolicy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("versionOperator")
    operatorsAdapter.toJson(writer, value_.versionOperator)
    writer.name("failureAction")
    // failureAction is always written, even when null, so the key appears in every output.
    actionAdapter.toJson(writer, value_.failureAction)
    writer.endObject()
  }
}
