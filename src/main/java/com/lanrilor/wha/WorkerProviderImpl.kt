/*
 * Builds a WorkHourAccessProfile from the stored policy JSON. fetchWorkerPolicy reads PolicyStore
 * and hands the text to flattenJSON. flattenJSON keeps only the TimeWindowSchedule entries whose
 * keys CustomKeys recognises, regroups their values under canonical names and parses the result
 * with Moshi. Any failure is logged and yields null.
 */
package com.lanrilor.wha

import app.util.Logger2 as Logger
import com.lanrilor.util.PolicyStore
import com.lanrilor.wha.json.WorkHourAccessProfileJson
import com.lanrilor.wha.json.adapters.TimeScheduleDayAdapter
import com.lanrilor.wha.json.adapters.TimeScheduleSourceAdapter
import com.lanrilor.wha.json.adapters.TimeZoneAdapter
import com.lanrilor.wha.json.adapters.WorkHourAccessActionAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.vmware.ws1.wha.worker.WorkHoursAccessProvider
import com.vmware.ws1.wha.worker.WorkerState
import com.vmware.ws1.wha.workhourmodel.WorkHourAccessProfile
import org.json.JSONObject

class WorkerProviderImpl : WorkHoursAccessProvider {
    private val TAG = "WorkerProviderImpl"
    override fun fetchWorkerPolicy(): WorkHourAccessProfile? {
        val policy = PolicyStore.policy()
        return try {
            flattenJSON(policy)
        } catch (e: Exception) {
            Logger.error(TAG, "Error parsing json FLW configuration " + e.message)
            null
        }
    }

    override fun fetchWorkerCurrentState(): WorkerState {
        // Always reports a state built from false; the policy is not consulted.
        return WorkerState(false)
    }

    private fun flattenJSON(policyJSON: String): WorkHourAccessProfile? {
        Logger.debug(TAG, "worker provider json $policyJSON")
        val jsonObj = JSONObject(policyJSON)
        val array = jsonObj.getJSONArray("TimeWindowSchedule")
        val len = array.length()
        val map: MutableMap<String, Any> = HashMap()
        for (index in 0 until len) {
            val tObj = array.getJSONObject(index)
            val key = tObj.getString("key")
            val customKey = CustomKeys.from(key)
            // Values keep their JSON type, and aliases share one map key: with entries
            // scheduled_timewindows then timeWindows, only the second survives.
            val `val` = tObj["value"]
            if (customKey != null) {
                map[customKey.toString()] = `val`
            }
        }
        // The custom adapters precede KotlinJsonAdapterFactory because Moshi consults adapters in
        // the order they were added.
        val moshi: Moshi = Moshi.Builder()
                .add(TimeZoneAdapter())
                .add(TimeScheduleSourceAdapter())
                .add(WorkHourAccessActionAdapter())
                .add(TimeScheduleDayAdapter())
                .add(KotlinJsonAdapterFactory())
                .build()
        val jsonAdapter = moshi.adapter(WorkHourAccessProfileJson::class.java)
        return jsonAdapter.fromJson(JSONObject(map).toString()) as WorkHourAccessProfile?
    }

    /**
     * Each constant's key is the canonical name that toString returns and that flattenJSON uses as
     * the map key.
     */
    enum class CustomKeys(var key: String) {
        timeWindows("timeWindows"), policies("policies"), configuration("configuration");

        override fun toString(): String {
            return key
        }

        companion object {
            fun from(s: String): CustomKeys? {
                // Matching is exact and case-sensitive; unknown keys return null and are skipped
                // by flattenJSON.
                return when (s) {
                    "timeWindows", "scheduled_timewindows", "com.wmx.uem.uem_custom_schedules" -> timeWindows
                    "policies",
                    "com.wmx.uem.config.policies"
                    -> policies
                    "configuration", "com.wmx.uem.config" -> configuration
                    else -> null
                }
            }
        }
    }
}
