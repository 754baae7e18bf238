/*
 * Requests a log upload token for this device with an HMAC-signed HTTP POST. getPostData builds a
 * one-field JSON body whose key and value are produced at runtime. getServerAddress points the
 * configured server URL at a per-device path. send sets the HMAC header before handing off to
 * HttpPostMessage. onResponse stores the parsed reply in lastResponse, which getFormattedResponse
 * returns to callers.
 */
package com.lanrilor.log.lut

import android.content.Context

import androidx.annotation.Keep

import com.lanrilor.net.HMACHeader
import com.lanrilor.net.HttpPostMessage
import com.lanrilor.net.Response
import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.google.gson.Gson
import com.google.gson.JsonParseException

import decoder.CharCursor
import decoder.CharTransform
import decoder.KeyTable
import decoder.Mask
import decoder.Salt
import decoder.Seed
import decoder.StringDecoder

import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException

import org.json.JSONObject

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

import app.util.Logger2

open class LUTFetchMessage : HttpPostMessage(""), KoinComponent {
    /**
     * A lazy Koin lookup of the device id. It is first resolved while uploadTokenPath initialises,
     * so "udid" must be registered before this object is built.
     */
    private val udid = inject<String>(named("udid"))
    private var lastResponse: Response<LogUploadToken?>? = null
    private var uploadTokenPath = "/devicesgateway/security/devices/${getUdid()}/log-upload-token"
    private fun getUdid(): String {
        return udid.value
    }

    override fun getContentType(): String {
        return "application/json"
    }

    /**
     * Unchecked cast: callers must ask for Response<LogUploadToken?>?, and they get null before
     * any response has arrived.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getFormattedResponse(): T {
        return lastResponse as T
    }

    /**
     * Builds a class name and a method name by shifting each code point from CharCursor by a
     * seed-derived amount plus its index. It then calls that method on the Context and stores the
     * result under a key built similarly with KeyTable. The IntArray sizes 23, 14 and 8 cap each
     * built length; longer input throws ArrayIndexOutOfBoundsException.
     */
    override fun getPostData(): ByteArray {
        val jsonObject = JSONObject()
        val context = getKoin().get<Context>()
        // Decode the class name, then read the value reflectively from the context
        val classShift = (Seed.value() xor 0xffff91d6.toInt()).toShort()
        val classOffset = (Seed.value() xor 0xffffeb1a.toInt()).toShort()
        val classChars = IntArray(23)
        val classCursor = CharCursor("")
        var classLength = 0
        while (classCursor.hasNext()) {
            val codePoint = classCursor.next()
            val transform = CharTransform.of(codePoint)
            classChars[classLength] = transform.write(transform.read(codePoint) - (classShift + classLength) - classOffset)
            classLength++
        }
        // Throws ClassNotFoundException if the built name matches no class.
        val targetClass = Class.forName(String(classChars, 0, classLength))
        val methodShift = (Salt.value() xor 0xffff8742.toInt()).toShort()
        val methodChars = IntArray(14)
        val methodCursor = CharCursor("")
        var methodLength = 0
        while (methodCursor.hasNext()) {
            val codePoint = methodCursor.next()
            val transform = CharTransform.of(codePoint)
            methodChars[methodLength] = transform.write(transform.read(codePoint) - (methodShift + methodShift + methodLength))
            methodLength++
        }
        val method = targetClass.getMethod(String(methodChars, 0, methodLength))
        val result = try {
            method.isAccessible = true
            method.invoke(context)
        } catch (e: InvocationTargetException) {
            // Unwraps the invoked method's own exception so callers see it instead of the
            // reflection wrapper.
            throw e.cause!!
        }
        // A non-string result fails this cast; a null result makes JSONObject.put drop the key,
        // which leaves an empty object.
        val value = result as String?
        // Decode the JSON key
        val keyShift = (Mask.value() xor 0xfffffb66.toInt()).toShort()
        val keyChars = IntArray(8)
        val keyCursor = CharCursor("")
        var keyLength = 0
        while (keyCursor.hasNext()) {
            val codePoint = keyCursor.next()
            val transform = CharTransform.of(codePoint)
            val decoded = transform.read(codePoint)
            // Table entries repeat by index modulo the table size, so the table may be shorter
            // than the output.
            val keys = KeyTable.KEYS
            keyChars[keyLength] =
                transform.write((keys[keyLength % keys.size].toInt() xor (keyShift + keyShift + keyLength)) + decoded)
            keyLength++
        }
        jsonObject.put(String(keyChars, 0, keyLength), value)
        return jsonObject.toString().toByteArray(Charsets.UTF_8)
    }

    override fun getServerAddress(): ServerUrl {
        val model = getKoin().get<SDKDataModel>()
        val serverUrl = ServerUrl.parse(model.getServerUrl(), false)
        // Replaces the path of the configured server URL with the per-device token path built at
        // construction.
        serverUrl.setPath(uploadTokenPath)
        return serverUrl
    }

    /**
     * Status codes stored in lastResponse: 0 parsed, -1 no bytes, -2 blank body, -3 malformed
     * JSON, -4 parsed but missing token or type.
     */
    override fun onResponse(bytes: ByteArray?) {
        Logger2.debug("LUTFetchMessage", "Received LUT response - " + bytes?.size)
        // Json could return null too.
        lastResponse = try {
            bytes?.let {
                return@let String(it, Charsets.UTF_8).takeIf { text ->
                    text.isNotBlank()
                }?.let { responseStr ->
                    Response(0, Gson().fromJson(responseStr, LogUploadToken::class.java))
                } ?: Response(-2, null)
            } ?: Response(-1, null)
        } catch (e: JsonParseException) {
            Logger2.error("NetworkRequestExt", "Json exception while response", e)
            Response(-3, null)
        }
        // A body of literal null parses to a null value, which this check leaves as Response(0,
        // null).
        lastResponse.takeIf { it?.value?.run { token == null || type == null } == true }?.let {
            lastResponse = Response(-4, null)
        }
    }

    @Throws(MalformedURLException::class)
    override fun send() {
        val model = getKoin().get<SDKDataModel>()
        val hmacKey = model.getHmac()
        val context = getKoin().get<Context>()
        // Decode the class name, then read the value reflectively from the context
        val classShift = (Seed.value() xor 0xfffff4ca.toInt()).toShort()
        val classOffset = (Seed.value() xor 0xffffbc03.toInt()).toShort()
        val classChars = IntArray(23)
        val classCursor = CharCursor("")
        var classLength = 0
        while (classCursor.hasNext()) {
            val codePoint = classCursor.next()
            val transform = CharTransform.of(codePoint)
            classChars[classLength] = transform.write(classShift + classLength + transform.read(codePoint) + classOffset)
            classLength++
        }
        val targetClass = Class.forName(String(classChars, 0, classLength))
        // The method name comes from StringDecoder with a seed-derived key, not from an inline
        // loop as in getPostData.
        val method = targetClass.getMethod(StringDecoder.decode("", (Seed.value() xor 0xffff9c79.toInt()).toShort()))
        val result = try {
            method.isAccessible = true
            method.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val value = result as String?
        setHMACHeader(HMACHeader(hmacKey, value, getUdid()))
        super.send()
    }

    @Keep
    data class LogUploadToken(
        @com.google.gson.annotations.SerializedName("log_upload_token") val token: String?,
        @com.google.gson.annotations.SerializedName("token_type") val type: String?
    )
}
