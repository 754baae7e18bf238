/*
 * Holds the process-wide app context, configuration and reporting store, parses a JSON policy
 * payload with Moshi and hands the policies to ComplianceExecutor. Executor results are turned
 * into ComplianceTaskResult objects and then go, in order, to ComplianceResultStore, to the
 * ComplianceReporter (when a reporting store is configured) and to the registered listeners on the
 * main thread. initialize must be called before applyPolicies, runTask or clearAll, which
 * otherwise throw IllegalStateException. applyPolicies also requires config.delegate to be set.
 */
package compliance

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceException
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.compliance.policymodel.ActionType
import com.lanrilor.core.compliance.policymodel.Combination
import com.lanrilor.core.compliance.policymodel.CompliancePolicies
import com.lanrilor.core.compliance.policymodel.Operators
import com.lanrilor.core.compliance.policymodel.Policy
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Collections
import java.util.Date
import java.util.WeakHashMap

object ComplianceManager {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The set is backed by a WeakHashMap, so a listener that nothing else references drops out
     * without removeListener; every access synchronizes on the set itself.
     */
    private val listeners = Collections.newSetFromMap(WeakHashMap<ComplianceResultsListener, Boolean>())

    var appContext: Context? = null
        private set
    var reportingContext: PreferenceStore? = null
        private set

    /**
     * Assigned by applyPolicies and runTask; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appLifecycleDelegate: LifecycleSource
    lateinit var config: ComplianceConfig
    /**
     * The enum adapters with unknown fallbacks map an unrecognised enum string in the payload to
     * UNKNOWN instead of failing the whole parse.
     */
    private val moshi = Moshi.Builder().apply {
        add(KotlinJsonAdapterFactory())
        add(Date::class.java, Rfc3339DateJsonAdapter())
        add(Combination::class.java, EnumJsonAdapter.create<Combination>(Combination::class.java).withUnknownFallback(Combination.UNKNOWN))
        add(Operators::class.java, EnumJsonAdapter.create<Operators>(Operators::class.java).withUnknownFallback(Operators.UNKNOWN))
        add(ActionType::class.java, EnumJsonAdapter.create<ActionType>(ActionType::class.java).withUnknownFallback(ActionType.UNKNOWN))
    }.build()

    @JvmOverloads
    fun initialize(context: Context, config: ComplianceConfig = ComplianceConfig.Builder().build()) {
        // Only the application context is kept, so this singleton does not hold on to an Activity.
        this.appContext = context.applicationContext
        this.reportingContext = config.reporter
        this.config = config
    }

    fun applyPolicies(policyPayload: String, appLifecycleDelegate: LifecycleSource, forceReport: Boolean) {
        if (appContext == null) throw IllegalStateException("Compliance manager not initialized")
        if (config.delegate == null) throw IllegalStateException("Compliance delegate not set")
        this.appLifecycleDelegate = appLifecycleDelegate

        val adapter = moshi.adapter(CompliancePolicies::class.java)
        val policies = try {
            ComplianceLogger.logDebug("ComplianceManager", "Policy Payload is $policyPayload")
            // A payload of JSON null makes fromJson return null, and the method returns without
            // executing or reporting anything.
            adapter.fromJson(policyPayload) ?: return
        } catch (e: Exception) {
            ComplianceLogger.logInfo("ComplianceManager", "Compliance payload doesn't match the model", e)
            reportingContext?.let { ComplianceReporter.getOrCreate(it).reportBadPayload() }
            throw ComplianceException("Compliance payload parsing failed")
        }
        // The callback stores results before reporting and notifying, so listeners that read
        // ComplianceResultStore already see the new policy results.
        ComplianceExecutor.executePolicies(policies) { results ->
            val taskResults = mutableListOf<ComplianceTaskResult>()
            results.forEach { policyResult ->
                val taskResult = policyResult.run {
                    ComplianceTaskResult(status, reason, policy.name, actionFor(policy), reason)
                }
                taskResults.add(taskResult)
            }
            ComplianceResultStore.INSTANCE.updatePolicyResults(taskResults)

            reportingContext?.let {
                ComplianceReporter.getOrCreate(it).reportPolicyResults(results, forceReport)
            }

            notifyListeners(taskResults)
        }
    }

    /**
     * Only the first action of the first action set determines the task's action. The policy must
     * have at least one of each, or the index access throws.
     */
    private fun actionFor(policy: Policy): ComplianceAction {
        return policy.action_sets[0].actions[0].action_type.getComplianceAction()
    }

    fun runTask(task: ComplianceTask, appLifecycleDelegate: LifecycleSource) {
        if (appContext == null) throw IllegalStateException("Compliance manager not initialized")
        this.appLifecycleDelegate = appLifecycleDelegate
        // A single task result is appended with addTaskResult, leaving stored policy results
        // untouched, unlike applyPolicies, which replaces them.
        ComplianceExecutor.executeTask(task) { taskResult ->
            ComplianceResultStore.INSTANCE.addTaskResult(taskResult)
            notifyListeners(listOf(taskResult))
        }
    }

    fun addListener(listener: ComplianceResultsListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ComplianceResultsListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Delivery is posted to the main thread. The snapshot copied under the lock lets callbacks run
     * without holding it, and a listener added or removed during delivery does not affect this
     * round.
     */
    private fun notifyListeners(results: List<ComplianceTaskResult>) {
        synchronized(listeners) {
            mainHandler.post {
                val snapshot = synchronized(listeners) { listeners.toList() }
                snapshot.forEach { it.onResultsChanged(results) }
            }
        }
    }

    fun clearAll() {
        if (appContext == null) throw IllegalStateException("Compliance manager not initialized")
        ComplianceResultStore.INSTANCE.clearPolicyResults()
        ComplianceResultStore.INSTANCE.clearTaskResults()
        // Listeners get one synthetic COMPLIANT result named CLEAR_ALL as the signal that all
        // stored results were cleared.
        notifyListeners(listOf(ComplianceTaskResult(ComplianceStatus.COMPLIANT, null, "CLEAR_ALL", null)))
    }

    /**
     * When no reporting store is configured nothing happens, and the callback is never invoked.
     */
    internal fun flushReports(callback: () -> Unit) {
        reportingContext?.let {
            ComplianceReporter.getOrCreate(it).flushAndClear(callback)
        }
    }
}
