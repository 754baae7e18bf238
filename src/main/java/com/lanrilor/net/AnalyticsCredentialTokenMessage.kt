/*
 * Sends a GET request for a JWT-type token for this device and stores the token from the JSON
 * reply. The device id and the SDK data model come from Koin. The server URL is read once when the
 * object is built and is given an https scheme if it lacks one. Before the base class sends the
 * request, send() attaches an HMAC header built from the model's auth token, a value read from the
 * Android context, and the device id.
 */
package com.lanrilor.net

import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import org.koin.core.component.get

import android.content.Context
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import kk.FN
import kk.KE
import kk.Kl
import kk.Vz
import kk.rz
import kk.xN
import kk.zl_2
import app.util.Logger2 as Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Gets the analytics credential token from the server.
 */
open class AnalyticsCredentialTokenMessage : HttpGetMessage(""), KoinComponent {
    /**
     * The synchronized lazy runs the Koin lookup at most once. The tokenPath initializer below
     * reads udid during construction, so the lookup happens then.
     */
    private val udid: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<String>(named("udid"), null)
    }
    private var tokenPath = "/DeviceServices/Devices/$udid/Token?TokenType=Jwt"
    /**
     * The host is read once, when the object is constructed. Later changes to the model are not
     * seen by this instance.
     */
    private var hostname = get<SDKDataModel>(null, null).serverUrl
    var token: String? = null

    companion object {
        private const val TAG = "AnalyticCredToken"
    }

    override fun getServerAddress(): ServerUrl {
        if (!hostname.startsWith("http") && !hostname.startsWith("https")) {
            hostname = "https://" + hostname
        }
        return ServerUrl.parse(hostname, true).apply { setPath(tokenPath) }
    }

    override fun onResponse(bytes: ByteArray) {
        // Only status 200 is accepted. Any other status is logged and leaves token unchanged.
        if (responseStatusCode != 200) {
            Logger.w(TAG, "Error fetching analytics refresh token. HTTP Response Statuscode: " + responseStatusCode)
            return
        }
        try {
            // Default to an empty string
            val json = JSONObject(String(bytes, Charsets.UTF_8))
            token = json.optString("Token")
            Logger.d(TAG, "Response received")
        } catch (e: JSONException) {
            Logger.e(TAG, "Invalid credential token response received", e)
        }
    }

    @Throws(MalformedURLException::class)
    override fun send() {
        val enrollmentMode = get<SDKDataModel>(null, null).authToken
        val context = get<Context>(null, null)
        val contextClass = Class.forName(Kl.qh("", (KE.Vh() xor 0xffffe9f7.toInt()).toShort()))

        // Decode the name of the method invoked on the context
        val methodKey = (Vz.Vh() xor 0xffffbfef.toInt()).toShort()
        val methodStep = (Vz.Vh() xor 0xffffb9fc.toInt()).toShort()
        val methodChars = IntArray(14)
        val methodReader = rz("")
        var methodLength = 0
        while (methodReader.fh()) {
            val codePoint = methodReader.Wh()
            val codec = FN.ih(codePoint)
            // The added amount is (index × step) XOR key, so it changes with the position.
            methodChars[methodLength] =
                codec.Yh((methodLength * methodStep xor methodKey.toInt()) + codec.jh(codePoint))
            methodLength++
        }
        val method = contextClass.getMethod(String(methodChars, 0, methodLength))
        val result = try {
            method.isAccessible = true
            // The looked-up method is invoked on the Koin-provided context with no arguments. Its
            // String result becomes the second HMAC input.
            method.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val contextValue = result as String?

        if (hostname.isNullOrBlank()) {
            throw IllegalArgumentException(zl_2.Vh("", (xN.Vh() xor 0x5334).toShort()).toString())
        }

        // The header must be set before the base send runs so that it goes out with the request.
        setHMACHeader(HMACHeader(enrollmentMode, contextValue, udid))
        super.send()
    }
}
