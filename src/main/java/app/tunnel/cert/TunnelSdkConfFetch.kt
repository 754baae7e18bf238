/*
 * Builds the tunnel configuration for the running app as a BaseTask whose getResult chooses
 * between a copy cached in secure preferences and a fresh fetch from the server. The server path
 * sends a TunnelSdkConfigurationMessage and keeps the raw JSON. It parses that JSON only when it
 * differs from the last stored string, giving a TunnelConfiguration with the gateway host and
 * port, a PEM-wrapped server certificate, the traffic rules that list this package or "*", a
 * bypass rule and a default rule. Before success is reported a SCEP token is fetched and attached,
 * and every outcome is written into the inherited result as a status, a numeric code and the
 * configuration. The two message objects are created on first use and reused by later calls on the
 * same instance.
 */
package app.tunnel.cert

import android.content.Context
import android.content.SharedPreferences
import app.util.Logger2
import app.util.UrlUtils
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.core.task.TaskResult
import com.lanrilor.gateway.config.ProtocolConfig
import com.lanrilor.gateway.config.ProtocolConfigGsonAdapter
import com.lanrilor.gateway.config.TunnelConfiguration
import com.lanrilor.gateway.datamodel.GatewayDataModel
import com.lanrilor.proxy.littleproxy.DirectAccessUrlChecker
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.tunnel.TunnelSdkConfigurationMessage
import com.lanrilor.tunnel.TunnelSdkSCEPTokenMessage
import com.lanrilor.tunnelsdk.model.TrafficRuleInfo
import com.lanrilor.util.NetworkUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject
import task.BaseTask
import java.net.MalformedURLException
import java.util.Locale

/**
 * When forceRefresh is set, getResult skips the cache and goes to the server. It also decides
 * which fetch time loadCachedConfig records.
 */
