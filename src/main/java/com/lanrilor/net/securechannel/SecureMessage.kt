/*
 * Wraps another HttpPostMessage so that its body is enveloped by a SecureChannelProcessor, sent to
 * the secure channel server, and decoded before it goes back to the wrapped message. Construction
 * reads the V3 flag and, when the wrapped message is a ChannelDetails, its endpoint and headers,
 * which later become the request type and query parameters. send checks the configuration,
 * getPostData envelopes the body, getServerAddress routes the request and onResponse decodes the
 * reply. getPostData and onResponse report numeric events through reportFailure, which acts only
 * once per instance and deletes stored certificates for negative events.
 */
package com.lanrilor.net.securechannel

import android.app.Application
import android.content.Context
import android.os.Process
import com.lanrilor.net.HttpPostMessage
import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.configuration.FlagsProvider
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.storage.PreferenceErrorListener
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.util.HashMap
import org.koin.java.KoinJavaComponent
import securechannel.ComplianceConfig
import app.securechannel.ChannelDetails
import app.securechannel.SecureChannelConfig
import app.util.Logger2
import app.util.PreferenceErrorReporter
import app.util.ReflectionInvoker
import app.util.StringUtils2

/**
 * A null config falls back to a default SecureChannelConfig, and the parent then receives an empty
 * app id.
 */
open class SecureMessage(config: SecureChannelConfig?, private val unsecureMessage: HttpPostMessage) : HttpPostMessage(config?.appId ?: "") {

    private val TAG = "AWSecureMsg"
    private val config = config ?: SecureChannelConfig()
    private var supportsV3 = false

    init {
        val appSettingsContext = KoinJavaComponent.get<Application>(Application::class.java) as FlagsProvider
        // The Application in Koin must implement FlagsProvider, or the cast throws
        // ClassCastException. Only a flag value of true enables V3; a missing flags object leaves
        // it false.
        supportsV3 = appSettingsContext.flags?.isFlagEnabled("allowSecureChannelVersionV3") == true
        Logger2.info(TAG, "Support Secure Channel V3 $supportsV3")
    }

    override fun getContentType(): String {
        return unsecureMessage.contentType
    }

    override fun getRequestType(): String {
        return requestType
    }

    @Volatile
    private var failureReported = false
    /**
     * This initializer must stay above the second init block, which may overwrite it, because
     * initializers and init blocks run in declaration order. The value stays Unassigned when the
     * wrapped message is not a ChannelDetails.
     */
    private var requestType: String = "Unassigned"
    private var envelopeHeaders: Map<String, String>? = null
    private var cachedHeaders: Map<String, String>? = null
    private var secureChannelVersion: ISecureChannel.Version = ISecureChannel.Version.V2

    init {
        if (unsecureMessage is ChannelDetails) {
            val securable = unsecureMessage as ChannelDetails
            requestType = securable.endpoint
            @Suppress("UNCHECKED_CAST")
            envelopeHeaders = securable.headers as Map<String, String>?
        } else {
            Logger2.warn(TAG, "$this does not implement Securable!")
        }
    }

    /**
     * Builds a fresh map on each call, starting from cachedHeaders or, when that is null, the
     * parent headers. With V3 enabled, the Accept header is replaced by the value of Version.ALL.
     */
    public override fun getCustomHttpHeaders(): Map<String, String> {
        val headers = cachedHeaders ?: super.getCustomHttpHeaders()
        val customHeaders = HashMap<String, String>(headers)
        if (supportsV3) {
            customHeaders["Accept"] = ISecureChannel.Version.ALL.value
        }
        return customHeaders.toMap()
    }

    /**
     * A null body from the wrapped message is returned as null with no state check. Otherwise the
     * body is enveloped only when the processor is enabled. validateState runs on both the success
     * and the failure path, so a disabled channel still reports its event while the plain body is
     * returned.
     */
    override fun getPostData(): ByteArray? {
        var postData: ByteArray? = unsecureMessage.postData
        if (postData != null) {
            val sp = createSecureChannel()
            if(sp.isEnabled()) {
                try {
                    Logger2.debug(TAG, "Pre-Enveloped message size ${postData.size}")
                    postData = sp.encodeRequest(requestType, postData)
                    Logger2.debug(TAG, "Post-Enveloped message size ${postData.size}")
                } catch (exception: Exception) {
                    Logger2.warn(TAG, "Could not able to envelop the message")
                    validateState(sp)
                    return null
                }
            }

            validateState(sp)
        }

        return postData
    }

