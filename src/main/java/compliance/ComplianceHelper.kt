/*
 * Keeps device compliance in line with a settings payload held in secure preferences. It fetches
 * the payload through a Koin-provided fetcher, applies it with ComplianceManager, stores it and
 * runs the offline, compromised-device and restriction tasks. When a fetch fails or brings a
 * rejected policy, the stored payload is re-applied, which is the last one that applied without
 * error. HandlerScheduler calls back into onTick to start a fetch, and the stored fetch and report
 * timestamps drive the scheduling and staleness decisions.
 */
package compliance

import org.koin.core.component.KoinComponent

import android.content.SharedPreferences
import android.text.TextUtils
import app.compliance.CompromisedDeviceTask
import app.compliance.OfflineAccessTask
import app.compliance.RestrictionsTask
import app.scheduler.HandlerScheduler
import app.util.Logger2
import com.lanrilor.core.compliance.ComplianceException
import com.lanrilor.sdk.configuration.ComplianceSettingsMessage
import com.lanrilor.sdk.context.SDKContext
import kotlin.math.abs

class ComplianceHelper : KoinComponent, HandlerScheduler.Listener {

    // Stored settings are re-enforced when the last compliance report is older than 12 hours
    private val reportMaxAgeMillis = 12 * 3600 * 1000

    private val scheduler = HandlerScheduler(this)

    private fun sdkContext(): SDKContext {
        return getKoin().get<SDKContext>(SDKContext::class, null, null)
    }

    private fun securePreferences(): SharedPreferences {
        return getKoin().get<SDKContext>(SDKContext::class, null, null).securePreferences
    }

    /**
     * Returns true when no report time is stored (default 0) or when the last report is older than
     * 43,200,000 ms; for example, a report 13 hours ago gives 46,800,000.
     */
    private fun haveTwelveHoursPassed(): Boolean {
        val lastComplianceReportTime = securePreferences().getLong("compliance_report_time", 0)
        val currentTime = System.currentTimeMillis()

        if ((currentTime - lastComplianceReportTime) > reportMaxAgeMillis) {
            return true
        }
        return false
    }

    fun applyStoredSettings() {
        // The IDLE state reads the "_Unsecured" copy, and a successful fetch writes the same
        // payload under both keys.
        val key = if (sdkContext().state == SDKContext.State.IDLE)
            "complianceSettings_Unsecured"
        else
            "complianceSettings"

        val savedPayload = securePreferences().getString(key, "")

        // TextUtils.isEmpty treats null as empty, so the !! below only ever sees a non-empty
        // string.
        if(!TextUtils.isEmpty(savedPayload))
        {
            val weHaveTwelveHoursPassed = haveTwelveHoursPassed()
            ComplianceManager.applyPolicies(savedPayload!!,
                getKoin().get<LifecycleSource>(LifecycleSource::class, null, null),
                weHaveTwelveHoursPassed
            )
        }
        else
        {
            app.util.ComplianceManager.clearCompliance()
        }
    }

    fun executeRestrictions() {
        //Return while the SDK context is idle
        if (sdkContext().state == SDKContext.State.IDLE) return

        Logger2.info("AWComplianceHelper", "Executing restrictions")

        // The offline and compromised-device tasks run only when their provider returns a policy,
        // while RestrictionsTask always runs once the context is not IDLE.
        val offlinePolicy = SdkPolicyProviders.INSTANCE.createOfflinePolicy()
        offlinePolicy?.let {
            ComplianceManager.runTask(OfflineAccessTask.withPolicy(it), getKoin().get<LifecycleSource>(LifecycleSource::class, null, null))
        }

        val compromisedPolicy = SdkPolicyProviders.INSTANCE.createCompromisedPolicy()
        compromisedPolicy?.let {
            ComplianceManager.runTask(
                CompromisedDeviceTask(compromisedPolicy), getKoin().get<LifecycleSource>(LifecycleSource::class, null, null)
            )
        }

        ComplianceManager.runTask(RestrictionsTask(), getKoin().get<LifecycleSource>(LifecycleSource::class, null, null))
    }

    fun refreshCompliance() {
        // This is the fallback after a failed fetch: stored settings are applied first, then the
        // restriction tasks run.
        applyStoredSettings()
        executeRestrictions()
    }

    fun fetchComplianceSettingsAndExecute(callback: ((Boolean) -> Unit)? = null) {
        // A pending run is restarted even when the IDLE check below then skips the fetch, and in
        // that case the callback is never invoked.
        if (scheduler.hasPending()) {
            scheduler.restart(true)
        }

        //Return while the SDK context is idle
        if (sdkContext().state == SDKContext.State.IDLE) return

        Logger2.debug("AWComplianceHelper", "Fetch compliance settings initiated")
        val complianceService = getKoin().get<ComplianceSettingsMessage.ComplianceFetcher>(ComplianceSettingsMessage.ComplianceFetcher::class, null, null)
        complianceService.fetch(true) { payload, success ->
            Logger2.debug("AWComplianceHelper", "fetch compliance settings completed")
            // The fetch time is recorded even when the fetch failed, and scheduleComplianceFetch
            // measures against this value.
            securePreferences().edit().putLong("compliance_settings_fetch_time", System.currentTimeMillis()).apply()

            if (success && sdkContext().state != SDKContext.State.IDLE) {

                executeRestrictions()

                // A blank payload clears compliance and drops the stored settings
                if (payload.isBlank()) {
                    Logger2.debug("AWComplianceHelper", "Compliance payload is empty")
                    app.util.ComplianceManager.clearCompliance()
                    securePreferences()
                        .edit().remove("complianceSettings").apply()
                    securePreferences()
                        .edit().remove("complianceSettings_Unsecured").apply()
                } else {
                    try {
                        // Both keys are written only after applyPolicies returns without a
                        // ComplianceException, so a rejected payload never replaces the stored
                        // one.
                        ComplianceManager.applyPolicies(payload,
                            getKoin().get<LifecycleSource>(LifecycleSource::class, null, null),true)

                        securePreferences()
                            .edit().putString("complianceSettings", payload).apply()

                        securePreferences()
                            .edit().putString("complianceSettings_Unsecured", payload).apply()
                    } catch (e: ComplianceException) {
                        Logger2.logException("AWComplianceHelper", "Bad compliance policy received", e)
                        applyStoredSettings()
                    }
                }
            } else {
                // Covers both a failed fetch and a context that became IDLE during the fetch.
                refreshCompliance()
            }
            callback?.invoke(success)
        }
    }

    fun scheduleComplianceFetch(interval: Long): Boolean {
        Logger2.debug("AWComplianceHelper", "Scheduling compliance settings fetch for interval: $interval")
        val lastFetchTime = securePreferences().getLong("compliance_settings_fetch_time", 0)
        val currentTime = System.currentTimeMillis()
        // Taking abs means a clock moved backwards still gives a positive gap. With no stored
        // fetch time the gap is huge, so the fetch is immediate. For example, an interval of
        // 3,600,000 and a fetch 2 hours ago give 7,200,000, so scheduleImmediate is used and the
        // method returns true.
        val timeSinceLastFetch = abs(currentTime - lastFetchTime)

        return if (timeSinceLastFetch > interval) {
            scheduler.scheduleImmediate(interval)
            true
        } else {
            scheduler.scheduleAfter(interval)
            false
        }
    }

    override fun onTick() {
        fetchComplianceSettingsAndExecute()
    }
}
