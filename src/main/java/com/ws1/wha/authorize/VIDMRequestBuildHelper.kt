/*
 * Builds the header name/value pairs for a client-credential request, along with the user-agent
 * string that one of those headers carries. getSecretHeaders adds its pairs in this order: the
 * user agent, then a credential value, then a content-type pair set to ContentType.FORMDATA.value,
 * then one more fixed pair. The credential value joins clientID and clientSecret, encodes the
 * UTF-8 bytes through a reflectively loaded static method and puts a decoded prefix in front.
 * Header names and literal pieces are rebuilt at run time by cursor loops that shift each code
 * point by keys read from the loader classes. getUserAgent needs a Context bound in Koin before
 * any call.
 */
package com.ws1.wha.authorize

import android.content.Context
import android.os.Build
import app.util.AppInfo
import com.ws1.hubservices.ContentType
import org.koin.core.component.KoinComponent
import java.lang.reflect.InvocationTargetException
import app.loader.Gz
import app.loader.Kj
import app.loader.Lz
import app.loader.Ql
import app.loader.Qs
import app.loader.Sj
import app.loader.WG
import app.loader.Yj
import app.loader.dY
import app.loader.rY
import app.loader.xj_2
import app.loader.yG
import app.loader.yz

/**
 * Implements KoinComponent so getUserAgent can fetch the Context from the Koin container.
 */
class VIDMRequestBuildHelper : KoinComponent {

    fun getSecretHeaders(clientID: String, clientSecret: String): Set<Pair<String, String>> {
        // mutableSetOf gives a LinkedHashSet, so the pairs keep insertion order, and an identical
        // name/value pair added twice would collapse into one entry.
        val headers = mutableSetOf<Pair<String, String>>().apply {
            val keyUserAgent = WG.vh(
                "",
                (dY.Vh() xor 0xffffa514.toInt()).toShort(),
                (dY.Vh() xor 0xffffae2e.toInt()).toShort(),
            )
            val userAgent = getUserAgent()
            this.add(Pair(keyUserAgent, userAgent))

            // Credentials are joined as clientID, separator, clientSecret
            val separatorKey = (Lz.Vh() xor 0x4690).toShort()
            // The loop writes each decoded code into this array by index, so the separator can
            // hold at most one code point.
            val separatorCodes = IntArray(1)
            val separatorCursor = Yj("")
            var separatorLength = 0
            while (separatorCursor.Wd()) {
                val code = separatorCursor.od()
                val glyph = rY.ih(code)
                // Each code is offset by three times the key plus its index, so the same source
                // character decodes to different values at different positions.
                separatorCodes[separatorLength] =
                    glyph.UE(separatorKey + separatorKey + separatorKey + separatorLength + glyph.qE(code))
                separatorLength++
            }
            // The joined text becomes a UTF-8 byte array because the reflectively found method
            // takes bytes, not a string.
            val credentials =
                (clientID + String(separatorCodes, 0, separatorLength) + clientSecret).toByteArray(Charsets.UTF_8)

            // The encoder class and its method are resolved reflectively
            val encoderKey = (Sj.Vh() xor 0xffff9805.toInt()).toShort()
            val encoderShift = (Sj.Vh() xor 0xffffa2b0.toInt()).toShort()
            // Room for at most 19 code points, which form the fully qualified class name passed to
            // Class.forName.
            val encoderNameCodes = IntArray(19)
            val encoderNameCursor = Yj("")
            var encoderNameLength = 0
            while (encoderNameCursor.Wd()) {
                val code = encoderNameCursor.od()
                val glyph = rY.ih(code)
                encoderNameCodes[encoderNameLength] =
                    glyph.UE(encoderKey + encoderNameLength + glyph.qE(code) - encoderShift)
                encoderNameLength++
            }
            val encoderClass = Class.forName(String(encoderNameCodes, 0, encoderNameLength))
            // The lookup needs a (ByteArray, int) signature, and getDeclaredMethod finds the
            // method only if this exact class declares it.
            val encodeMethod = encoderClass.getDeclaredMethod(
                WG.Jh("", (yz.Vh() xor 0xfffffe7f.toInt()).toShort()),
                ByteArray::class.java,
                Int::class.javaPrimitiveType,
            )
            val encodedObject = try {
                encodeMethod.isAccessible = true
                // The receiver is null, so the method must be static; the bytes and the number 2
                // are passed unchanged as its two arguments.
                encodeMethod.invoke(null, credentials, 2)
            } catch (e: InvocationTargetException) {
                // Unwraps the reflection wrapper, so callers receive the exception thrown by the
                // invoked method itself.
                throw e.cause!!
            }
            val encodedCredentials = encodedObject as String?

            val prefixKey = (yz.Vh() xor 0xffffab29.toInt()).toShort()
            val prefixShift = (yz.Vh() xor 0xffff9912.toInt()).toShort()
            val prefixCodes = IntArray(6)
            val prefixCursor = Yj("")
            var prefixLength = 0
            while (prefixCursor.Wd()) {
                val code = prefixCursor.od()
                val glyph = rY.ih(code)
                // Unlike the earlier loops, this one subtracts key plus index, and then the shift,
                // from each code.
                prefixCodes[prefixLength] = glyph.UE(glyph.qE(code) - (prefixKey + prefixLength) - prefixShift)
                prefixLength++
            }
            // The decoded prefix of at most six codes goes in front of the encoded credentials to
            // form the header value.
            val clientSecretValue = String(prefixCodes, 0, prefixLength) + encodedCredentials

            val keyShift = (Kj.Vh() xor 0xffffe336.toInt()).toShort()
            val keyCodes = IntArray(13)
            val keyCursor = Yj("")
            var keyLength = 0
            while (keyCursor.Wd()) {
                val code = keyCursor.od()
                val glyph = rY.ih(code)
                // Twice the shift plus the index is subtracted from each code, filling at most 13
                // entries for the header name.
                keyCodes[keyLength] = glyph.UE(glyph.qE(code) - (keyShift + keyShift + keyLength))
                keyLength++
            }
            val keyClientSecret = String(keyCodes, 0, keyLength)
            this.add(Pair(keyClientSecret, clientSecretValue))

            val contentType = ContentType.FORMDATA.value
            val contentTypeShift = (Kj.Vh() xor 0xffffd7b6.toInt()).toShort()
            val contentTypeCodes = IntArray(12)
            val contentTypeCursor = Yj("")
            var contentTypeLength = 0
            while (contentTypeCursor.Wd()) {
                val code = contentTypeCursor.od()
                val glyph = rY.ih(code)
                val base = glyph.qE(code)
                // Each position is also XORed with a byte from the array Gz.Vh, which is indexed
                // modulo its size so it wraps around for longer names.
                val table = Gz.Vh
                contentTypeCodes[contentTypeLength] = glyph.UE(
                    (table[contentTypeLength % table.size].toInt() xor
                        (contentTypeShift + contentTypeShift + contentTypeLength)) + base,
                )
                contentTypeLength++
            }
            val appContentType = String(contentTypeCodes, 0, contentTypeLength)
            // The decoded name is the key, and the form-data content type is the value.
            this.add(Pair(appContentType, contentType))

            // The last pair's name and value each come from a single call, not a loop, with keys
            // XORed from the loader values.
            val authenticationType = Gz.zh("", (Kj.Vh() xor 0xffff89fd.toInt()).toShort())
            val authenticationValue = Ql.Wh(
                "",
                (Lz.Vh() xor 0x69ba).toShort(),
                (Lz.Vh() xor 0x65b8).toShort(),
            )
            this.add(Pair(authenticationType, authenticationValue))
        }
        return headers
    }