    private fun validateState(sp: SecureChannelProcessor) {
        Logger2.debug(TAG, "Validate state - post message creation")
        // The first matching case wins, so a protected channel reports -5 even when the RSA
        // precondition also fails. A signed processor that passes the earlier checks reports
        // nothing, and any other state reports -6.
        val event = when {
            SecureChannelUtility.isChannelProtected() -> {
                -5
            }
            !sp.checkRsaPrecondition() -> {
                -1
            }
            !sp.isEnabled() -> {
                -4
            }
            sp.isSigned() -> {
                reportNoError()
                return
            }
            else -> {
                -6
            }
        }
        reportFailure(event)
    }

    override fun getServerAddress(): ServerUrl {
        // This check builds its own SecureChannelProcessor instead of calling createSecureChannel,
        // so an override of that method does not affect it. When the channel is disabled, the
        // wrapped message's address is returned and no query parameters are added.
        if(!SecureChannelProcessor(config).isEnabled()) {
            Logger2.error(TAG, "Missing valid Secure Channel config")
            return unsecureMessage.serverAddress
        }
        val url = ServerUrl.parse(config.serverUrl, false)
        // For example, request type enroll and an envelope header x with value y give the query
        // parameters type=enroll and x=y. Blank header names or values are skipped.
        if (!getRequestType().isNullOrBlank()) {
            url.addQueryParam("type", getRequestType())
        }

        envelopeHeaders?.let {
            for (header in it.keys) {
                if(!header.isNullOrBlank()) {
                    val headerValue = it[header]
                    if(!headerValue.isNullOrBlank()) {
                        url.addQueryParam(header, headerValue)
                    }
                }
            }
        }
        return url
    }

    override fun getConnectionTimeout() = 300000

    override fun getSoTimeout() = 300000

    /**
     * Each of these three handlers runs the parent handling first and then deletes the stored
     * certificates.
     */
    override fun handleForbiddenResponse(connection: HttpURLConnection?) {
        super.handleForbiddenResponse(connection)
        Logger2.warn(TAG, "Forbidden response received")
        SecureChannelUtility.deleteCertificates(KoinJavaComponent.get<Context>(Context::class.java))
    }

    override fun handleUnauthorizedResponse(connection: HttpURLConnection?) {
        super.handleUnauthorizedResponse(connection)
        Logger2.warn(TAG, "Unauthorized response received")
        SecureChannelUtility.deleteCertificates(KoinJavaComponent.get<Context>(Context::class.java))
    }

    override fun handleNotOKResponse(connection: HttpURLConnection?) {
        super.handleNotOKResponse(connection)
        Logger2.warn(TAG, "Non-OK response received: $responseStatusCode")
        SecureChannelUtility.deleteCertificates(KoinJavaComponent.get<Context>(Context::class.java))
    }

    open fun createSecureChannel(): SecureChannelProcessor {
        return SecureChannelProcessor(config)
    }

    /**
     * Only the first event per instance is acted on, and a negative event also deletes the stored
     * certificates before ComplianceConfig.report runs.
     */
    fun reportFailure(event: Int) {
        if (failureReported) {
            Logger2.debug(TAG, "Failure is already reported")
            return
        }
        failureReported = true
        // 2 is a decrypted response: reported, but the channel stays
        if (event < 0) {
            SecureChannelUtility.deleteCertificates(KoinJavaComponent.get<Context>(Context::class.java))
        }
        ComplianceConfig.report(event)
    }

    fun reportNoError() {
        Logger2.debug(TAG, "No Error reported")
    }

    /**
     * The content type is always checked first. The reply is passed on undecoded, with no event
     * reported, when the channel is disabled, the body is empty or the status is not 200.
     */
    override fun onResponse(bytes: ByteArray) {

        val validResponse = bytes.isNotEmpty() && responseStatusCode == HttpURLConnection.HTTP_OK
        val sp = createSecureChannel()
        val scEnabled = sp.isEnabled()

        val type = getHeaderValue("Content-Type")
        validateContentType(type)
        Logger2.debug(TAG, "ResponseType  $type with size ${bytes.size}")

        if (!scEnabled || !validResponse) {
            Logger2.debug(TAG, "SC response decryption skipped due to $scEnabled/$validResponse/$responseStatusCode")
            unsecureMessage.onResponse(bytes)
            return
        }

        // The version is read from the Content-Type header values and passed to decodeResponse.
        secureChannelVersion = ISecureChannel.Version.fromHeaderValues(type)
        Logger2.info(TAG, "SC Version: $secureChannelVersion")
        val rcv = sp.decodeResponse(bytes, secureChannelVersion)

        // A null result reports -2. An empty result reports -1 only when the RSA precondition
        // fails; any other result, empty or not, reports 2. The result, even when null, is then
        // handed to the wrapped message.
        val event = when {
            rcv == null -> {
                Logger2.debug(TAG, "SC response decryption failed")
                -2
            }
            rcv.isEmpty() && !sp.checkRsaPrecondition() -> {
                Logger2.debug(TAG, "sc-key missing during response handling, aks exist ? ${SecureChannelUtility.isChannelProtected()}")
                -1
            }
            else -> {
                Logger2.debug(TAG, "SC response is decrypted - size: ${rcv.size}")
                2
            }
        }
        reportFailure(event)

        unsecureMessage.onResponse(rcv)
    }

