/*
 * Builds the headers shared by the VIDM token requests. getUserAgent joins several parts into one
 * User-Agent: a string returned by a reflective call on the Koin-provided application Context, the
 * SDK version, the OS release and the device model, with texts computed at runtime placed between
 * them. getSecretHeaders pairs that User-Agent with Basic credentials and fixed content headers,
 * and rebuilds it on every call.
 */
package com.vmware.ws1.wha.authorize

import android.content.Context
import android.os.Build
import android.util.Base64
import codec.CharTransform
import codec.CodePointIterator
import codec.KeyTable
import codec.MaskProvider
import codec.OffsetProvider
import codec.SaltProvider
import codec.SeedProvider
import codec.ShiftProvider
import codec.SingleKeyDecoder
import codec.TwoKeyDecoder
import com.vmware.ws1.hubservices.ContentType
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.util.AppInfo

class VIDMRequestBuildHelper : KoinComponent {

    fun getUserAgent(): String {

        // Resolved from Koin, so a Context must be registered before this runs.
        val appContext: Context = get()

        // Obfuscated strings are decoded at runtime below
        val classKey = (SeedProvider.value() xor 0xffffc548.toInt()).toShort()
        // Each code point is shifted down by classKey xor its index. The buffer holds at most 23
        // code points, and a longer input would overflow it.
        val classChars = IntArray(23)
        val classCursor = CodePointIterator("")
        var classLength = 0
        while (classCursor.hasNext()) {
            val codePoint = classCursor.next()
            val transform = CharTransform.of(codePoint)
            classChars[classLength] =
                transform.fromValue(transform.toValue(codePoint) - (classKey.toInt() xor classLength))
            classLength++
        }

        // The computed class name and a no-argument method name are resolved reflectively, then
        // invoked with the application Context as receiver.
        val method: Method = Class.forName(String(classChars, 0, classLength))
            .getMethod(
                TwoKeyDecoder.decode(
                    "",
                    (SaltProvider.value() xor 0xffffc206.toInt()).toShort(),
                    (SaltProvider.value() xor 0xffffea01.toInt()).toShort()
                )
            )
        // InvocationTargetException is unwrapped so that the caller sees the exception the invoked
        // method itself threw.
        val contextValue: Any? = try {
            method.isAccessible = true
            method.invoke(appContext)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val contextText = contextValue as String

        val appName = AppInfo.getSdkVersion()


        val androidAPI = Build.VERSION.RELEASE
        val device = Build.MODEL

        // The parts are appended in a fixed order: context text, computed text, SDK version,
        // computed text, OS release, computed text, device model.
        val builder = StringBuilder().append(contextText)
            .append(SingleKeyDecoder.decode("", (MaskProvider.value() xor 0xffff9d7d.toInt()).toShort()))
            .append(appName)

        val shift = (ShiftProvider.value() xor 0x1ebf).toShort()
        val step = (ShiftProvider.value() xor 0x46ee).toShort()
        // Same pattern with a different key: the amount subtracted is the index times step, xored
        // with shift, and there is room for 10 code points.
        val secondChars = IntArray(10)
        val secondCursor = CodePointIterator("")
        var secondLength = 0
        while (secondCursor.hasNext()) {
            val codePoint = secondCursor.next()
            val transform = CharTransform.of(codePoint)
            secondChars[secondLength] = transform.fromValue(
                transform.toValue(codePoint) - ((secondLength * step.toInt()) xor shift.toInt())
            )
            secondLength++
        }

        val versionBuilder = builder.append(String(secondChars, 0, secondLength)).append(androidAPI)

        val offset = (OffsetProvider.value() xor 0xffffc841.toInt()).toShort()
        val offsetStep = (OffsetProvider.value() xor 0xffffe13b.toInt()).toShort()
        // Unlike the two loops above, this one adds to each value, using KeyTable.KEYS cycled by
        // index xored with twice offset plus the index times offsetStep. It has room for one code
        // point.
        val thirdChars = IntArray(1)
        val thirdCursor = CodePointIterator("")
        var thirdLength = 0
        while (thirdCursor.hasNext()) {
            val codePoint = thirdCursor.next()
            val transform = CharTransform.of(codePoint)
            val value = transform.toValue(codePoint)
            val keys = KeyTable.KEYS
            thirdChars[thirdLength] = transform.fromValue(
                (keys[thirdLength % keys.size].toInt() xor
                        (offset.toInt() + offset.toInt() + thirdLength * offsetStep.toInt())) + value
            )
            thirdLength++
        }

        return versionBuilder.append(String(thirdChars, 0, thirdLength))
            .append(device)
            .toString()
    }

    fun getSecretHeaders(clientID: String, clientSecret: String): Set<Pair<String, String>> {

        val headers = mutableSetOf<Pair<String, String>>()

        headers.add(Pair("User-Agent", getUserAgent()))

        val secret = "$clientID:$clientSecret"
        // NO_WRAP keeps the Base64 on a single line, as a header value needs. For example,
        // clientID a and secret b give Basic YTpi.
        val secretEncoded = "Basic " + Base64.encodeToString(secret.toByteArray(), Base64.NO_WRAP)

        headers.add(Pair("Authorization", secretEncoded))

        val contentType = ContentType.FORMDATA.value

        headers.add(Pair("Content-Type", contentType))
        headers.add(Pair("Accept-Encoding", "gzip"))

        return headers
    }
}
