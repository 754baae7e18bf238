/*
 * Converts CompliancePolicyResult to and from JSON objects with the keys status, policy and
 * reason, using adapters taken from Moshi at construction. fromJson reads keys in any order and
 * requires status and policy. It records in a bit mask whether reason was seen. When reason is
 * absent, it finds the class's default-argument constructor by reflection, caches it and calls it,
 * so reason takes its declared default. toJson writes the three keys in a fixed order.
 */
package com.lanrilor.core.compliance

import com.lanrilor.core.compliance.policymodel.Policy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated Moshi adapter that reads and writes [CompliancePolicyResult].
 */
class CompliancePolicyResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CompliancePolicyResult>() {
    /**
     * selectName returns this list's index, 0 to 2, or -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("status", "policy", "reason")

    private val statusAdapter: JsonAdapter<ComplianceStatus> =
        moshi.adapter(
            ComplianceStatus::class.java,
            emptySet(), "status"
        )

    private val policyAdapter: JsonAdapter<Policy> =
        moshi.adapter(
            Policy::class.java,
            emptySet(), "policy"
        )

    private val reasonAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "reason"
        )

    /**
     * Set on the first lookup and reused afterwards; concurrent first calls may each look it up,
     * and the last write is kept.
     */
    @Volatile
    private var cachedConstructor: Constructor<CompliancePolicyResult>? = null

    /**
     * Capacity 44 is the exact length of GeneratedJsonAdapter(CompliancePolicyResult).
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CompliancePolicyResult").append(')')
    }

    override fun fromJson(reader: JsonReader): CompliancePolicyResult {
        var status: ComplianceStatus? = null
        var policy: Policy? = null
        var reason: String? = null
        // Each set bit marks a constructor parameter that should take its default; -1 starts with
        // every bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null fails here with unexpectedNull, while an absent key fails
                // later with missingProperty. A repeated key overwrites the earlier value.
                0 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "status",
                    "status", reader
                )

                1 -> policy = policyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "policy",
                    "policy", reader
                )

                2 -> {
                    reason = reasonAdapter.fromJson(reader)
                    // Clears bit 2 (value 4), which stands for reason: -1 and -5 gives -5. A JSON
                    // null still counts as present, so reason stays null rather than taking its
                    // default.
                    mask0 = mask0 and -5
                }
            }
        }
        reader.endObject()
        // Example: an object holding status, policy and reason leaves the mask at -5 and uses the
        // plain constructor; without reason the mask stays -1 and the reflective branch runs.
        return if (mask0 == -5) {
            @Suppress("UNCHECKED_CAST")
            CompliancePolicyResult(
                status = status ?: throw Util.missingProperty(
                    "status", "status", reader
                ),
                policy = policy ?: throw Util.missingProperty(
                    "policy", "policy", reader
                ),
                reason = reason
            )
        } else {
            val localConstructor: Constructor<CompliancePolicyResult> =
                this@CompliancePolicyResultJsonAdapter.cachedConstructor ?: CompliancePolicyResult::class.java.getDeclaredConstructor(
                    ComplianceStatus::class.java,
                    Policy::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this@CompliancePolicyResultJsonAdapter.cachedConstructor = it
                }
            localConstructor.newInstance(
                status ?: throw Util.missingProperty("status",
                    "status", reader),
                policy ?: throw Util.missingProperty("policy",
                    "policy", reader),
                reason,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CompliancePolicyResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("policy")
        policyAdapter.toJson(writer, value.policy)
        writer.name("reason")
        reasonAdapter.toJson(writer, value.reason)
        writer.endObject()
    }
}
