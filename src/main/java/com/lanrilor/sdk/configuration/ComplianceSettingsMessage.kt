/*
 * Fetches compliance settings with an HTTP GET to a configured URL, signed by an HMAC header built
 * from a key, a group id read by reflection from the context, and the device UID. Response
 * handling stores the body text in response and sets complete only for a 200, a 204 or a
 * not-modified reply, so any other status leaves isComplete false. The nested fetcher either
 * reuses the policy saved in secure preferences or gets a message from Koin, runs send() on the
 * TaskScheduler, and then hands the callback the response or the saved policy together with the
 * completion flag. isComplete and response are only meaningful once send() has returned.
 */
package com.lanrilor.sdk.configuration

import android.content.Context
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.browser.util.TaskScheduler
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.apache.commons.lang3.ArrayUtils
import app.util.Logger2 as Logger
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.MalformedURLException

class ComplianceSettingsMessage(
    url: String,
    hmac: ByteArray,
    private val context: Context
) : HttpGetMessage("") {

    private val serverUrl = url

    private val hmacKey = hmac

    /**
     * Read-only view of complete; only onResponse and handleNotModifiedResponse set it to true.
     */
    val isComplete: Boolean
        get() = complete

    var response: String? = null
        private set

    private var complete = false

    override fun getContentType(): String {
        return "application/json";
    }

    override fun getServerAddress(): ServerUrl {
        return ServerUrl.parse(serverUrl, true)
    }

    /**
     * A not-modified reply counts as complete but leaves response null, so deliverResult falls
     * back to the saved policy and still reports true.
     */
    override fun handleNotModifiedResponse(con: HttpURLConnection) {
        Logger.info("ComplianceSetingMsg", "Compliance settings not modified")
        response = null
        complete = true
    }

    /**
     * Statuses other than 200 and 204 return before complete is set, so deliverResult passes on
     * the saved policy with false.
     */
    override fun onResponse(data: ByteArray?) {

        Logger.debug("ComplianceSetingMsg", "Response code: $responseStatusCode")
        when (responseStatusCode) {
            HttpURLConnection.HTTP_OK -> {
                if (data == null || data.isEmpty()) {
                    Logger.warn("ComplianceSetingMsg", "Compliance not received from endpoint")
                    response = null;
                } else {
                    Logger.debug("ComplianceSetingMsg", "Response : " + String(data))
                    response = String(data)
                }
            }

            // An empty string is not null, so after a 204 deliverResult returns this empty text
            // rather than the saved policy.
            HttpURLConnection.HTTP_NO_CONTENT -> {
                response = ""
            }

            else -> {
                return
            }
        }
        complete = true

    }

    /**
     * Builds the HMAC header in order (key, group id, device UID, then the request path) and
     * attaches it before the request is made; a MalformedURLException at any step is logged and
     * the request is not sent.
     */
    override fun send() {
        val hmacBuilder: HMACHeader.Builder
        try {
            hmacBuilder = HMACHeader.Builder()
            hmacBuilder.setHeaderKey(hmacKey)
        } catch (e1: MalformedURLException) {
            Logger.error("", e1)
            return
        }

        val clazz: Class<*>
        try {
            clazz = Class.forName("")
        } catch (e1: MalformedURLException) {
            Logger.error("", e1)
            return
        }

        val method: Method
        val methodName = ""
        try {
            method = clazz.getMethod(methodName)
        } catch (e1: MalformedURLException) {
            Logger.error("", e1)
            return
        }

        try {
            // value obtained from the context by reflection
            method.isAccessible = true
            // The reflective call's own exception is unwrapped and rethrown; only a
            // MalformedURLException is caught below, so any other error leaves send() without
            // sending.
            try {
                val value = method.invoke(context)
                // The invoked method must return a String; a null or non-String result throws
                // here.
                hmacBuilder.setGroupId(value as String)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }

            hmacBuilder.setDeviceUid(LanriLorDevice.getAwDeviceUid(context))
            val header = hmacBuilder.build()
            // The path comes from the same parsed serverUrl that getServerAddress() gives the
            // request.
            header.setPath(getServerAddress().path)
            setHMACHeader(header)
            super.send()
        } catch (e1: MalformedURLException) {
            Logger.error("", e1)
        }
    }


    class ComplianceFetcher : KoinComponent {

        /**
         * When the SDK state is IDLE the saved policy is not read and stays blank, so the
         * saved-value shortcut is skipped and a fetch is attempted; forceFetch=true skips it as
         * well.
         */
        fun fetch(forceFetch: Boolean, callback: (String, Boolean) -> Unit) {
            Logger.debug("ComplianceSetingMsg", " Start Fetching compliance setting")
            val sdkContext = get<SDKContext>()
            val sdkDataModel = get<SDKDataModel>()
            val sdkPrefs = sdkContext.getSecurePreferences()
            var savedCompliancePolicy: String? = ""
            if (sdkContext.getState() != SDKContext.State.IDLE){
                savedCompliancePolicy = sdkPrefs.getString("complianceSettings", "")
            }
            if(!savedCompliancePolicy.isNullOrBlank() && !forceFetch){
                Logger.debug("ComplianceSetingMsg", "Compliance settings already present")
                callback(savedCompliancePolicy, false)
                return
            }
            val featureFlagProps =
                sdkContext.getConfiguration().getBundle("OnDeviceCompliancePolicies")

            val complianceByUrl = featureFlagProps.getString("SdkComplianceDeliveryEndpoint", "")

            val url = complianceByUrl
            val udid = sdkDataModel.getHmac()

            // With no endpoint configured or an empty HMAC key, the callback gets the fixed
            // failure text and false, and no request is made.
            if (url.isNullOrBlank() || ArrayUtils.isEmpty(udid)) {
                callback("Dummy failure payload", false)
                return
            } else {

                val compliancePolicyFromGoogleServices = get<ComplianceSettingsMessage> { parametersOf(url, udid) }

                // send() runs in the scheduled task; its result is read only in whenSuccess, after
                // send() has returned.
                TaskScheduler.getInstance().schedule(0) {
                        Logger.debug("ComplianceSetingMsg", "Compliance fetch initiated on endpoint: $url")
                        compliancePolicyFromGoogleServices.send()
                    }.whenSuccess { deliverResult(compliancePolicyFromGoogleServices, savedCompliancePolicy, callback) }
                    .whenFailure { deliverFailure(callback) }
            }
        }

        /**
         * Example: a 200 with body text returns that text with true; a 304 returns the saved
         * policy with true; a 500 returns the saved policy with false.
         */
        private fun deliverResult(message: ComplianceSettingsMessage, savedCompliancePolicy: String?, cb: (String, Boolean) -> Unit) {
            val returnedCompliance =
            if (message.isComplete && message.response != null) message.response!! else savedCompliancePolicy
            cb(returnedCompliance!!, message.isComplete)
        }

        private fun deliverFailure( cb: (String, Boolean) -> Unit) {
            cb("Dummy failure payload", false)
        }
    }

}
