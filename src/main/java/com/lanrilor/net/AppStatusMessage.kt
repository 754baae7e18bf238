/*
 * Posts this app's status for the device and keeps the parsed reply. getServerAddress fills the
 * device uid into the path. getPostData builds the JSON body from three things: a value read from
 * the context by reflection, the app's version name from a package lookup, and the group id. The
 * response is parsed as version-2 or version-1 JSON depending on the Content-Type the server
 * returns, and the result is exposed through getAppStatus.
 */
package com.lanrilor.net

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.lanrilor.core.LanriLorDevice
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.reflect.InvocationTargetException
import kk.FN
import kk.Fz
import kk.KE
import kk.KN
import kk.Kl
import kk.QA
import kk.Qz
import kk.UE
import kk.Vl
import kk.Vz
import kk.rz
import kk.xN
import kk.yl_2
import kk.zl_2
import app.util.Logger2 as Logger

/**
 * The constructor arguments are read back only through the getters below, which the request
 * building uses.
 */
open class AppStatusMessage(
    private val context: Context,
    private val url: String,
    private val groupId: String
) : HttpPostMessage("") {

    companion object {
        private const val TAG = "AppStatusMessage"
        private const val ACCEPT_V2_JSON = "application/json;version=2"
        private const val CONTENT_TYPE_JSON = "application/json"
    }

    /**
     * The %s placeholder is filled with the device uid by getServerAddress.
     */
    val pathTemplate = "/deviceservices/awmdmsdk/v1/platform/5/uid/%s/appstatus"

    /**
     * One Gson instance serializes the request and deserializes both response formats.
     */
    private val gson = Gson()


    fun getContext(): Context = context

    fun getUrl(): String = url

    fun getGroupId(): String = groupId

    /**
     * This stays null until a 200 response with a non-empty body is parsed. It is reset to null by
     * any other response.
     */
    fun getAppStatus(): AppStatusInfo? = appStatus

    override fun getContentType(): String {
        return CONTENT_TYPE_JSON
    }

    override fun getCustomHttpHeaders(): Map<String, String> {
        // Version 2 is asked for here, but parseResponse still accepts version 1 when the returned
        // Content-Type does not name version 2.
        return mapOf("Accept" to ACCEPT_V2_JSON)
    }

    override fun getPostData(): ByteArray {
        val valueContext = getContext()

        // Decode the name of the class whose method supplies the first request value
        val valueClassKey = (KN.Vh() xor 0xffffb351.toInt()).toShort()
        val valueClassStep = (KN.Vh() xor 0xfffff58c.toInt()).toShort()
        val valueClassChars = IntArray(23)
        val valueClassReader = rz("")
        var valueClassLength = 0
        while (valueClassReader.fh()) {
            val codePoint = valueClassReader.Wh()
            val codec = FN.ih(codePoint)
            val value = codec.jh(codePoint)
            val keys = UE.Vh
            valueClassChars[valueClassLength] = codec.Yh(
                value - (keys[valueClassLength % keys.size].toInt() xor (valueClassLength * valueClassStep + valueClassKey))
            )
            valueClassLength++
        }
        val valueMethod = Class.forName(String(valueClassChars, 0, valueClassLength))
            .getMethod(zl_2.gh("", (Fz.Vh() xor 0xffffac72.toInt()).toShort(), (Fz.Vh() xor 0xffffd6bd.toInt()).toShort()))
        val valueResult = try {
            valueMethod.isAccessible = true
            // The method is invoked on the context, and its String result must be non-null for the
            // !! in the request step below.
            valueMethod.invoke(valueContext)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val contextValue = valueResult as String?

        val managerContext = getContext()
        // A second reflective call on the context returns the PackageManager used for the lookup.
        val managerMethod = Class.forName(Vl.Lh("", (KN.Vh() xor 0xffffd3b4.toInt()).toShort()))
            .getMethod(Kl.qh("", (Vz.Vh() xor 0xffffdd90.toInt()).toShort()))
        val managerResult = try {
            managerMethod.isAccessible = true
            managerMethod.invoke(managerContext)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val packageManager = managerResult as PackageManager?

        val infoContext = getContext()

        // Decode the name of the context class
        val contextClassKey = (xN.Vh() xor 0x29bc).toShort()
        val contextClassStep = (xN.Vh() xor 0x50a9).toShort()
        val contextClassChars = IntArray(23)
        val contextClassReader = rz("")
        var contextClassLength = 0
        while (contextClassReader.fh()) {
            val codePoint = contextClassReader.Wh()
            val codec = FN.ih(codePoint)
            contextClassChars[contextClassLength] =
                codec.Yh((contextClassLength * contextClassStep xor contextClassKey.toInt()) + codec.jh(codePoint))
            contextClassLength++
        }
        val contextClass = Class.forName(String(contextClassChars, 0, contextClassLength))

        // Decode the name of the context method whose result is the first lookup argument
        val nameKey = (KN.Vh() xor 0xffffe4b3.toInt()).toShort()
        val nameChars = IntArray(14)
        val nameReader = rz("")
        var nameLength = 0
        while (nameReader.fh()) {
            val codePoint = nameReader.Wh()
            val codec = FN.ih(codePoint)
            // The amount subtracted is key + index, so it grows by one per position.
            nameChars[nameLength] = codec.Yh(codec.jh(codePoint) - (nameKey + nameLength))
            nameLength++
        }
        // The lookup takes two arguments: the String from the context method and an int flags
        // value.
        val infoArgs = arrayOfNulls<Any>(2)
        val nameMethod = contextClass.getMethod(String(nameChars, 0, nameLength))
        val nameResult = try {
            nameMethod.isAccessible = true
            nameMethod.invoke(infoContext)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        infoArgs[0] = nameResult as String?
        val managerClass = Class.forName(
            yl_2.lh("", (QA.Vh() xor 0xffff88a3.toInt()).toShort(), (QA.Vh() xor 0xffff99a7.toInt()).toShort())
        )
        val infoParameterTypes = arrayOf<Class<*>?>(
            Class.forName(Kl.Gh("", (Qz.Vh() xor 0x3b89).toShort(), (Qz.Vh() xor 0x283c).toShort())),
            Int::class.javaPrimitiveType
        )
        // Flags 0 asks for the package info without extra sections.
        infoArgs[1] = 0

        // Decode the name of the lookup method on the package manager
        val infoKey = (KN.Vh() xor 0xffffffd0.toInt()).toShort()
        val infoChars = IntArray(14)
        val infoReader = rz("")
        var infoLength = 0
        while (infoReader.fh()) {
            val codePoint = infoReader.Wh()
            val codec = FN.ih(codePoint)
            // The added amount is 2 × key + index.
            infoChars[infoLength] = codec.Yh(infoKey + infoKey + infoLength + codec.jh(codePoint))
            infoLength++
        }
        val infoMethod = managerClass.getMethod(String(infoChars, 0, infoLength), *infoParameterTypes)
        val infoResult = try {
            infoMethod.isAccessible = true
            infoMethod.invoke(packageManager, *infoArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // A null lookup result fails this cast and throws.
        val versionName = (infoResult as PackageInfo).versionName

        // A null context value throws at the !!. A null version name is written as the text "null"
        // by the string template.
        val request = AppStatusRequest(contextValue!!, "$versionName", getGroupId())
        val postData = gson.toJson(request)
        val logMessage = Kl.vh("", (xN.Vh() xor 0x7ae4).toShort(), (xN.Vh() xor 0x7cd0).toShort()) + postData

        // Decode the log tag
        val tagKey = (KE.Vh() xor 0xffffa7af.toInt()).toShort()
        val tagChars = IntArray(16)
        val tagReader = rz("")
        var tagLength = 0
        while (tagReader.fh()) {
            val codePoint = tagReader.Wh()
            val codec = FN.ih(codePoint)
            // The added amount is 3 × key + index.
            tagChars[tagLength] = codec.Yh(tagKey + tagKey + tagKey + tagLength + codec.jh(codePoint))
            tagLength++
        }
        Logger.d(String(tagChars, 0, tagLength), logMessage)
        return postData.toByteArray(Charsets.UTF_8)
    }

    override fun getServerAddress(): ServerUrl {
        val serverAddress = ServerUrl.parse(getUrl(), true)
        // The device uid fills the path template; for example, uid abc gives
        // /deviceservices/awmdmsdk/v1/platform/5/uid/abc/appstatus.
        val deviceUid = LanriLorDevice.getAwDeviceUid(getContext())
        serverAddress.setPath(pathTemplate.format(deviceUid))
        return serverAddress
    }

    private var appStatus: AppStatusInfo? = null

    override fun onResponse(bytes: ByteArray?) {
        super.onResponse(bytes)
        Logger.d(TAG, "onResponse ${getResponseStatusCode()}")

        // Parsing happens only on status 200 with a non-empty body. Any other response clears
        // appStatus to null.
        if (getResponseStatusCode() == 200 && bytes != null && bytes.isNotEmpty()) {
            val response = String(bytes, Charsets.UTF_8)
            // Only the first Content-Type value is used to choose the response format.
            val contentType = getHeaderValue("Content-Type")[0]
            parseResponse(response, contentType)
        } else {
            appStatus = null
            Logger.w(TAG, "Status $responseStatusCode or response is null")
        }
    }

    private fun parseResponse(response: String, contentType: kotlin.String) {
        Logger.d(TAG, "parseResponse $response")

        try {
            // A substring check picks the format: "application/json;version=2;charset=utf-8"
            // selects V2, while plain "application/json" falls to V1.
            appStatus = if (contentType.contains(ACCEPT_V2_JSON)) {
                val responseObject = gson.fromJson(response, AppStatusV2Response::class.java)
                AppStatusInfo(responseObject)
            } else {

                // Response will be of type V1 for content-type other than "application/json;version=2"
                val responseObject = gson.fromJson(response, AppStatusV1Response::class.java)
                AppStatusInfo(responseObject)
            }
        } catch (e: JsonSyntaxException) {
            Logger.e(TAG, "Failed to parse app status response", e)
        }
    }
}
