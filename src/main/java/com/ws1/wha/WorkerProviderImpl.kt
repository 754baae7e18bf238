/*
 * Builds the work-hour access profile and the worker's current status for WorkHoursAccessProvider.
 * fetchWorkHourAccessProfile reads the "fwpolicy" custom value from the SDK configuration as JSON,
 * flattens its TimeWindowSchedule entries and parses them with Moshi. It also reads the first
 * time-awareness modular profile, and when one exists its enabled flag and criteria supply the
 * configuration. fetchWorkerCurrentStatus asks a working-status hub service, registered on first
 * use, and maps its reply. Blocking reads run on the injected background dispatcher, and shared
 * services come from KoinSetup.
 */
package com.ws1.wha

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import com.lanrilor.sdkprofile.Profile
import com.lanrilor.sdkprofile.ProfileQuery
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.storage.PreferenceErrorListener
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.squareup.moshi.Moshi
import com.ws1.hubservices.HubServicesAdmin
import com.ws1.wha.json.WorkHourAccessProfileJson
import com.ws1.wha.json.adapters.TimeScheduleDayAdapter
import com.ws1.wha.json.adapters.TimeZoneAdapter
import com.ws1.wha.json.adapters.WorkHourAccessActionAdapter
import com.ws1.wha.json.adapters.WorkHourPolicyTypeAdapter
import com.ws1.wha.model.Configuration
import com.ws1.wha.model.TimeScheduleMetadata
import com.ws1.wha.model.WorkHourAccessAction
import com.ws1.wha.model.WorkHourAccessActionSet
import com.ws1.wha.model.WorkHourAccessProfile
import com.ws1.wha.worker.DataSynchronization
import com.ws1.wha.worker.WorkHourPolicyType
import com.ws1.wha.worker.WorkHoursAccessProvider
import com.ws1.wha.worker.WorkerStatus
import com.ws1.wha.workingstatus.Status
import com.ws1.wha.workingstatus.WorkingStatusResponse
import com.ws1.wha.workingstatus.WorkingStatusService
import app.di2.KoinSetup
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject
import app.util.Logger2
import app.util.PreferenceErrorReporter

private const val TAG = "WorkerProviderImpl"

