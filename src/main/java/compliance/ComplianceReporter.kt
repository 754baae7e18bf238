/*
 * Keeps the latest status of each policy in the reporting store's preferences, keyed by policy
 * name, with each value passed through config.getStoredString. It sends reports that combine the
 * current status with every queued history sample. A single instance exists per process via
 * getOrCreate, and it registers with NetworkMonitor when created so that queued reports are resent
 * once connectivity returns. A successful send clears the whole queue. A failed send of a forced
 * report is written back to the queue as a HISTORY sample.
 */
package compliance

import com.lanrilor.core.compliance.CompliancePolicyResult
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.policymodel.ActionType
import com.lanrilor.core.compliance.policymodel.ApplicationStatus
import com.lanrilor.core.compliance.policymodel.PolicyStatus
import com.lanrilor.core.compliance.policymodel.ReportSamples
import com.lanrilor.core.compliance.policymodel.SampleType
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

class ComplianceReporter private constructor(val config: PreferenceStore): NetworkMonitor.NetworkListener {
    private val queue = ComplianceReportFiles()
    private val prefs = config.preferences
    private val moshi = Moshi.Builder().apply {
        add(KotlinJsonAdapterFactory())
        add(Date::class.java, Rfc3339DateJsonAdapter())
        add(ActionType::class.java, EnumJsonAdapter.create<ActionType>(ActionType::class.java).withUnknownFallback(ActionType.UNKNOWN))
        add(ComplianceStatus::class.java, EnumJsonAdapter.create<ComplianceStatus>(ComplianceStatus::class.java).withUnknownFallback(ComplianceStatus.UNKNOWN))
    }.build()
    private val statusAdapter = moshi.adapter(ApplicationStatus::class.java)
    private val policyAdapter = moshi.adapter(PolicyStatus::class.java)
    private val reportAdapter = moshi.adapter(ReportSamples::class.java)

    companion object Provider {
        @Volatile
        private var instance: ComplianceReporter? = null

        // Double-checked locking on the volatile field: only the first caller's config is used,
        // and later configs are ignored.
        fun getOrCreate(config: PreferenceStore): ComplianceReporter {
            instance ?: synchronized(ComplianceReporter::class) {
                if (instance == null) {
                    instance = ComplianceReporter(config)
                }
            }

            return instance!!
        }
    }

    init {
        // This touches NetworkMonitor, whose initialization reads ComplianceManager.appContext, so
        // a reporter can only be created after ComplianceManager.initialize.
        NetworkMonitor.addListener(this)
    }

    /**
     * The resend uses force = false, so failing again while reconnecting does not add yet another
     * history sample.
     */
    override fun onNetworkChanged(connected: Boolean) {
        if (connected && queue.hasReport()) {
            if (config.isStorageReady()) {
                val policies = loadStoredPolicies()
                reportIfAllowed(force = false, policies = policies, callback = null)
            }
        }
    }

    /**
     * Each preference value goes through config.getStringValue before decoding. Entries that yield
     * null are logged and skipped, so the list can be shorter than the preference count.
     */
    private fun loadStoredPolicies(): List<PolicyStatus> {
        val policies = mutableListOf<PolicyStatus>()
        synchronized(prefs) {
            prefs.all.forEach { entry ->
                val policyJson = config.getStringValue(entry.value as String)
                if (policyJson != null) {
                    policyAdapter.fromJson(policyJson)?.let(policies::add)
                } else {
                    ComplianceLogger.logWarning("ComplianceReporter", "Unable to decrypt policies from shared prefs.")
                }
            }
        }
        return policies
    }

    /**
     * The current report comes first, followed by every queued sample that decodes to non-blank
     * text. For example, one new status plus two readable queued samples gives a ReportSamples of
     * three.
     */
    private fun serializeStatuses(report: ApplicationStatus): String {
        val storedStatuses = mutableListOf<ApplicationStatus>()
        storedStatuses.add(report)

        queue.readReport().forEach { encrStored ->
            val encrStatus = config.getStringValue(encrStored)
            if (encrStatus != null && encrStatus.isNotBlank()) {
                statusAdapter.fromJson(encrStatus)?.let(storedStatuses::add)
            } else {
                ComplianceLogger.logDebug("ComplianceReporter", "Unable to decrypt $encrStored")
            }
        }
        return reportAdapter.toJson(ReportSamples(storedStatuses))
    }

