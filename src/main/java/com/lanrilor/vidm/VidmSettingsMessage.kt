/*
 * Fetches VIDM settings with an HMAC-signed GET request. send() builds the header from the key, a
 * group id read reflectively from the context and the device uid, then sends. onResponse stores
 * the body and sets responseReceived only for 200 and 204. VidmSettingsProvider gets the message
 * from Koin, sends it and parses the stored body with Gson, throwing when no response was
 * recorded.
 */
package com.lanrilor.vidm

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.component.get

import android.content.Context
import androidx.annotation.Keep
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import kk.FN
import kk.Fz
import kk.KN
import kk.Wl
import kk.rz
import kk.vl_2
import kk.xN
import app.util.ArrayUtils
import app.util.Logger2 as Logger

open class VidmSettingsMessage(private val awhost: String,
                               private val hmac: ByteArray,
                               private val context: Context) : HttpGetMessage("")
{
    /**
     * Set to null for a 200 with an empty body, "" for a 204, and left unchanged for every other
     * status.
     */
    open var responseBody: String? = null
    open var responseReceived = false
    private val endpointPath = "/deviceservices/VIdmConfigDetailsEndpoint"

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getServerAddress(): ServerUrl {
        return ServerUrl.parse(awhost + endpointPath + "" +
                LanriLorDevice.getAwDeviceUid(context) + "&devicetype=5",
                true)
    }

    override fun onResponse(bytes: ByteArray?) {
        Logger.debug("VidmSettingsMessage", "Response code: " + responseStatusCode)
        // Any other code returns early, leaving responseReceived false, so fetchSettings throws.
        when (responseStatusCode) {
            200 -> {
                if (bytes == null || bytes.isEmpty()) {
                    Logger.warn("VidmSettingsMessage",
                            "Vidm settings not received from endpoint")
                    responseBody = null
                } else {
                    val response = String(bytes, Charsets.UTF_8)
                    Logger.debug("VidmSettingsMessage", "Response : " + response)
                    responseBody = response
                }

            }

            204 ->
                // provide blank string
                responseBody = ""

            else -> return
        }

        // set for both handled status codes, with or without a body
        responseReceived = true
    }

    override fun send() {
        try {
            val hmacHeaderBuilder = HMACHeader.Builder()
            hmacHeaderBuilder.setHeaderKey(hmac)
            // decode the class name, then call the named method on the context reflectively
            val firstKey = (KN.Vh() xor 0xffff9c6a.toInt()).toShort()
            val secondKey = (KN.Vh() xor 0xffffd103.toInt()).toShort()
            val codePoints = IntArray(23)
            val reader = rz("")
            var i = 0
            while (reader.fh()) {
                val encoded = reader.Wh()
                val decoder = FN.ih(encoded)
                codePoints[i] = decoder.Yh(firstKey + i + decoder.jh(encoded) - secondKey)
                i++
            }
            val contextClass = Class.forName(String(codePoints, 0, i))
            // Looks up a parameterless method whose name is built by Wl.Jh and calls it on the
            // context.
            val method = contextClass.getMethod(Wl.Jh("", (Fz.Vh() xor 0xffff960c.toInt()).toShort()))
            val contextValue = try {
                method.isAccessible = true
                method.invoke(context)
            } catch (e: InvocationTargetException) {
                // Unwraps the reflective wrapper so callers see the invoked method's own
                // exception.
                throw e.cause!!
            }
            // The invoked method must return a String, or this cast throws ClassCastException.
            hmacHeaderBuilder.setGroupId(contextValue as String)
            hmacHeaderBuilder.setDeviceUid(LanriLorDevice.getAwDeviceUid(context))
            setHMACHeader(hmacHeaderBuilder.build())
            super.send()
        } catch (e: MalformedURLException) {
            Logger.error(vl_2.Ih("", (xN.Vh() xor 0x80).toShort(),
                    (xN.Vh() xor 0x4308).toShort()), e)
        }

    }

    /**
     * Because every parameter has a default, Kotlin generates a no-argument constructor, so fields
     * missing from the JSON keep these defaults.
     */
    @Keep
    data class VidmSettingsResponse(@SerializedName("VIdmServerUrl")
                               val vidmServerUrl: String = "",
                               @SerializedName("IsVidmConfigured")
                               val isVidmConfigured: Boolean = false,
                               @SerializedName("GreenBoxServerUrl")
                               val greenBoxServerURL: String = "",
                               @SerializedName("IsGreenBoxCatalogEnabled")
                               val isGreenBoxCatalogEnabled: Boolean = false)

    open class VidmSettingsProvider : KoinComponent {
        /**
         * An empty HMAC key skips the request and goes straight to the exception. This method
         * checks responseReceived right after send(), so it relies on send() having already run
         * onResponse before it returns.
         */
        open fun fetchSettings(sdkDataModel: SDKDataModel): VidmSettingsResponse {
            var responseBody: String?
            val hmacKey = sdkDataModel.getHmac()
            val serverHost = sdkDataModel.getServerUrl()

            if (!ArrayUtils.isEmptyBytes(hmacKey)) {
                Logger.debug("VidmSettingsMessage", "Start fetching VIDM setting")
                // resolve the message from the component's own scope, or else the root scope
                val vidmSettingsMessage: VidmSettingsMessage =
                        get<VidmSettingsMessage>(null) { parametersOf(serverHost, hmacKey) }
                // The host and key go in as Koin parameters, and the definition must route them to
                // the awhost and hmac constructor arguments.
                vidmSettingsMessage.send()

                if (vidmSettingsMessage.responseReceived) {
                    responseBody = vidmSettingsMessage.responseBody
                    return Gson().fromJson(responseBody, VidmSettingsResponse::class.java)
                }
            }
            throw IllegalStateException("Unable to fetch VIDM settings")
        }

    }
}
