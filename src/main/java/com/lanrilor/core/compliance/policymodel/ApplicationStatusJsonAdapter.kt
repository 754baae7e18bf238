/*
 * Converts ApplicationStatus objects to and from JSON objects with five snake_case keys, passing
 * each value to an adapter taken from the Moshi instance at construction. fromJson reads keys in
 * any order and records in a bit mask which keys appeared. It then calls the constructor directly
 * when all five were seen, or otherwise calls Kotlin's defaults constructor, which is found by
 * reflection and cached in constructorRef. toJson writes the same keys in a fixed order.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.util.Date
import com.squareup.moshi.internal.Util

public class ApplicationStatusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApplicationStatus>() {
  /**
   * The order of these names fixes the indices that selectName returns, so it must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("policy_samples", "bundle_id",
      "compliance_evaluation_time", "compliance_sample_type", "status_reason")

  /**
   * Only this adapter and nullableStringAdapter are typed nullable, and the other three reject a
   * JSON null in fromJson through unexpectedNull.
   */
  private val nullableListOfPolicyStatusAdapter: JsonAdapter<List<PolicyStatus>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PolicyStatus::class.java),
      emptySet(), "policy_samples")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "bundle_id")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "compliance_evaluation_time")

  private val sampleTypeAdapter: JsonAdapter<SampleType> = moshi.adapter(SampleType::class.java,
      emptySet(), "compliance_sample_type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status_reason")

  @Volatile
  private var constructorRef: Constructor<ApplicationStatus>? = null

  /**
   * Capacity 39 equals the length of the label: 21 characters before the class name, 17 for the
   * name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ApplicationStatus").append(')') }

  public override fun fromJson(reader: JsonReader): ApplicationStatus? {
    var policy_samples: List<PolicyStatus>? = null
    var bundle_id: String? = null
    var compliance_evaluation_time: Date? = null
    var compliance_sample_type: SampleType? = null
    var status_reason: String? = null
    // Each of the low five bits stands for one parameter in declaration order. A cleared bit means
    // the key was read, and a bit left set tells the defaults constructor to use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are ignored, so extra fields in the input do not make parsing fail.
          reader.skipValue()
        }
        0 -> {
          policy_samples = nullableListOfPolicyStatusAdapter.fromJson(reader)
          mask0 = mask0 and (0x1).inv()
        }
        1 -> {
          // A JSON null here throws instead of being stored, because stringAdapter is non-null.
          bundle_id = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("bundle_id", "bundle_id", reader)
          mask0 = mask0 and (0x2).inv()
        }
        2 -> {
          compliance_evaluation_time = dateAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("compliance_evaluation_time",
              "compliance_evaluation_time", reader)
          mask0 = mask0 and (0x4).inv()
        }
        3 -> {
          compliance_sample_type = sampleTypeAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("compliance_sample_type", "compliance_sample_type",
              reader)
          mask0 = mask0 and (0x8).inv()
        }
        4 -> {
          status_reason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x10).inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with bits 0x1 through 0x10 cleared, so equality means all five keys
    // appeared. For example, without status_reason the mask is 0xfffffff0 and the reflective
    // branch runs.
    if (mask0 == (0xffffffe0).toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ApplicationStatus(
          policy_samples,
          bundle_id as String,
          compliance_evaluation_time as Date,
          compliance_sample_type as SampleType,
          status_reason
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ApplicationStatus> = this.constructorRef ?:
          ApplicationStatus::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Date::class.java, SampleType::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The last two arguments are the mask, whose still-set bits select defaults, and null for
      // the marker parameter that marks this constructor apart from the primary one.
      return localConstructor.newInstance(
          policy_samples,
          bundle_id,
          compliance_evaluation_time,
          compliance_sample_type,
          status_reason,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ApplicationStatus?) {
    // Null input is rejected here, so callers that need nulls go through nullSafe(), which handles
    // them before this method is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("policy_samples")
    nullableListOfPolicyStatusAdapter.toJson(writer, value_.policy_samples)
    writer.name("bundle_id")
    stringAdapter.toJson(writer, value_.bundle_id)
    writer.name("compliance_evaluation_time")
    dateAdapter.toJson(writer, value_.compliance_evaluation_time)
    writer.name("compliance_sample_type")
    sampleTypeAdapter.toJson(writer, value_.compliance_sample_type)
    writer.name("status_reason")
    nullableStringAdapter.toJson(writer, value_.status_reason)
    writer.endObject()
  }
}
