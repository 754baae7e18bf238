/*
 * Posts a JSON payload about the device to a server and logs what comes back. send() builds an
 * HMAC header from the hmac bytes, a group id returned by a method looked up by reflection on the
 * context, and the device uid, attaches it and then calls the base send(). The base message reads
 * the address, content type, Accept header and UTF-8 body through the overrides here, and hands
 * the reply to onResponse.
 */
package com.lanrilor.ixraria

import android.content.Context
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.HttpPostMessage
import com.lanrilor.net.ServerUrl
import loader.CharCursor
import app.loader.EntropyGenerator
import loader.KeyMaterial
import app.loader.ReflectionUtil
import app.loader.StringDecoder2
import app.loader.StringTables
import app.loader.Transform
import org.koin.core.component.KoinComponent
import util.logDebug
import util.logException
import util.logWarning
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException

class ReportDeviceInfoMessage(
    private val serverUrl: String,
    private val payload: String,
    private val hmac: ByteArray,
    private val context: Context
) : HttpPostMessage(""), KoinComponent {
    /**
     * Set once any reply reaches onResponse, blank or not; nothing here resets it.
     */
    private var responseReceived = false
    override fun getServerAddress(): ServerUrl {
        return ServerUrl.parse(serverUrl, true)
    }

    public override fun getContentType(): String {
        return "application/json"
    }

    override fun getCustomHttpHeaders(): Map<String, String> {
        return mapOf(
            "Accept" to contentType
        )
    }

    override fun getPostData(): ByteArray {
        // The payload string is sent unchanged, encoded as UTF-8 bytes.
        return payload.toByteArray(Charsets.UTF_8)
    }

    public override fun onResponse(bytes: ByteArray?) {
        responseReceived = true
        val data = bytes?.let { String(it, Charsets.UTF_8) }
        // Null bytes and replies made only of whitespace both end in the warning; anything else is
        // logged in full at debug level.
        if (data.isNullOrBlank())
            logWarning(TAG, "No response was received from the server.")
        else
            logDebug(TAG, "Response received from server: $data")
    }

    public override fun send() {
        try {
            val builder = HMACHeader.Builder()
            builder.setHeaderKey(hmac)
            val target = context
            // The group id comes from a method resolved by reflection from encoded names.
            val classKey = (EntropyGenerator.seed() xor 0xffffa703.toInt()).toShort()
            val classStep = (EntropyGenerator.seed() xor 0xfffffd2b.toInt()).toShort()
            val classNameChars = IntArray(23)
            val classCursor = CharCursor("")
            var index = 0
            while (classCursor.hasNext()) {
                val codePoint = classCursor.nextCodePoint()
                val transform = Transform.of(codePoint)
                val offset = transform.toOffset(codePoint)
                val table = StringTables.keyTable
                classNameChars[index] = transform.fromOffset(
                    (table[index % table.size].toInt() xor (classKey + classKey + index * classStep)) + offset
                )
                index++
            }
            val className = String(classNameChars, 0, index)
            val targetClass = Class.forName(className)
            val methodName = ReflectionUtil.decode("", (KeyMaterial.seed() xor 0xffff9e62.toInt()).toShort())
            val method = targetClass.getMethod(methodName)
            val groupId = try {
                method.isAccessible = true
                method.invoke(target)
            } catch (e: InvocationTargetException) {
                // Surfaces the reflected method's own exception rather than the reflection
                // wrapper; it leaves send() unless it is a MalformedURLException.
                throw e.cause!!
            }
            builder.setGroupId(groupId as String?)
            builder.setDeviceUid(LanriLorDevice.getAwDeviceUid(context))
            setHMACHeader(builder.build())
            super.send()
        } catch (e: MalformedURLException) {
            logException(
                StringDecoder2.decode(
                    "",
                    (KeyMaterial.seed() xor 0xffffc02e.toInt()).toShort(),
                    (KeyMaterial.seed() xor 0xffffc8ce.toInt()).toShort()
                ),
                e
            )
        }
    }

    companion object {
        private const val TAG = "ReportDeviceInfoMsg"
    }
}