class WorkerProviderImpl(
    private val profileRepository: ProfileQuery,
    private val backgroundDispatcher: CoroutineDispatcher
) : WorkHoursAccessProvider {

    private val gson = Gson()

    /**
     * Maps several source key names onto the three field names of the flattened object. toString
     * returns that field name, so flattenJSON uses it as the map key.
     */
    enum class CustomKeys(var s: String) {
        timeWindows("timeWindows"),
        policies("policies"),
        configuration("configuration");

        override fun toString(): String {
            return s
        }

        companion object {
            /**
             * Any unrecognised key returns null, and flattenJSON then drops that entry. For
             * example, "scheduled_timewindows" and "timeWindows" both map to timeWindows.
             */
            fun from(s: String): CustomKeys? {
                return when (s) {
                    "com.wmx.uem.uem_custom_schedules",
                    "scheduled_timewindows",
                    "timeWindows" -> timeWindows

                    "com.wmx.uem.config.policies",
                    "policies" -> policies

                    "com.wmx.uem.config",
                    "configuration" -> configuration

                    else -> null
                }
            }
        }
    }

    override suspend fun fetchWorkHourAccessProfile(): WorkHourAccessProfile? {
        return try {
            var workerPolicy: WorkHourAccessProfile? = null
            var profile: TimeAwarenessProfile? = null
            // The policy, the profile and the parsing all run on the background dispatcher. Their
            // results leave the block through the local vars above.
            withContext(backgroundDispatcher) {
                val s = getFrontLineWorkerPolicy()
                profile = getProfile()
                workerPolicy = flattenJSON(s)
            }
            Logger2.debug(TAG, "Policy: ${workerPolicy?.configuration}")
            Logger2.debug(TAG, "Profile: $profile")
            // When a time-awareness profile exists, its derived configuration replaces the parsed
            // one, while policies and time windows still come from the parsed policy. Otherwise
            // the parsed policy is returned unchanged, which may be null.
            profile?.let {
                WorkHourAccessProfile(
                    configuration = getConfiguration(it),
                    policies = workerPolicy?.policies,
                    timeWindows = workerPolicy?.timeWindows
                )
            } ?: workerPolicy
        } catch (e: kotlin.Exception) {
            // Any exception from reading or parsing is reported with
            // WORK_HOUR_ACCESS_FETCH_FAILURE and logged. The method then yields null instead of
            // throwing.
            PreferenceErrorReporter.reportMessages(
                KoinSetup.get(SDKContext::class.java).context,
                PreferenceErrorListener.PreferenceErrorCode.WORK_HOUR_ACCESS_FETCH_FAILURE,
                "Work hour access profile fetching is failed! $e"
            )
            Logger2.error(TAG, "Error parsing json FLW configuration ${e.message}", e)
            null
        }
    }

    override suspend fun fetchWorkerCurrentStatus(force: Boolean): WorkerStatus {
        Logger2.debug(TAG, "Fetch Worker Current Status with [$force]")
        var workingStatusResponse: WorkingStatusResponse? = null
        withContext(backgroundDispatcher) {
            workingStatusResponse = getWorkStatusService().getWorkingStatus(force)
        }
        Logger2.debug(TAG, "Working Status: $workingStatusResponse")
        val response = workingStatusResponse!!
        // Any status other than WORKING or NOT_WORKING, including null, maps to UNKNOWN.
        val status = when (response.status) {
            Status.WORKING -> WorkerStatus.Status.WORKING
            Status.NOT_WORKING -> WorkerStatus.Status.NOT_WORKING
            else -> WorkerStatus.Status.UNKNOWN
        }

        // A response that is still processing marks data synchronization as PENDING.
        val synchronization = if (response.processing) DataSynchronization.PENDING else DataSynchronization.COMPLETED

        return WorkerStatus(status, synchronization, response.expiration)
    }

    // Collects the recognised "TimeWindowSchedule" entries into one object and parses it.
    fun flattenJSON(json: String): WorkHourAccessProfile? {
        // An empty policy map serialises to "{}". It returns null here before getJSONArray, which
        // would throw on the missing key.
        if (json == "{}") {
            return null
        }

        val policyJSONObject = JSONObject(json)
        // When the object exists but lacks "TimeWindowSchedule", this throws JSONException. Inside
        // fetchWorkHourAccessProfile that exception is caught and turned into null.
        val timeWindowSchedule = policyJSONObject.getJSONArray("TimeWindowSchedule")
        val length = timeWindowSchedule.length()
        val flattenedJSON = mutableMapOf<String, Any>()

        for (i in 0 until length) {
            val element = timeWindowSchedule.getJSONObject(i)
            val key = element.getString("key")
            val enumKey = CustomKeys.from(key)
            val value = element.get("value")
            if (enumKey != null) {
                // A later entry whose key maps to the same field overwrites an earlier one. For
                // example, "policies" after "com.wmx.uem.config.policies" wins.
                flattenedJSON[enumKey.toString()] = value!!
            }
        }

        val jsonToConvert = JSONObject(flattenedJSON as Map<*, *>?)
        // Moshi consults adapters in the order they are added. The custom time zone, policy type,
        // action and day adapters therefore take precedence over KotlinJsonAdapterFactory for
        // their types.
        val moshi = Moshi.Builder()
            .add(TimeZoneAdapter())
            .add(WorkHourPolicyTypeAdapter())
            .add(WorkHourAccessActionAdapter())
            .add(TimeScheduleDayAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()
        val jsonAdapter = moshi.adapter(WorkHourAccessProfileJson::class.java)
        return jsonAdapter.fromJson(jsonToConvert.toString())
    }

    private fun getConfiguration(profile: TimeAwarenessProfile): Configuration {
        // WORKING_STATUS criteria selects CLOCK_IN and any other criteria selects SCHEDULE.
        // Default actions are always BLOCK and the metadata is empty.
        val workHourAccessType = if (profile.payload.criteria == TimeAwarenessPayload.Criteria.WORKING_STATUS)
            WorkHourPolicyType.CLOCK_IN
        else
            WorkHourPolicyType.SCHEDULE
        return Configuration(
            isEnabled = profile.payload.enabled,
            defaultActions = WorkHourAccessActionSet(WorkHourAccessAction.BLOCK),
            policyType = workHourAccessType,
            metadata = TimeScheduleMetadata("", "")
        )
    }

    fun getFrontLineWorkerPolicy(): String {
        val config = KoinSetup.get(SDKContext::class.java).sdkConfiguration
        // An empty LinkedTreeMap is passed as the default. The value Gson serialises is then
        // turned back into a JSON string for flattenJSON.
        return gson.toJson(config.getCustomValue("fwpolicy", LinkedTreeMap<String, Any>()))
    }

    fun getProfile(): TimeAwarenessProfile? {
        Logger2.debug(TAG, "Get Profile")
        val profiles =
            profileRepository.getProfiles(Profile.Type.MODULAR_SDK_PROFILES, Profile.Component.TIME_AWARENESS)
        // Only the first matching profile is used. With no profiles, null is passed on to
        // asTimeAwarenessProfile.
        val profile = profiles.firstOrNull() as Profile?
        return profile.asTimeAwarenessProfile { payload ->
            val array = gson.fromJson(payload as String, Array<TimeAwarenessPayload>::class.java)
            array.first()
        }
    }

    // Reuses the registered hub service, registering the injected one when none is present.
    @Synchronized
    fun getWorkStatusService(): WorkingStatusService {
        synchronized(this) {
            val hubServicesAdmin = KoinSetup.get(HubServicesAdmin::class.java)
            val workingStatusHubService =
                hubServicesAdmin.getService("working_status_service") as? WorkingStatusService
            val workingStatusService = KoinSetup.get(WorkingStatusService::class.java)
            // A registered service is returned first. Otherwise the Koin instance is registered
            // and returned, and holding the lock stops two concurrent callers from both
            // registering.
            return workingStatusHubService
                ?: run {
                    hubServicesAdmin.registerService(workingStatusService)
                    workingStatusService
                }
        }
    }

    override suspend fun isPartialBlockAllowed(): Boolean {
        // The flag is read from the WorkHourAccess configuration in Koin on every call, so it is
        // never cached here.
        return KoinSetup.get(WorkHourAccess::class.java).workHourAccessConfiguration.isPartialBlockAllowed
    }
}
