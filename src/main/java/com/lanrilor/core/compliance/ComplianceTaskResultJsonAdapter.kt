/*
 * Converts ComplianceTaskResult to and from JSON objects with five keys, using adapters taken from
 * Moshi at construction. fromJson reads keys in any order, skips unknown ones and requires status
 * and complianceTaskName. uiString and failureAction are taken as nullable values. Only payload is
 * tracked in the bit mask, so an absent payload takes its declared default through a reflected,
 * cached constructor. toJson writes all five keys in a fixed order and rejects a null value.
 */
package com.lanrilor.core.compliance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated Moshi adapter that reads and writes [ComplianceTaskResult].
 */
class ComplianceTaskResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ComplianceTaskResult>() {
    /**
     * Indexes 0 to 4 are the cases matched in fromJson; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status",
        "uiString", "complianceTaskName",
        "failureAction", "payload")

    private val statusAdapter: JsonAdapter<ComplianceStatus> =
        moshi.adapter(ComplianceStatus::class.java,
            emptySet(), "status")

    private val uiStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java,
            emptySet(), "uiString")

    private val complianceTaskNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "complianceTaskName")

    private val failureActionAdapter: JsonAdapter<ComplianceAction?> =
        moshi.adapter(ComplianceAction::class.java,
            emptySet(), "failureAction")

    /**
     * Requested as Any, so Moshi's object adapter reads payload as maps, lists, strings, doubles,
     * booleans or null.
     */
    private val payloadAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java,
            emptySet(), "payload")

    /**
     * Filled by the first fromJson call that needs the default-argument constructor, then reused.
     */
    @Volatile
    private var cachedConstructor: Constructor<ComplianceTaskResult>? = null

    /**
     * Capacity 42 equals the length of GeneratedJsonAdapter(ComplianceTaskResult).
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ComplianceTaskResult").append(')') }

    override fun fromJson(reader: JsonReader): ComplianceTaskResult {
        var status: ComplianceStatus? = null
        var uiString: String? = null
        var complianceTaskName: String? = null
        var failureAction: ComplianceAction? = null
        var payload: Any? = null
        // Bit 4 (value 16) stands for payload, the fifth constructor parameter; while it is set,
        // payload takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)
                // A missing or null uiString ends as null and is passed explicitly, since it has
                // no mask bit.
                1 -> uiString = uiStringAdapter.fromJson(reader)
                2 -> complianceTaskName = complianceTaskNameAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("complianceTaskName",
                    "complianceTaskName", reader)
                3 -> failureAction = failureActionAdapter.fromJson(reader)
                4 -> {
                    payload = payloadAdapter.fromJson(reader)
                    // -1 and -17 clears bit 4 and gives -17; an explicit JSON null payload also
                    // counts as present.
                    mask0 = mask0 and -17
                }
            }
        }
        reader.endObject()
        // Example: an object with status, complianceTaskName and payload gives -17 and the direct
        // constructor. Without payload the mask stays -1 and the reflected constructor is used,
        // whatever uiString or failureAction held.
        return if (mask0 == -17) {
            @Suppress("UNCHECKED_CAST")
            ComplianceTaskResult(
                status = status ?: throw Util.missingProperty("status",
                    "status", reader),
                uiString = uiString,
                complianceTaskName = complianceTaskName ?: throw Util.missingProperty(
                        "complianceTaskName", "complianceTaskName", reader),
                failureAction = failureAction,
                payload = payload
            )
        } else {
            val localConstructor: Constructor<ComplianceTaskResult> =
                this@ComplianceTaskResultJsonAdapter.cachedConstructor
                    ?: ComplianceTaskResult::class.java.getDeclaredConstructor(ComplianceStatus::class.java, String::class.java, String::class.java,
                        ComplianceAction::class.java, Any::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@ComplianceTaskResultJsonAdapter.cachedConstructor = it }
            localConstructor.newInstance(
                status ?: throw Util.missingProperty("status",
                    "status", reader),
                uiString,
                complianceTaskName ?: throw Util.missingProperty("complianceTaskName",
                    "complianceTaskName", reader),
                failureAction,
                payload,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ComplianceTaskResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)

        writer.name("uiString")
        uiStringAdapter.toJson(writer, value.uiString)

        writer.name("complianceTaskName")
        complianceTaskNameAdapter.toJson(writer, value.complianceTaskName)

        writer.name("failureAction")
        failureActionAdapter.toJson(writer, value.failureAction)

        writer.name("payload")
        payloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }
}
