/*
 * Converts OSVersionComplianceTask.OSVersionPolicy to and from a JSON object with the keys
 * version, versionOperator and failureAction, using Moshi. The constructor fetches one delegate
 * adapter per field type from the given Moshi instance. toJson writes the three keys in a fixed
 * order through those adapters. fromJson accepts the keys in any order and skips unknown names. It
 * keeps a bit mask of whether failureAction appeared, and when it did not, it builds the policy
 * through a cached reflective constructor so the declared default applies.
 */
package com.lanrilor.core.compliance.task

import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.policymodel.Operators
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OSVersionComplianceTask_OSVersionPolicyJsonAdapter(moshi: Moshi) :
        JsonAdapter<OSVersionComplianceTask.OSVersionPolicy>() {
    /**
     * The position of each name in this list is the number selectName returns in fromJson, so
     * reordering the names would send values to the wrong field.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("version", "versionOperator", "failureAction")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "version")

    private val operatorsAdapter: JsonAdapter<Operators> = moshi.adapter<Operators>(Operators::class.java,
            emptySet(), "versionOperator")

    private val actionAdapter: JsonAdapter<ComplianceAction?> =
            moshi.adapter<ComplianceAction?>(ComplianceAction::class.java, emptySet(), "failureAction")

    @Volatile
    private var constructorRef: Constructor<OSVersionComplianceTask.OSVersionPolicy>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "OSVersionComplianceTask.OSVersionPolicy" +
            ")"

    override fun toJson(writer: JsonWriter, value_: OSVersionComplianceTask.OSVersionPolicy?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All three keys are written on every call, failureAction included, even when its value is
        // null.
        writer.beginObject()
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("versionOperator")
        operatorsAdapter.toJson(writer, value_.versionOperator)
        writer.name("failureAction")
        actionAdapter.toJson(writer, value_.failureAction)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): OSVersionComplianceTask.OSVersionPolicy {
        var version_: String? = null
        var versionOperator_: Operators? = null
        var failureAction_: ComplianceAction? = null
        // Starts with every bit set; bit 2 (value 4) stands for failureAction and is cleared once
        // that key is read, even when its JSON value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    version_ = stringAdapter.fromJson(reader)
                    // A JSON null for version is rejected here with unexpectedNull, while an
                    // absent version key is only rejected after the loop with missingProperty.
                    if (version_ == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
                1 -> {
                    versionOperator_ = operatorsAdapter.fromJson(reader)
                    if (versionOperator_ == null) {
                        throw Util.unexpectedNull("versionOperator", "versionOperator", reader)
                    }
                }
                2 -> {
                    failureAction_ = actionAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object carrying only version and versionOperator leaves mask0 at -1 and
        // takes the reflective branch; adding "failureAction":null gives -1 and -5 = -5, so the
        // plain constructor is called with null.
        if (mask0 == -5 ) {
            return OSVersionComplianceTask.OSVersionPolicy(
                    version = version_ ?: throw Util.missingProperty("version", "version", reader),
                    versionOperator = versionOperator_ ?: throw Util.missingProperty("versionOperator",
                            "versionOperator", reader),
                    failureAction = failureAction_
            )
        } else {
            // Uses the Kotlin default-argument constructor, whose extra Int mask marks which
            // parameters take their declared defaults and whose trailing marker parameter is
            // passed as null.
            val localConstructor: Constructor<OSVersionComplianceTask.OSVersionPolicy> =
                    this.constructorRef ?:
                    OSVersionComplianceTask.OSVersionPolicy::class.java.getDeclaredConstructor(String::class.java,
                            Operators::class.java, ComplianceAction::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The required fields are checked before the call, so a missing version or
            // versionOperator throws whatever the mask holds.
            return localConstructor.newInstance(version_ ?: throw Util.missingProperty("version", "version",
                    reader), versionOperator_ ?: throw Util.missingProperty("versionOperator",
                    "versionOperator", reader), failureAction_, mask0, null)
        }
    }
}
