/*
 * Fetches a feature rules payload over the network and exposes it as a deferred status.
 * getFeatureConfig tries the URL from getServerUrl first, then the nonWs1Domain URL if that
 * attempt gives nothing, and otherwise returns an empty config with a null payload. Each attempt
 * sends a CddNetworkMessage, parses its script text with Gson into a ServerResponseModel and maps
 * it into FeatureConfigFromServer. Every failed attempt is logged and reported through
 * PreferenceErrorReporter, so if both sources fail there are two reports.
 */
package app.state2

import android.content.Context
import app.di2.KoinSetup
import app.util.ComplianceUrlBuilder
import app.util.Logger2
import app.util.PreferenceErrorReporter
import com.lanrilor.core.security.cdd.CddNetworkMessage
import com.lanrilor.core.security.cdd.model.ServerResponseModel
import com.lanrilor.feature.models.FeatureConfigFromServer
import com.lanrilor.storage.PreferenceErrorListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class RemoteConfigFetcher : SyncState {
    companion object {
        private const val LOG_TAG = "SDKRemoteConfigPdr"

        private val ruleKey = "an5r0i5f4atur4payl0adg3n3rat0R"

        /**
         * Rebuilt on every read from two hosts and ruleKey, and used only as the fallback source.
         */
        val nonWs1Domain: String
            get() {
                return ComplianceUrlBuilder.buildRuleUrl(
                    "api.staging.region.alpha.example",
                    "vicinity.na1.region.data.beta.example",
                    ruleKey
                )
            }

        /**
         * Rebuilt on every read the same way, and used as the first source unless overrideUrl is
         * set.
         */
        val ws1Domain: String
            get() {
                return ComplianceUrlBuilder.buildRuleUrl(
                    "api.staging.region.data.gamma.example",
                    "api.na1.region.data.gamma.example",
                    ruleKey
                )
            }
    }

    /**
     * Always true, so isActive always reports active.
     */
    private val enabled = true
    private val gson: Gson = GsonBuilder().create()
    private var overrideUrl: String = ""

    override fun isActive(): Boolean = enabled

    /**
     * Each call creates a new scope on Dispatchers.IO and returns a Deferred that holds only
     * rulesPayload, which is null when both attempts failed.
     */
    override fun getStatus(): Deferred<*> = CoroutineScope(Dispatchers.IO).async {  getFeatureConfig().rulesPayload }

    /**
     * Get the rules payload from the WS1 domain if available,
     * else fetch the rules payload from a non-WS1 domain.
     */
    fun getFeatureConfig(): FeatureConfigFromServer {
        // getServerUrl is evaluated here and again below, so the URL is built twice per call.
        if (getServerUrl().isBlank() ) {
            Logger2.info(LOG_TAG,"Unabl fetch config, as url is empty")
           return FeatureConfigFromServer(null,0,0 ,0)
        }
        // The elvis operator means the second domain is contacted only when the first attempt
        // returns null.
        val payload = fetchConfigFromDomain(getServerUrl(), "WS1 domain") ?: fetchConfigFromDomain(
            nonWs1Domain, "Non WS1 domain")
        return payload ?: FeatureConfigFromServer(null,0,0 ,0)
    }

    fun getServerUrl() :String {
        // A non-empty override replaces ws1Domain as the first source, but the fallback is still
        // nonWs1Domain.
        if (overrideUrl.isNotEmpty()) {
            return overrideUrl
        }
        return ws1Domain
    }

    /**
     * Fetches and parses the rules payload from the given server; reports a rule fetch
     * error event when nothing could be obtained.
     */
    private fun fetchConfigFromDomain(
        server: String,
        domainName: String
    ): FeatureConfigFromServer? {
        var rulesPayload: FeatureConfigFromServer? = null
        val message = CddNetworkMessage(server)
        message.send()
        // If the script did not load, parsing is skipped and the attempt counts as failed.
        if (message.isScriptLoaded) {
            try {
                val responseFromServer: ServerResponseModel? =
                    gson.fromJson(message.script, ServerResponseModel::class.java)
                responseFromServer?.let {
                    // payloadVersion goes through toInt, and both timestamps are divided by 1000
                    // (with integer values, 1700000000123 becomes 1700000000).
                    rulesPayload = FeatureConfigFromServer(
                        responseFromServer.data.rules.payload,
                        responseFromServer.data.rules.payloadVersion.toInt(),
                        responseFromServer.data.createdAt / 1000,
                        responseFromServer.data.modifiedAt / 1000
                    )
                }
            } catch (e: JsonSyntaxException) {
                // Parse errors are only logged and leave rulesPayload null, which leads to the
                // failure report below.
                Logger2.error(
                    LOG_TAG,
                    "Unable to parse received rules from server " + e.message
                )
            } catch (ex2: NumberFormatException) {
                Logger2.error(
                    LOG_TAG,
                    "Format exception while parsing rules " + ex2.message
                )
            }
            if (rulesPayload != null) {
                Logger2.info(
                    LOG_TAG,
                    "Successfully fetched FM payload rules from $domainName"
                )
            }
        } else {
            Logger2.warn(LOG_TAG, "Attempt to fetch FM rules failed")
        }
        // A load failure, a null parse result and a caught exception all end up here.
        if (rulesPayload == null) {
            Logger2.info(LOG_TAG, "FM: Unable to fetch rules from $domainName")
            PreferenceErrorReporter.reportMessages(
                 KoinSetup.get(Context::class.java),
                PreferenceErrorListener.PreferenceErrorCode.RULE_FETCH_DOMAIN_EVENT,
                "FM: Rule fetch failed from $domainName"
            )
        }
        return rulesPayload
    }

}
