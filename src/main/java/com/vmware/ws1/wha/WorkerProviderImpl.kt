/*
 * Builds the inputs for the work hour access feature: the worker's current clock status and the
 * work hour access profile. fetchWorkerCurrentStatus gets a WorkingStatusService from
 * getWorkStatusService and maps its response onto WorkerStatus, on the background dispatcher.
 * fetchWorkHourAccessProfile reads the "fwpolicy" entry from the SDK configuration, parses it with
 * flattenJSON, and combines it with the time awareness profile from the repository. The shared
 * gson instance serializes the policy map and parses the profile payload.
 */
package com.vmware.ws1.wha

import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdkprofile.Profile
import com.lanrilor.sdkprofile.ProfileRepository
import com.lanrilor.storage.PreferenceErrorListener
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.squareup.moshi.Moshi
import com.vmware.ws1.hubservices.AuthenticationService
import com.vmware.ws1.hubservices.ServiceRegistry
import com.vmware.ws1.wha.json.WorkHourAccessProfileJson
import com.vmware.ws1.wha.json.adapters.TimeScheduleDayAdapter
import com.vmware.ws1.wha.json.adapters.TimeZoneAdapter
import com.vmware.ws1.wha.json.adapters.WorkHourAccessActionAdapter
import com.vmware.ws1.wha.json.adapters.WorkHourPolicyTypeAdapter
import com.vmware.ws1.wha.model.Configuration
import com.vmware.ws1.wha.model.TimeScheduleMetadata
import com.vmware.ws1.wha.model.WorkHourAccessAction
import com.vmware.ws1.wha.model.WorkHourAccessActionSet
import com.vmware.ws1.wha.model.WorkHourAccessProfile
import com.vmware.ws1.wha.worker.DataSynchronization
import com.vmware.ws1.wha.worker.WorkHourPolicyType
import com.vmware.ws1.wha.worker.WorkHoursAccessProvider
import com.vmware.ws1.wha.worker.WorkerStatus
import com.vmware.ws1.wha.workingstatus.Status
import com.vmware.ws1.wha.workingstatus.WorkingStatusResponse
import com.vmware.ws1.wha.workingstatus.WorkingStatusService
import di.ServiceLocator
import json.JsonAdapterFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.util.Logger2
import logging.PreferenceErrorReporter

private const val TAG = "WorkerProviderImpl"

