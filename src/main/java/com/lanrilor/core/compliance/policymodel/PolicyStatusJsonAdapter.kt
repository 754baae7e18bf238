/*
 * Converts PolicyStatus objects to and from JSON objects with six keys, of which five are required
 * and reason_for_action is optional. fromJson collects values in any order, then checks the
 * required ones with missingProperty and builds the object. It calls the constructor directly when
 * reason_for_action was present, and otherwise uses Kotlin's defaults constructor so that
 * parameter takes its declared default. That constructor is found by reflection the first time it
 * is needed and kept in constructorRef. toJson writes all six keys in a fixed order.
 */
package com.lanrilor.core.compliance.policymodel

import com.lanrilor.core.compliance.ComplianceStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.util.Date
import com.squareup.moshi.internal.Util

public class PolicyStatusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PolicyStatus>() {
  /**
   * The selectName indices 0 to 5 follow this order, and branch 5 is the only one that changes the
   * mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("compliance_status",
      "policy_modified_on", "policy_name", "policy_uuid", "action_sets", "reason_for_action")

  private val complianceStatusAdapter: JsonAdapter<ComplianceStatus> =
      moshi.adapter(ComplianceStatus::class.java, emptySet(), "compliance_status")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "policy_modified_on")

  /**
   * This adapter is shared by policy_name and policy_uuid.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "policy_name")

  private val listOfActionSetTakenAdapter: JsonAdapter<List<ActionSetTaken>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ActionSetTaken::class.java),
      emptySet(), "action_sets")

  /**
   * Only reason_for_action uses a nullable adapter, so an explicit JSON null is kept there instead
   * of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "reason_for_action")

  @Volatile
  private var constructorRef: Constructor<PolicyStatus>? = null

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PolicyStatus").append(')') }

  public override fun fromJson(reader: JsonReader): PolicyStatus? {
    var compliance_status: ComplianceStatus? = null
    var policy_modified_on: Date? = null
    var policy_name: String? = null
    var policy_uuid: String? = null
    var action_sets: List<ActionSetTaken>? = null
    var reason_for_action: String? = null
    // Only bit 0x20, which stands for the sixth parameter, is used: it is cleared when
    // reason_for_action is read and left set to request its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> compliance_status = complianceStatusAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("compliance_status", "compliance_status", reader)
        1 -> policy_modified_on = dateAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("policy_modified_on", "policy_modified_on", reader)
        2 -> policy_name = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("policy_name", "policy_name", reader)
        3 -> policy_uuid = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("policy_uuid", "policy_uuid", reader)
        4 -> action_sets = listOfActionSetTakenAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("action_sets", "action_sets", reader)
        5 -> {
          reason_for_action = nullableStringAdapter.fromJson(reader)
          // 0xffffffdf is -1 with bit 0x20 cleared, and reading the key counts as provided even
          // when its value is null.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // This is equal only if reason_for_action appeared. Otherwise mask0 stays -1 with bit 0x20
    // still set, and the else branch supplies the default.
    if (mask0 == 0xffffffdf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PolicyStatus(
          compliance_status ?: throw Util.missingProperty("compliance_status",
              "compliance_status", reader),
          policy_modified_on ?: throw Util.missingProperty("policy_modified_on",
              "policy_modified_on", reader),
          policy_name ?: throw Util.missingProperty("policy_name", "policy_name", reader),
          policy_uuid ?: throw Util.missingProperty("policy_uuid", "policy_uuid", reader),
          action_sets ?: throw Util.missingProperty("action_sets", "action_sets", reader),
          reason_for_action
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PolicyStatus> = this.constructorRef ?:
          PolicyStatus::class.java.getDeclaredConstructor(ComplianceStatus::class.java, Date::class.java,
          String::class.java, String::class.java, List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also {this.constructorRef = it }
      // Required values are checked again here because both branches must reject missing keys
      // before construction. The last two arguments are the mask and null for the marker
      // parameter.
      return localConstructor.newInstance(
          compliance_status ?: throw Util.missingProperty("compliance_status", "compliance_status",
              reader),
          policy_modified_on ?: throw Util.missingProperty("policy_modified_on",
              "policy_modified_on", reader),
          policy_name ?: throw Util.missingProperty("policy_name", "policy_name", reader),
          policy_uuid ?: throw Util.missingProperty("policy_uuid", "policy_uuid", reader),
          action_sets ?: throw Util.missingProperty("action_sets", "action_sets", reader),
          reason_for_action,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PolicyStatus?) {
    // Null values must be handled by a nullSafe() wrapper instead of reaching this method.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output key order matches options, although fromJson does not depend on key order.
    writer.beginObject()
    writer.name("compliance_status")
    complianceStatusAdapter.toJson(writer, value_.compliance_status)
    writer.name("policy_modified_on")
    dateAdapter.toJson(writer, value_.policy_modified_on)
    writer.name("policy_name")
    stringAdapter.toJson(writer, value_.policy_name)
    writer.name("policy_uuid")
    stringAdapter.toJson(writer, value_.policy_uuid)
    writer.name("action_sets")
    listOfActionSetTakenAdapter.toJson(writer, value_.action_sets)
    writer.name("reason_for_action")
    nullableStringAdapter.toJson(writer, value_.reason_for_action)
    writer.endObject()
  }
}