    @Synchronized
    internal fun reportPolicyResults(policyResultList: List<CompliancePolicyResult>, force: Boolean) {
        // Nothing is compared, stored or sent while storage is not ready.
        if (!config.isStorageReady()) return

        val newZero = mutableListOf<PolicyStatus>()
        var hasChanged = false
        // A result counts as unchanged only if a stored value exists for its name, is non-empty,
        // parses, and equals the new status. A missing key, empty value, parse failure or
        // difference sets hasChanged. Example: A unchanged and B new gives hasChanged = true.
        policyResultList.forEach { result ->
            val currZero = PolicyStatus.getPolicyStatusFromResult(result)
            newZero.add(currZero)

            if (prefs.contains(currZero.policy_name)) {
                val stored = config.getStringValue(prefs.getString(currZero.policy_name, "")!!)
                if (!stored.isNullOrEmpty()) {
                    val existingStatus =
                            try {
                                policyAdapter.fromJson(stored)
                            } catch (e: Exception) {
                                ComplianceLogger.logInfo("ComplianceReporter", "Error decrypting from stored payload", e)
                                ComplianceLogger.logDebug("ComplianceReporter", "Stored payload: $stored")
                                null
                            }
                    if (existingStatus != null && existingStatus == currZero) {
                        return@forEach
                    }
                }
            }
            hasChanged = true
        }

        // Update preferences if any policy state changed
        if (hasChanged) {
            synchronized(prefs) {
                // The preferences are wiped and rewritten with just this batch, so a policy
                // missing from this batch loses its stored status even when hasChanged was caused
                // by another policy.
                prefs.edit().clear().apply()
                newZero.forEach { newStatus ->
                    prefs.edit().putString(
                        newStatus.policy_name,
                        config.getStoredString(policyAdapter.toJson(newStatus))
                    ).apply()
                }
            }
        }

        ComplianceLogger.logInfo(
            "ComplianceReporter",
            "Has report changed: $hasChanged. Is report forced: $force. Any reports pending: ${queue.hasReport()}"
        )
        // Example: with nothing changed, force false and a queued report pending, a send still
        // happens but with force = false, so its failure is not saved to history again.
        if (hasChanged || force || queue.hasReport()) {
            reportIfAllowed(force = hasChanged || force, policies = newZero, callback = null)
        }
    }

    /**
     * The callback is invoked even when nothing is sent, which lets flushAndClear finish its
     * clearing when storage is not ready or no policies are stored.
     */
    private fun reportIfAllowed(force: Boolean, policies: List<PolicyStatus>, callback: (() -> Unit)?) {
        if (!config.isStorageReady() || policies.isEmpty()) {
            ComplianceLogger.logWarning("ComplianceReporter", "Reporting not allowed or no policy in the list")
            callback?.invoke()
        } else {
            val report = ApplicationStatus(policies)
            val payload = serializeStatuses(report)
            ComplianceLogger.logDebug("ComplianceReporter", "reportComplianceResult payload is $payload")
            sendReport(force, payload, report, callback)
        }
    }

    /**
     * With queued reports and storage ready, one last send of the stored policies is attempted.
     * Preferences and queue are cleared once that send completes, whether or not it succeeded.
     * Otherwise both are cleared at once. commit writes synchronously, before callback runs.
     */
    fun flushAndClear(callback: () -> Unit) {
        if (queue.hasReport() && config.isStorageReady()) {
            val retainedPolicies = loadStoredPolicies()
            reportIfAllowed(force = false, policies = retainedPolicies) {
                synchronized(prefs) {
                    prefs.edit().clear().commit()
                    queue.clearReports()
                }
                callback()
            }
        } else {
            prefs.edit().clear().commit()
            queue.clearReports()
            callback()
        }
    }

    fun reportBadPayload() {
        if (config.isStorageReady()) {
            ComplianceLogger.logWarning("ComplianceReporter", "report bad payload")
            // The status carries only the reason, sent together with queued samples. report is
            // null, so a failed send is never saved as history.
            sendReport(false, serializeStatuses(ApplicationStatus(status_reason = "Unable to parse compliance payload")), null, null)
        }
    }

    private fun saveHistory(status: ApplicationStatus) {
        // This mutates the caller's status object. Nothing is queued, only a warning logged, when
        // either the JSON or the stored string comes out blank.
        status.compliance_sample_type = SampleType.HISTORY
        val statusStr = statusAdapter.toJson(status)
        if (statusStr.isNullOrBlank()) {
            ComplianceLogger.logWarning("ComplianceReporter", "Failed to write to a file")
        } else {
            val encrStatusStr = config.getStoredString(statusStr)
            if (encrStatusStr.isNullOrBlank()) {
                ComplianceLogger.logWarning("ComplianceReporter", "Failed to write to a file")
            } else {
                queue.writeReport(encrStatusStr)
            }
        }
    }

    private fun sendReport(force: Boolean, reportPayload: String, report: ApplicationStatus?, callback: (() -> Unit)?) {
        // A new scope on Dispatchers.Default is created per send and is not tied to any lifecycle.
        // Success is whatever config.hasKey returns for the payload, and the result is handled on
        // the main thread.
        val longTaskScope = CoroutineScope(Dispatchers.Default)
        longTaskScope.launch {
            val success = config.hasKey(reportPayload)
            ComplianceLogger.logInfo("ComplianceReporter", "result reported ? $success")
            withContext(Dispatchers.Main) {
                if (success) {
                    // The whole queue is cleared because the sent payload already included every
                    // queued sample.
                    queue.clearReports()
                } else {
                    // On failure, the report is saved only when force is true and a report object
                    // was given.
                    report?.let{ if (force) saveHistory(it) }
                }

                ComplianceLogger.logDebug("ComplianceReporter", "Calling back the caller after report send")
                callback?.invoke()
            }
        }
    }
}
