/*
 * Sends an authenticated GET request for JSON configuration and keeps the reply as text. Before
 * the request goes out, send() builds an HMAC header from the hmac bytes, a group id returned by a
 * method looked up by reflection on the context, and the device uid, then calls the base send().
 * The base message reads the address, content type and headers through the overrides here, and
 * onResponse turns the reply bytes into the stored body.
 */
package com.lanrilor.ixraria

import android.content.Context
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import loader.CharCursor
import app.loader.KeyCache
import app.loader.ReflectHelper
import app.loader.SecureSeed
import app.loader.Transform
import org.koin.core.component.KoinComponent
import util.logException
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException

open class FetchConfigurationMessage(
    private val serverUrl: String,
    private val partnerType: String,
    open val hmac: ByteArray,
    open val context: Context
) : HttpGetMessage(""), KoinComponent {
    /**
     * Holds the last reply decoded as UTF-8, or null when the reply had no bytes; it is written
     * only through setResponseBody.
     */
    private var responseBody: String? = null
    override fun getServerAddress(): ServerUrl {
        return ServerUrl.parse(serverUrl, true)
    }

    override fun getContentType(): String {
        return "application/json"
    }

    open fun buildHeaders(): HashMap<String, String> {
        // Accept takes its value from contentType, so it reads application/json; no-cache asks
        // caches to revalidate rather than hand back a stored configuration.
        return hashMapOf(
            "Accept" to contentType,
            "Cache-Control" to "no-cache"
        )
    }

    open fun setResponseBody(responseBody: String?) {
        this.responseBody = responseBody
    }

    override fun onResponse(bytes: ByteArray?) {
        setResponseBody(bytes?.let { String(it, Charsets.UTF_8) })
    }

    override fun getCustomHttpHeaders(): Map<String, String> {
        return buildHeaders()
    }

    public override fun send() {
        try {
            val builder = HMACHeader.Builder()
            builder.setHeaderKey(hmac)
            val target = context
            // The group id comes from a method resolved by reflection from encoded names.
            val classKey = (KeyCache.seed() xor 0xffff8b3b.toInt()).toShort()
            // Each code point from the cursor is mapped to an offset by its Transform, shifted by
            // three times classKey plus its position, and mapped back; the buffer holds 23
            // characters and only the first index of them form the class name.
            val classNameChars = IntArray(23)
            val classCursor = CharCursor("")
            var index = 0
            while (classCursor.hasNext()) {
                val codePoint = classCursor.nextCodePoint()
                val transform = Transform.of(codePoint)
                classNameChars[index] =
                    transform.fromOffset(classKey + classKey + classKey + index + transform.toOffset(codePoint))
                index++
            }
            val className = String(classNameChars, 0, index)
            val targetClass = Class.forName(className)
            val methodName = ReflectHelper.decode("", (SecureSeed.seed() xor 0x5930).toShort())
            val method = targetClass.getMethod(methodName)
            val groupId = try {
                method.isAccessible = true
                method.invoke(target)
            } catch (e: InvocationTargetException) {
                // Rethrows the reflected method's own exception instead of the reflection wrapper,
                // so it leaves send() unless it is itself a MalformedURLException.
                throw e.cause!!
            }
            // A null result is accepted as no group id, while a result that is not a String fails
            // the cast.
            builder.setGroupId(groupId as String?)
            builder.setDeviceUid(LanriLorDevice.getAwDeviceUid(context))
            // The header is attached before delegating to super.send(), so the outgoing request
            // carries the key, group id and device uid.
            setHMACHeader(builder.build())
            super.send()
        } catch (e: MalformedURLException) {
            // A malformed server URL is only logged, with a message decoded from two values
            // derived from SecureSeed.seed(), and is not rethrown.
            val messageKey = (SecureSeed.seed() xor 0x3609).toShort()
            val messageMask = (SecureSeed.seed() xor 0x1c10).toShort()
            val messageChars = IntArray(31)
            val messageCursor = CharCursor("")
            var index = 0
            while (messageCursor.hasNext()) {
                val codePoint = messageCursor.nextCodePoint()
                val transform = Transform.of(codePoint)
                messageChars[index] =
                    transform.fromOffset(messageKey + index + transform.toOffset(codePoint) - messageMask)
                index++
            }
            logException(String(messageChars, 0, index), e)
        }
    }

    companion object
}