class TunnelSdkConfFetch(
    context: Context,
    private val dataModel: SDKDataModel,
    private val forceRefresh: Boolean = false
) :
    BaseTask(context) {

    private val HOST = "host"
    private val PORT = "port"
    private val GATEWAY_CERTIFICATES = "gateway_certificates"
    private val TRAFFIC_RULES = "traffic_rules"
    private val CERTIFICATE_ISSUER_GUID = "certificate_issuer_guid"
    private val ACTION = "action"
    private val DOMAINS = "domains"
    private val PROXY_HOST_PORT = "proxy_host_port"
    private val AUTH = "auth"
    private val APPS = "applications"
    private val DEFAULT_ACTION = "default_action"
    private val ONE_TIME_TOKEN_URL = "one_time_token_url"

    private val CERT_PREFIX = "-----BEGIN CERTIFICATE-----"
    private val CERT_SUFFIX = "-----END CERTIFICATE-----"

    /**
     * Maps lower-cased action names from the server to numeric rule actions. parseProxyRule may
     * later turn 3 into 5, and names missing from the map throw JSONException.
     */
    private val actionCodes =
        mapOf("bypass" to 0, "tunnel" to 1, "block" to 2, "proxy" to 3, "tunnelproxy" to 7)
    /**
     * Shared by all steps: it holds the cached config under "tunnel_sdk_config", the raw server
     * JSON under "tunnel_sdk_config_string" and the last fetch time.
     */
    private val preferences: SharedPreferences = SDKContextHolder.getInstance().securePreferences

    companion object {
        private val gson = lazy { Gson() }

    }

    /**
     * Created on the first fetch and reused afterwards, so repeated calls on the same task send
     * the message built from the device id, URL and auth token captured at that first call.
     */
    private var configurationMessage: TunnelSdkConfigurationMessage? = null

    private var scepTokenMessage: TunnelSdkSCEPTokenMessage? = null

    /**
     * Fills in the proxy host and port for a proxy rule. A value starting with http or https is
     * reduced with UrlUtils.hostWithPort, and any other value with UrlUtils.hostAndPort.
     */
    private fun parseProxyRule(ruleObject: JSONObject, ruleInfo: TrafficRuleInfo) {

        val proxyUrl = ruleObject.optString(PROXY_HOST_PORT)

        if (proxyUrl.isNullOrEmpty()) {
            throw JSONException("No proxy url found for action proxy.")
        }

        // An https proxy URL changes the action from 3 to 5, while plain http and bare host:port
        // values keep 3.
        if (proxyUrl.startsWith("https", true)) {
            ruleInfo.action = 5
        }

        val hostAndPort = if (proxyUrl.startsWith("http", true))
            UrlUtils.hostWithPort(proxyUrl)!!
        else
            UrlUtils.hostAndPort(proxyUrl)!!

        // The value must be "host:port". A missing or non-numeric port throws JSONException,
        // e.g. "proxy.example:8080" gives host "proxy.example" and
        // port 8080.
        ruleInfo.proxyHost = hostAndPort.split(":")[0]
        ruleInfo.proxyPort = hostAndPort.split(":").getOrNull(1)?.toIntOrNull()
            ?: throw JSONException("Invalid proxy port for action proxy.")
    }

    /**
     * Adds PEM armor only where it is missing. A bare base64 body becomes header, newline, body,
     * newline, footer; a body that already starts with the header and ends with the footer
     * (trailing whitespace ignored) is returned unchanged.
     */
    private fun wrapCertificate(serverCert: String): String {
        var header = ""
        var trailer = ""
        if (!serverCert.startsWith(CERT_PREFIX)) {
            header = "$CERT_PREFIX\n"
        }
        if (!serverCert.trimEnd().endsWith(CERT_SUFFIX)) {
            trailer = "\n$CERT_SUFFIX"
        }
        return "$header${serverCert}$trailer"
    }

    /**
     * Builds one TrafficRuleInfo from a rule object and appends it to gatewayConfig. A missing
     * action or domains key throws JSONException; otherwise the method always returns true.
     */
    private fun parseTrafficRule(ruleObject: JSONObject, gatewayConfig: TunnelConfiguration): Boolean {

        val ruleInfo = TrafficRuleInfo()
        val action = ruleObject.getString(ACTION).lowercase(Locale.getDefault())
        // An action not in actionCodes throws JSONException, so parseConfiguration rejects the
        // configuration.
        ruleInfo.action = actionCodes[action] ?: throw JSONException("Unknown action: $action")

        // Each domain is trimmed before it is added, so " a.example " is stored as "a.example".
        val domainArray = ruleObject.getJSONArray(DOMAINS)
        for (domainIndex in 0 until domainArray.length()) {
            ruleInfo.addDomain(domainArray.getString(domainIndex).trim())
        }

        // A tunnelproxy rule needs a non-empty auth value. Any value containing "basic", in any
        // case, selects BASIC, and every other value selects NTLM.
        if (ruleInfo.action == actionCodes.getValue("tunnelproxy")) {
            ruleInfo.action = 7
            val authValues = ruleObject.optString(AUTH)
            if (authValues.isNullOrEmpty()) {
                throw JSONException("No auth found for action tunnelproxy.")
            }
            if (authValues.contains("basic", true)) {
                ruleInfo.proxyType = TrafficRuleInfo.ProxyType.BASIC
            } else {
                ruleInfo.proxyType = TrafficRuleInfo.ProxyType.NTLM
            }
        }

        if (ruleInfo.action == actionCodes.getValue("proxy")) {
            parseProxyRule(ruleObject, ruleInfo)
        }

        // Sequence numbers follow insertion order: when two rules are already present, this one
        // gets 3.
        ruleInfo.sequenceNumber = gatewayConfig.trafficRules.size + 1
        gatewayConfig.addTrafficRule(ruleInfo)
        return true
    }

    /**
     * Appends two rules after the parsed ones, then copies the certificate issuer GUID and the
     * token URL into the configuration. With two parsed rules, the bypass rule gets sequence 3 and
     * the default rule gets 4. A missing default_action, certificate_issuer_guid or
     * one_time_token_url throws JSONException, which parseConfiguration turns into null.
     */
    private fun addDefaultRules(
        jsonConfig: JSONObject,
        gatewayConfig: TunnelConfiguration
    ): TunnelConfiguration {
        // Default rule for DA url patterns. Hardcoded at the top.
        var ruleInfo = TrafficRuleInfo()
        ruleInfo.action = actionCodes.getValue("bypass")
        ruleInfo.sequenceNumber = gatewayConfig.trafficRules.size + 1
        // Every direct-access URL and the SDK server URL go into one rule with the bypass action,
        // each reduced to host and port.
        DirectAccessUrlChecker.directAccessUrls.forEach { url ->
            ruleInfo.addDomain(UrlUtils.hostAndPort(UrlUtils.toHttpUrl(url)))
        }
        ruleInfo.addDomain(UrlUtils.hostAndPort(dataModel.serverUrl))
        gatewayConfig.addTrafficRule(ruleInfo)

        //Default rules for admins. Set by admins.
        ruleInfo = TrafficRuleInfo()
        // The admin default action is looked up in the same table as rule actions, and the rule
        // gets the single domain "*".
        ruleInfo.action = actionCodes[jsonConfig.getString(DEFAULT_ACTION).lowercase()]
            ?: throw JSONException("Unknown default action.")
        ruleInfo.sequenceNumber = gatewayConfig.trafficRules.size + 1
        ruleInfo.addDomain("*")
        gatewayConfig.addTrafficRule(ruleInfo)
        gatewayConfig.clientCertGUID = jsonConfig.getString(CERTIFICATE_ISSUER_GUID)
        gatewayConfig.scepTokenUrl = jsonConfig.getString(ONE_TIME_TOKEN_URL)
        return gatewayConfig
    }

    /**
     * Writes the status, code and payload into the result inherited from BaseTask. Every path of
     * getResult returns that same object.
     */
    private fun setResult(status: Boolean, code: Int, data: Any?) {
        result.success = status
        result.setCode(code)
        result.setData(data)
    }

    //Used by loadCachedConfig() as well as fetchFromServer();
    private fun fetchScepToken(scepTokenUrl: String): String? {
        try {
            if (scepTokenMessage == null) {
                scepTokenMessage = TunnelSdkSCEPTokenMessage(
                    LanriLorDevice.getAwDeviceUid(context),
                    scepTokenUrl,
                    dataModel.getAuthToken()?.toByteArray() ?: ByteArray(0),
                    context.packageName,
                )
            }
            scepTokenMessage?.send() // fetch the SCEP Token
            return scepTokenMessage?.token
        } catch (e: MalformedURLException) {
            Logger2.logException("TunnelSdkConfFetch", "Tunnel configuration URL is is malformed.", e)
            return null
        }
    }

    /**
     * Deserializes the cached JSON with Gson and registers ProtocolConfigGsonAdapter so that
     * ProtocolConfig fields can be read.
     */
    private fun loadCachedConfig(cachedConfig: String?): TaskResult {
        // Stores 0 on a normal cache read and the current time when forceRefresh is set.
        updateLastFetchTime(!forceRefresh)
        try {//Load from Pref if Present
            Logger2.info(
                "TunnelSdkConfFetch",
                "Tunnel sdk config in pref, using that."
            )

            var configuration =
                GsonBuilder().registerTypeAdapter(
                    ProtocolConfig::class.java,
                    ProtocolConfigGsonAdapter()
                ).create()
                    .fromJson(cachedConfig, TunnelConfiguration::class.java)
            // Gson returns null for a null or empty input string, and that case ends with code 81.
            if (configuration != null) {
                // A cached config without a token needs a fresh token, which in turn needs the
                // network. Offline, this yields code 1 with no configuration.
                if (configuration.scepToken.isEmpty()) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        var scepToken = fetchScepToken(configuration.scepTokenUrl)
                        if (!scepToken.isNullOrEmpty()) {
                            configuration.scepToken = scepToken
                            setResult(true, 78, configuration)
                        } else {
                            setResult(
                                false,
                                82,
                                configuration
                            )
                        }
                    } else {
                        Logger2.error("TunnelSdkConfFetch", "No internet connectivity")
                        setResult(false, 1, null)
                    }
                    return result
                }
                // A config that already carries a token is returned as it is, with code 80.
                setResult(true, 80, configuration)
                return result
            }
            setResult(false, 81, null)
            return result

        } catch (ise: IllegalStateException) {
            Logger2.logException("TunnelSdkConfFetch", "Corrupt tunnel sdk config in pref. ", ise)
        } catch (e: JsonSyntaxException) {
            Logger2.logException("TunnelSdkConfFetch", "Corrupt tunnel sdk config in pref. ", e)
        }
        // Both caught Gson errors end here with code 83 and no configuration.
        setResult(false, 83, null)
        return result
    }

    /**
     * Returns a freshly parsed configuration or null. Null with code 80 means the server answer
     * was empty or matched the stored string. Null with no result update comes from an empty
     * dataModel.tunnelConfiguration, an invalid response or a MalformedURLException.
     */
    private fun fetchConfiguration(): TunnelConfiguration? {
        var configTunnelMessage: String?
        try {
            if (dataModel.tunnelConfiguration.isNullOrEmpty()) {
                Logger2.warn("TunnelSdkConfFetch", "Tunnel Configuration is empty")
                return null
            }
            // Records the current time before the request is sent.
            updateLastFetchTime(false)
            if (configurationMessage == null) {
                configurationMessage =
                    TunnelSdkConfigurationMessage(
                        LanriLorDevice.getAwDeviceUid(context),
                        dataModel.tunnelConfiguration,
                        dataModel.getAuthToken()?.toByteArray() ?: ByteArray(0),
                        context.packageName
                    )
            }
            configurationMessage?.send()
            if (configurationMessage!!.responseValid) {
                configTunnelMessage = configurationMessage?.configJson

                // storeConfigIfChanged saves the raw string, so an answer identical to the
                // previous one is not parsed again.
                if (!configTunnelMessage.isNullOrEmpty() && storeConfigIfChanged(configTunnelMessage)) {
                    return parseConfiguration(configTunnelMessage)
                }
                Logger2.debug(
                    "TunnelSdkConfFetch",
                    "ETag matched, no change in tunnel config."
                )
                setResult(true, 80, null)
                return null
            }
        } catch (e: MalformedURLException) {
            Logger2.logException("TunnelSdkConfFetch", "Tunnel configuration URL is malformed.", e)
        }
        return null
    }

    /**
     * Compares the new config with the raw string saved by the previous fetch. On a change it
     * blanks "tunnel_sdk_config", saves the new string and returns true; a null newConfig never
     * equals the stored string.
     */
    private fun storeConfigIfChanged(newConfig: String?): Boolean {
        val storedConfig = preferences.getString("tunnel_sdk_config_string", "") ?: ""
        if (newConfig != storedConfig) {
            preferences.edit()?.putString("tunnel_sdk_config", "")?.apply()
            preferences.edit()?.putString("tunnel_sdk_config_string", newConfig)?.apply()
            return true
        }
        return false
    }

    /**
     * Any JSONException, including one thrown by parseTrafficRule or addDefaultRules, is logged
     * and gives null. Only the first entry of gateway_certificates is used.
     */
    private fun parseConfiguration(receivedMessage: String?): TunnelConfiguration? {
        try {
            Logger2.debug("TunnelSdkConfFetch", "tunnel sdk config. " + receivedMessage)
            val jsonConfig = JSONObject(receivedMessage)
            val tunnelConfiguration =
                TunnelConfiguration(jsonConfig.getString(HOST), jsonConfig.getInt(PORT))
            //Wrap server certificate and store it.
            val serverCert = wrapCertificate(jsonConfig.getJSONArray(GATEWAY_CERTIFICATES).getString(0))
            tunnelConfiguration.setServerRoot(serverCert)

            val trafficRules = jsonConfig.getJSONArray(TRAFFIC_RULES)
            // A rule is applied when its applications list contains this package name (case
            // ignored) or "*". The break keeps a rule that lists the app twice from being added
            // twice.
            for (ruleIndex in 0 until trafficRules.length()) {
                val ruleObject = trafficRules.getJSONObject(ruleIndex)
                val appList = ruleObject.getJSONArray(APPS)
                for (appIndex in 0 until appList.length()) {
                    //Parsing traffic rules applicable to current application
                    if (context.packageName.equals(appList.getString(appIndex), true) ||
                        "*" == appList.getString(appIndex)
                    ) {
                        parseTrafficRule(ruleObject, tunnelConfiguration)
                        break
                    }
                }
            }
            return addDefaultRules(jsonConfig, tunnelConfiguration)
        } catch (e: JSONException) {
            Logger2.logException("TunnelSdkConfFetch", "Error in parsing the Tunnel configuration message", e)
            return null
        }
    }

    /**
     * Fetches over the network and maps the outcome to a result. A parsed config with a token
     * gives 78, one without a token gives 82, and an unchanged config falls back to the cache.
     * Other failures give 81, and no connectivity gives 1.
     */
    private fun fetchFromServer(): TaskResult {
        val cachedConfig = preferences.getString("tunnel_sdk_config", "") ?: ""
        Logger2.debug("TunnelSdkConfFetch", "Time to fetch tunnel config: $forceRefresh")
        if (cachedConfig.isEmpty() ) {
            Logger2.debug("TunnelSdkConfFetch", "Tunnel sdk config not found in pref, it will be fetched now.")
            // With nothing cached, the stored raw string is cleared. storeConfigIfChanged then
            // treats any server answer as new, so it is parsed instead of being reported as
            // unchanged.
            preferences.edit()?.putString("tunnel_sdk_config_string", "")?.apply()
        }

        //Try Fetching from server
        if (NetworkUtils.isNetworkConnected(context)) {
            //Get the latest config
            var configuration = fetchConfiguration()
            val gatewayDataModel = GatewayDataModel(SDKContextHolder.getInstance().context)
            if (configuration != null) {
                // The PAC v2 settings come from GatewayDataModel rather than from the server JSON.
                // They are copied only onto a newly parsed configuration.
                configuration.pacV2Url = gatewayDataModel.pacV2Url
                configuration.pacV2RoutingMode = gatewayDataModel.pacV2RoutingMode
                configuration.pacV2Script = gatewayDataModel.pacV2Script
            }

            if (configuration == null && result.code == 80) {
                //IF code tells us that we already have the latest config, we can load it from pref
                return loadCachedConfig(cachedConfig)
            } else if (configuration != null) {
                val scepToken = fetchScepToken(configuration.scepTokenUrl)
                if (!scepToken.isNullOrEmpty()) {
                    configuration.scepToken = scepToken
                    setResult(true, 78, configuration)
                } else {
                    setResult(
                        false,
                        82,
                        configuration
                    )
                }
                return result
            } else {
                // So we have tried fetching from server and failed
                setResult(false, 81, null)
                return result
            }
        } else {
            Logger2.error("TunnelSdkConfFetch", "No internet connectivity")
            setResult(false, 1, null)
            return result
        }
    }

    /**
     * true stores 0 and false stores System.currentTimeMillis() under
     * "tunnel_sdk_last_fetch_time".
     */
    private fun updateLastFetchTime(status: Boolean) {
        val lastFetchTime = if (status) 0L else System.currentTimeMillis()
        preferences.edit()?.putLong(
            "tunnel_sdk_last_fetch_time",
            lastFetchTime
        )?.apply()
    }

    override fun getCallbackName(): String {
        return "com.lanrilor.core.login.ACTION_FETCH_TUNNEL_CONFIG"
    }

    /**
     * An IDLE SDK context fails at once with code 81. An empty cache or forceRefresh goes to
     * fetchFromServer; anything else goes to loadCachedConfig.
     */
    override fun getResult(): TaskResult {
        if (SDKContextHolder.getInstance().state == SDKContext.State.IDLE) {
            Logger2.error(
                "TunnelSdkConfFetch",
                "SDK context state is idle. Cannot continue with tunnel config fetch."
            )
            setResult(false, 81, null)
            return result
        }

        val cachedConfig = preferences.getString("tunnel_sdk_config", "") ?: ""
        return when {
            cachedConfig.isEmpty() || forceRefresh ->
                //If nothing is cached or forceRefresh we will fetch from server
                fetchFromServer()

            else ->
                loadCachedConfig(cachedConfig)

        }
    }


}