open class WorkerProviderImpl internal constructor(
    private val profileRepository: ProfileRepository,
    private val backgroundDispatcher: CoroutineDispatcher
) : WorkHoursAccessProvider {

    /**
     * Shared by getFrontLineWorkerPolicy, which serializes the policy map, and getProfile, which
     * parses the payload array.
     */
    private val gson = Gson()

    /**
     * The force flag goes straight to getWorkingStatus; exceptions from the service are not caught
     * here and reach the caller.
     */
    override suspend fun fetchWorkerCurrentStatus(force: Boolean): WorkerStatus {

        Logger2.debug(TAG, "fetchWorkerCurrentStatus() called with [$force]")
        var workingStatusResponse: WorkingStatusResponse? = null

        withContext(backgroundDispatcher) {
            val workingStatusService = getWorkStatusService()
            workingStatusResponse = workingStatusService.getWorkingStatus(force)

        }

        // The block assigns the variable before withContext returns, so this throws only if the
        // service itself produced null.
        val workingStatus = workingStatusResponse!!

        Logger2.debug(TAG, "WorkingStatus: $workingStatus")
        // processing true means the server is still syncing, so the status is reported with
        // PENDING; otherwise COMPLETED.
        val dataSynchronization =
            if (workingStatus.processing) DataSynchronization.PENDING else DataSynchronization.COMPLETED
        // Any status other than WORKING or NOT_WORKING becomes UNKNOWN; every branch passes the
        // expiration through unchanged.
        when (workingStatus.status) {
            Status.WORKING -> {
                return WorkerStatus(
                    WorkerStatus.Status.WORKING,
                    dataSynchronization,
                    workingStatus.expiration
                )
            }
            Status.NOT_WORKING -> {
                return WorkerStatus(
                    WorkerStatus.Status.NOT_WORKING,
                    dataSynchronization,
                    workingStatus.expiration
                )
            }
            else -> return WorkerStatus(
                WorkerStatus.Status.UNKNOWN,
                dataSynchronization,
                workingStatus.expiration
            )
        }
    }

    override suspend fun isPartialBlockAllowed(): Boolean {
        // Reads the flag from configuration already held by WorkHourAccess, without switching
        // dispatchers.
        return ServiceLocator.get(WorkHourAccess::class.java).workHourAccessConfiguration.isPartialBlockAllowed
    }

    /**
     * When a time awareness profile exists, its derived Configuration replaces the parsed one, but
     * policies and timeWindows still come from the policy JSON. Without a profile, the parsed
     * policy is returned as is, possibly null.
     */
    override suspend fun fetchWorkHourAccessProfile(): WorkHourAccessProfile? {

        var workHourAccessProfileJson: WorkHourAccessProfile? = null
        var profile: TimeAwarenessProfile? = null

        try {
            withContext(backgroundDispatcher) {
                val flwConfig = getFrontLineWorkerPolicy()
                profile = getProfile()
                // A missing "fwpolicy" entry serializes to "{}", which flattenJSON turns into
                // null.
                workHourAccessProfileJson = flattenJSON(flwConfig)
            }
            Logger2.debug(TAG, "Policy: ${workHourAccessProfileJson?.configuration}")
            Logger2.debug(TAG, "Profile: $profile")

            profile?.let {
                return WorkHourAccessProfile(
                    getConfiguration(it),
                    workHourAccessProfileJson?.policies,
                    workHourAccessProfileJson?.timeWindows
                )
            }
        } catch (e: Exception) {
            // Every exception is reported and logged, and the method returns null. This includes a
            // missing TimeWindowSchedule array, a JSON error or a payload failure.
            PreferenceErrorReporter.report(
                ServiceLocator.get(SDKContext::class.java).getContext(),
                PreferenceErrorListener.PreferenceErrorCode.WORK_HOUR_ACCESS_FETCH_FAILURE,
                "Work hour access profile fetching is failed! $e"
            )
            Logger2.error(TAG, "Error parsing json FLW configuration " + e.message, e)
            return null
        }

        return workHourAccessProfileJson
    }

    /**
     * The action set is always BLOCK. Example: criteria WORKING_STATUS gives CLOCK_IN, and any
     * other criteria gives SCHEDULE.
     */
    private fun getConfiguration(profile: TimeAwarenessProfile): Configuration	{
        return Configuration(profile.payload.enabled,
            WorkHourAccessActionSet(WorkHourAccessAction.BLOCK),
            (if (profile.payload.criteria == TimeAwarenessPayload.Criteria.WORKING_STATUS){
                WorkHourPolicyType.CLOCK_IN
            }else{
                WorkHourPolicyType.SCHEDULE
            }),
            TimeScheduleMetadata("","")
            )
		}

    // Gathers the known key/value entries of "TimeWindowSchedule" into one object and parses it.
    fun flattenJSON(jsonConfig: String): WorkHourAccessProfile? {
        // The comparison is on exact text, so only the literal "{}" short-circuits; "{ }" goes on
        // to parsing.
        if (jsonConfig == "{}") return null
        val jsonObject = org.json.JSONObject(jsonConfig)
        // Throws JSONException if the array is absent; fetchWorkHourAccessProfile catches it.
        val scheduleTime = jsonObject.getJSONArray("TimeWindowSchedule")
        var possibleKey: CustomKeys?
        var key: String
        var value: Any
        val length = scheduleTime.length()

        val map = HashMap<String, Any>()
        for (i in 0 until length) {
            val rec = scheduleTime.getJSONObject(i)
            key = rec.getString("key")
            value = rec.get("value")
            // Example: {"key":"com.wmx.uem.config","value":{...}} is stored as
            // map["configuration"]. Unknown keys are dropped, and a later record that maps to the
            // same key overwrites an earlier one.
            possibleKey = CustomKeys.from(key)
            if(possibleKey != null) {
                map.put(possibleKey.toString(), value)
            }
        }

        // Rebuilds one object whose top-level names match WorkHourAccessProfileJson, so Moshi can
        // parse it in one pass.
        val json = org.json.JSONObject(map)

        // The adapters handle the time zone, policy type, action and schedule day fields. fromJson
        // can return null, and that null reaches the caller.
        return Moshi.Builder()
            .b(TimeZoneAdapter())
            .b(WorkHourPolicyTypeAdapter())
            .b(WorkHourAccessActionAdapter())
            .b(TimeScheduleDayAdapter())
            .a(JsonAdapterFactory())
            .build()
            .adapter<WorkHourAccessProfile>(WorkHourAccessProfileJson::class.java).fromJson(json.toString())
    }

    fun getFrontLineWorkerPolicy(): String {
        val sdkContext = ServiceLocator.get(SDKContext::class.java)
        val operational = sdkContext.getSDKConfiguration()
        // The default empty map makes the result "{}" when the key is absent.
        val policyJsonObject =
            operational.getValue("fwpolicy", LinkedTreeMap<String, Any>())
        return gson.toJson(policyJsonObject)
    }

    fun getProfile(): TimeAwarenessProfile? {
        Logger2.debug(TAG, "getProfile() called")
        // Only the first matching profile is used. Its payload is parsed as an array and its first
        // element is taken, so an empty array throws NoSuchElementException.
        return profileRepository.getProfiles(
            Profile.Type.MODULAR_SDK_PROFILES, Profile.Component.TIME_AWARENESS
        ).firstOrNull().asTimeAwarenessProfile {
            gson.fromJson(
                it,
                Array<TimeAwarenessPayload>::class.java
            ).first()
        }
    }

    fun getWorkStatusService(): WorkingStatusService {
        var workingStatusService: WorkingStatusService? = null
        // The registry entry named "working_status_service" is used if it is a
        // WorkingStatusService. Otherwise the instance from ServiceLocator is registered and
        // returned, so later calls find it in the registry.
        synchronized(this) {
            synchronized(this) {
                var service: AuthenticationService? = null
                val registry = ServiceLocator.get(ServiceRegistry::class.java)
                service = registry.getService("working_status_service")
                if (service != null && service is WorkingStatusService) {
                    workingStatusService = service as WorkingStatusService
                }
                // Looked up on every call, even when the registry already supplied a service.
                val locatedService = ServiceLocator.get(WorkingStatusService::class.java)
                if (workingStatusService == null) {
                    registry.register(locatedService)
                    workingStatusService = locatedService
                }
            }
        }

        return workingStatusService!!
    }

    /**
     * Maps the alternative key names found in TimeWindowSchedule records onto the three property
     * names the parser expects. toString yields that property name, which flattenJSON uses as the
     * map key.
     */
    enum class CustomKeys(var s: String) {
        timeWindows("timeWindows"),
        policies("policies"),
        configuration("configuration");
        override fun toString(): String {
            return s
        }
        companion object {
            fun from(s: String): CustomKeys? {
                // Matching is exact and case-sensitive. Example: "scheduled_timewindows" and
                // "com.wmx.uem.uem_custom_schedules" both give timeWindows, and any other text
                // gives null.
                return when (s) {
                    "scheduled_timewindows",
                    "timeWindows",
                    "com.wmx.uem.uem_custom_schedules" -> timeWindows
                    "policies",
                    "com.wmx.uem.config.policies" -> policies
                    "configuration",
                    "com.wmx.uem.config" -> configuration
                    else -> null
                }
            }
        }
    }
}
