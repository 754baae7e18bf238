/*
 * Sends a JSON payload by HTTP POST to a compliance reporting URL and signs the request with an
 * HMAC header. getServerAddress adds an https scheme when the URL lacks one and stores the result
 * back in url. send builds the header from three parts: the key given at construction, a string
 * read from the injected Context through a method found by reflection, and a named String from
 * Koin. Only then does it hand off to the base class. A MalformedURLException thrown anywhere in
 * send is logged, not rethrown.
 */
package com.lanrilor.core.compliance

import android.content.Context
import app.util.Logger2
import cipher.CharCursor
import cipher.CharTransform
import cipher.ClassKey
import cipher.MemberKey
import cipher.MessageKey
import cipher.PairDecoder
import cipher.SplitDecoder
import cipher.StringDecoder
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.HttpPostMessage
import com.lanrilor.net.ServerUrl
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException

open class ComplianceReportMessage(
    url: String,
    private val hmac: ByteArray,
    private val payloadData: String
) : HttpPostMessage(""), KoinComponent {

    /**
     * Koin resolves this lazily on first use, which happens in send.
     */
    private val context: Context by inject()
    private var url: String = url

    override fun getContentType(): String = "application/json"

    override fun getPostData(): ByteArray {
        Logger2.debug(
            "ComplianceRepMsg",
            "Post data on $url for compliance reporting: $payloadData"
        )
        return payloadData.toByteArray()
    }

    override fun getServerAddress(): ServerUrl {
        url =
            if (url.startsWith("http").not() && url.startsWith("https").not()) {
                "https://$url"
            } else url
        return ServerUrl.parse(
            url,
            true
        )
    }

    override fun send() {
        try {
            val hmacKey = hmac
            val appContext = context
            // Class, method and qualifier names are stored encoded and resolved at runtime
            val contextClass = Class.forName(StringDecoder.decode("", (ClassKey.value() xor 0x2df9).toShort()))
            val methodName = PairDecoder.decode(
                "",
                (MemberKey.value() xor 0x2c0e).toShort(),
                (MemberKey.value() xor 0x116c).toShort()
            )
            val method = contextClass.getMethod(methodName)
            val contextValue = try {
                method.isAccessible = true
                // The method must be public and take no parameters; its result is cast to a
                // nullable String.
                method.invoke(appContext) as String?
            } catch (e: InvocationTargetException) {
                // Rethrows the invoked method's own exception instead of the reflection wrapper.
                throw e.cause!!
            }
            val qualifierName = SplitDecoder.decode(
                "",
                (MemberKey.value() xor 0x55ae).toShort(),
                (MemberKey.value() xor 0x5b95).toShort()
            )
            val qualifiedValue = getKoin().get<String>(named(qualifierName))
            // The header must be set before super.send so the base class sends it with the
            // request.
            setHMACHeader(HMACHeader(hmacKey, contextValue, qualifiedValue))
            super.send()
        } catch (e: MalformedURLException) {
            // Decodes the log message one code point at a time
            val key = (MessageKey.value() xor 0xffffca95.toInt()).toShort()
            val codePoints = IntArray(31)
            val cursor = CharCursor("")
            var length = 0
            while (cursor.hasNext()) {
                val codePoint = cursor.next()
                val transform = CharTransform.of(codePoint)
                // Each output code point depends on the key, its position and the source code
                // point.
                codePoints[length] = transform.fromValue(key + key + length + transform.toValue(codePoint))
                length++
            }
            Logger2.error(String(codePoints, 0, length), e)
        }
    }
}