    @Suppress("ThrowsCount")
    fun getUserAgent(): String {
        // Koin throws here if no Context is registered, and this same instance is the receiver of
        // the reflective call below.
        val context: Context = getKoin().get<Context>(Context::class, null, null)

        // The first user agent part is read reflectively from the context
        val classKey = (Kj.Vh() xor 0xfffffbac.toInt()).toShort()
        val classShift = (Kj.Vh() xor 0xffffd61a.toInt()).toShort()
        // Room for at most 23 code points, which form the class name handed to Class.forName.
        val classNameCodes = IntArray(23)
        val classNameCursor = Yj("")
        var classNameLength = 0
        while (classNameCursor.Wd()) {
            val code = classNameCursor.od()
            val glyph = rY.ih(code)
            classNameCodes[classNameLength] = glyph.UE(classKey + classNameLength + glyph.qE(code) + classShift)
            classNameLength++
        }
        val contextClass = Class.forName(String(classNameCodes, 0, classNameLength))
        val methodKey = (xj_2.Vh() xor 0xffffbd85.toInt()).toShort()
        val methodNameCodes = IntArray(14)
        val methodNameCursor = Yj("")
        var methodNameLength = 0
        while (methodNameCursor.Wd()) {
            val code = methodNameCursor.od()
            val glyph = rY.ih(code)
            // The method-name key is XORed with the index before the code is added.
            methodNameCodes[methodNameLength] = glyph.UE((methodKey.toInt() xor methodNameLength) + glyph.qE(code))
            methodNameLength++
        }
        // Called with no parameter types, getMethod finds only a public no-argument method, which
        // may be inherited.
        val method = contextClass.getMethod(String(methodNameCodes, 0, methodNameLength))
        val userAgentObject = try {
            method.isAccessible = true
            // Invoked on the Koin context, and its result becomes the first part of the user
            // agent.
            method.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val userAgentBase = userAgentObject as String?
        val platform = AppInfo.getSdkVersion()
        val osVersion = Build.VERSION.RELEASE
        val model = Build.MODEL

        val separatorKey = (Sj.Vh() xor 0xffffa91c.toInt()).toShort()
        val separatorCodes = IntArray(6)
        val separatorCursor = Yj("")
        var separatorLength = 0
        while (separatorCursor.Wd()) {
            val code = separatorCursor.od()
            val glyph = rY.ih(code)
            // The key is XORed with the index and then subtracted from each code.
            separatorCodes[separatorLength] = glyph.UE(glyph.qE(code) - (separatorKey.toInt() xor separatorLength))
            separatorLength++
        }
        // The pieces are joined in order: base, decoded separator, SDK version from AppInfo, a
        // decoded piece, Build.VERSION.RELEASE, another decoded piece and Build.MODEL.
        return StringBuilder().append(userAgentBase)
            .append(String(separatorCodes, 0, separatorLength))
            .append(platform)
            .append(yG.fh("", (Sj.Vh() xor 0xffffbe9f.toInt()).toShort(), (Sj.Vh() xor 0xffff88cf.toInt()).toShort()))
            .append(osVersion)
            .append(Gz.Vh("", (Qs.Vh() xor 0xffffa5aa.toInt()).toShort()))
            .append(model)
            .toString()
    }
}