    /**
     * Only reports and never throws. The check passes when any header value, once trimmed,
     * contains application/octet-stream. For example, a missing header or [application/json] is
     * reported, while [application/octet-stream; x] is not.
     */
    fun validateContentType(contentType: List<String?>?) {
        if (contentType.isNullOrEmpty() || contentType.none {
                it?.trim()
                    ?.contains("application/octet-stream") == true
            }) {
            // Log the erroneous response
            PreferenceErrorReporter.reportMessages(
                KoinJavaComponent.get<Context>(Context::class.java),
                PreferenceErrorListener.PreferenceErrorCode.SECURE_CHANNEL_FAILURE,
                "$contentType is invalid content-type for SC - ${KoinJavaComponent.get<SDKDataModel>(SDKDataModel::class.java).username}")
        }
    }

    @Throws(MalformedURLException::class)
    override fun send() {
        // While setup is in progress the request is not sent. The -3 event goes straight to
        // ComplianceConfig, bypassing reportFailure, so it neither sets failureReported nor
        // deletes certificates.
        if (SecureChannelUtility.isSetupInProgress()) {
            Logger2.debug(TAG, "Skipped SC request, Message as setup in progress")
            ComplianceConfig.report(-3)
            PreferenceErrorReporter.reportErrors(KoinJavaComponent.get<Context>(Context::class.java), PreferenceErrorListener.PreferenceErrorCode.SECURE_CHANNEL_REQUEST_SKIPPED, "SC setup is in progress from user ${Process.myUserHandle().hashCode()}")
            return
        }

        var isSCUrlValid = !StringUtils2.isEmpty(config.serverUrl)
        var isSecurityLevelValid =  config.securityLevel == (SecurityLevel.SIGN_AND_ENCRYPT)
        // True only when isChannelProtected returns false, the opposite of the -5 case in
        // validateState.
        var isSCProtectionKeyExists =  !SecureChannelUtility.isChannelProtected()
        var isDIPrivateKeyValid = config.keyMaterial != null
        var isServerCertPathValid = !StringUtils2.isEmpty(config.serverCertificate)
        var isDIAndServerCertValid = SecureChannelUtility.isDeviceIdentityValid(config)

        // Computed only when key material exists, from the second element of that pair.
        var isDISecretValid = false
        if (isDIPrivateKeyValid) {
            var decryptContent = SecureChannelUtility.decryptContent(config.keyMaterial!!.second)
            isDISecretValid = !ReflectionInvoker.isAllZero(decryptContent)
        }

        // A failed check only logs and reports; the request is still sent below.
        if (!(isSCUrlValid and isSecurityLevelValid and isSCProtectionKeyExists and isDIPrivateKeyValid and isServerCertPathValid and isDIAndServerCertValid and isDISecretValid)) {
            Logger2.error(TAG, "SC entities are invalid, while sending secure message from user ${Process.myUserHandle().hashCode()}")
            PreferenceErrorReporter.reportMessages(KoinJavaComponent.get<Context>(Context::class.java), PreferenceErrorListener.PreferenceErrorCode.SECURE_CHANNEL_FAILURE, "$this isSCUrlValid=$isSCUrlValid isSecurityLevelValid=$isSecurityLevelValid isSCProtectionKeyExists=$isSCProtectionKeyExists" +
                    "$isDIPrivateKeyValid isServerCertPathValid=$isServerCertPathValid isDIAndServerCertValid=$isDIAndServerCertValid isDIPrivateKeyValid=$isDISecretValid from user ${Process.myUserHandle().hashCode()}")
        }

        super.send()
    }

    /**
     * Delegates so that log lines printing this, such as those in init and send, identify the
     * wrapped message.
     */
    override fun toString(): String {
        return unsecureMessage.toString()
    }
}
