/*
 * Converts SecurityPatchComplianceTask.SecurityPatchPolicy to and from a JSON object keyed
 * patchDate, versionOperator and failureAction, using Moshi. patchDate is encoded however the Date
 * adapter registered with the supplied Moshi encodes it. toJson always writes all three keys.
 * fromJson rejects a null or missing patchDate or versionOperator, tolerates unknown names, and
 * uses a bit mask to decide between the plain constructor and a cached reflective one that applies
 * the default for an absent failureAction.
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
import java.util.Date

class SecurityPatchComplianceTask_SecurityPatchPolicyJsonAdapter(moshi: Moshi) :
        JsonAdapter<SecurityPatchComplianceTask.SecurityPatchPolicy>() {
    /**
     * selectName returns each name's index in this list, which is what the when branches in
     * fromJson match on.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("patchDate", "versionOperator", "failureAction")

    /**
     * The date's JSON form comes entirely from this delegate, so changing the Date adapter in the
     * Moshi setup changes what is written and accepted.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java,
            emptySet(), "patchDate")

    private val operatorsAdapter: JsonAdapter<Operators> = moshi.adapter<Operators>(Operators::class.java,
            emptySet(), "versionOperator")

    private val actionAdapter: JsonAdapter<ComplianceAction?> =
            moshi.adapter<ComplianceAction?>(ComplianceAction::class.java, emptySet(), "failureAction")

    /**
     * Filled on the first fromJson call that lacks failureAction and reused afterwards; a race
     * only causes one extra equivalent lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SecurityPatchComplianceTask.SecurityPatchPolicy>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "SecurityPatchComplianceTask.SecurityPatchPolicy" +
            ")"

    override fun toJson(writer: JsonWriter, value_: SecurityPatchComplianceTask.SecurityPatchPolicy?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("patchDate")
        dateAdapter.toJson(writer, value_.patchDate)
        writer.name("versionOperator")
        operatorsAdapter.toJson(writer, value_.versionOperator)
        writer.name("failureAction")
        actionAdapter.toJson(writer, value_.failureAction)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SecurityPatchComplianceTask.SecurityPatchPolicy {
        var patchDate_: Date? = null
        var versionOperator_: Operators? = null
        var failureAction_: ComplianceAction? = null
        // -1 means every parameter starts out as defaulted; reading failureAction clears bit 2
        // (value 4), giving -5.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    patchDate_ = dateAdapter.fromJson(reader)
                    // Distinguishes a present-but-null patchDate (unexpectedNull, here) from an
                    // absent one (missingProperty, after the loop).
                    if (patchDate_ == null) {
                        throw Util.unexpectedNull("patchDate", "patchDate", reader)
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
        // Example: {"patchDate":…,"versionOperator":…,"failureAction":…} ends with mask0 = -5 and
        // calls the constructor directly; leaving out failureAction keeps -1 and falls to the
        // reflective path.
        if (mask0 == -5 ) {
            return SecurityPatchComplianceTask.SecurityPatchPolicy(
                    patchDate = patchDate_ ?: throw Util.missingProperty("patchDate", "patchDate", reader),
                    versionOperator = versionOperator_ ?: throw Util.missingProperty("versionOperator",
                            "versionOperator", reader),
                    failureAction = failureAction_
            )
        } else {
            // Looks up the default-argument constructor: three property types, then the Int mask,
            // then the marker type from Util.
            val localConstructor: Constructor<SecurityPatchComplianceTask.SecurityPatchPolicy> =
                    this.constructorRef ?:
                    SecurityPatchComplianceTask.SecurityPatchPolicy::class.java.getDeclaredConstructor(Date::class.java,
                            Operators::class.java, ComplianceAction::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // With mask0 = -1, bit 2 tells the constructor to ignore the passed null failureAction
            // and use the declared default, which is also null here.
            return localConstructor.newInstance(patchDate_ ?: throw Util.missingProperty("patchDate", "patchDate",
                    reader), versionOperator_ ?: throw Util.missingProperty("versionOperator", "versionOperator",
                    reader), failureAction_, mask0, null)
        }
    }
}
