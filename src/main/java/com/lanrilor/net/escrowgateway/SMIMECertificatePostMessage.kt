/*
 * Builds a JSON POST request that carries a certificate to an escrow gateway and keeps the raw
 * reply. The body is built in getPostDataInput. A decoded key string selects a private-key entry
 * from the SecureChannel taken from Koin. The first certificate in that entry's chain goes through
 * two reflective calls, one returning a byte array and one turning it into a String. That text and
 * a second decoded value are stored under two decoded field names. The headers carry the requested
 * version and the correlation id, and onResponse stores the reply bytes in responseData.
 */
package com.lanrilor.net.escrowgateway

import com.lanrilor.net.HttpPostMessage
import com.lanrilor.net.ServerUrl
import com.lanrilor.storage.SDKKeyStore
import com.lanrilor.storage.SecureChannel
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import app.loader.Gz
import app.loader.Kj
import app.loader.Lz
import app.loader.Qs
import app.loader.WG
import app.loader.Yj
import app.loader.dY
import app.loader.rY
import app.loader.uA
import app.loader.uG
import app.loader.xj_2
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * Each instance targets the url it is given; correlationId and version are used only to build the
 * headers.
 */
class SMIMECertificatePostMessage(
    private val url: String,
    private val correlationId: String,
    private val version: SMIMECertRequestViaEscrowGateway.Version
) : HttpPostMessage(""), KoinComponent {

    /**
     * Set only when onResponse receives non-null bytes; reading it before then, or after a null
     * reply, throws UninitializedPropertyAccessException.
     */
    lateinit var responseData: ByteArray

    override fun getContentType(): String {
        return "application/json"
    }

    /**
     * For example, a version whose version value is 2 gives the Accept header
     * application/json;version=2, and the correlation id is passed through unchanged.
     */
    override fun getCustomHttpHeaders(): Map<String, String> {
        val headers = mapOf(
            "Accept" to "application/json;version=${version.version}",
            "x-correlation-id" to correlationId
        )
        return headers
    }

    /**
     * Returns an empty array; the JSON body comes from getPostDataInput instead.
     */
    override fun getPostData(): ByteArray {
        return byteArrayOf()
    }

    /**
     * The body is rebuilt on every call, so each call repeats the key store lookup and both
     * reflective calls. The body is the two characters {} and carries no fields when there is no
     * entry, when the entry is not a private-key entry, or when its chain has no first
     * certificate.
     */
    override fun getPostDataInput(): InputStream {
        val jsonObject = JSONObject()
        val secureChannel: SecureChannel = getKoin().get()

        // Decode the key used to look up the key store entry
        val keySeed = (dY.Vh() xor 0xfffffc2d.toInt()).toShort()
        // The buffer has 13 slots, so the loop may produce at most 13 values. Each value also
        // depends on keySeed plus its position, so the same input at a different index gives a
        // different result.
        val keyChars = IntArray(13)
        val keyCursor = Yj("")
        var keyLength = 0
        while (keyCursor.Wd()) {
            val codePoint = keyCursor.od()
            val transform = rY.ih(codePoint)
            keyChars[keyLength] = transform.UE(keySeed + keyLength + transform.qE(codePoint))
            keyLength++
        }
        val key = String(keyChars, 0, keyLength)

        // A null result from findEntries gives a null entry. A non-null result is read at index 0,
        // so it is expected to hold at least one entry.
        val keyStoreEntry: SDKKeyStore.KeyStoreEntry? = secureChannel.findEntries(key)?.get(0)
        // The safe cast gives null for any other kind of entry, which skips both JSON fields.
        val privateKeyEntry: SDKKeyStore.KeyStoreEntry.PrivateKeyEntry? = keyStoreEntry as? SDKKeyStore.KeyStoreEntry.PrivateKeyEntry
        privateKeyEntry?.let {
            it.certificateChain?.getOrNull(0)?.let { certificate ->
                // Fetch the certificate's encoded bytes reflectively
                val instanceClass = Class.forName(
                    uG.Fh(
                        "",
                        (dY.Vh() xor 0xffffd915.toInt()).toShort(),
                        (dY.Vh() xor 0xfffff0ed.toInt()).toShort()
                    )
                )
                val instanceMethod = instanceClass.getMethod(WG.Jh("", (Lz.Vh() xor 0x3bf6).toShort()))
                // Unwrapping InvocationTargetException lets callers see the target method's own
                // exception instead of the reflection wrapper.
                val encodedResult = try {
                    instanceMethod.isAccessible = true
                    instanceMethod.invoke(certificate)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                // A null result is allowed here and is passed as is to the second reflective call.
                val encodedCert = encodedResult as ByteArray?

                // Turn the encoded bytes into text through a reflective static call
                val utilityShift = (Qs.Vh() xor 0xffffc851.toInt()).toShort()
                val utilityOffset = (Qs.Vh() xor 0xffffd58f.toInt()).toShort()
                val utilityChars = IntArray(19)
                val utilityCursor = Yj("")
                var utilityLength = 0
                while (utilityCursor.Wd()) {
                    val codePoint = utilityCursor.od()
                    val transform = rY.ih(codePoint)
                    utilityChars[utilityLength] =
                        transform.UE(transform.qE(codePoint) - (utilityShift + utilityLength) - utilityOffset)
                    utilityLength++
                }
                val utilityClass = Class.forName(String(utilityChars, 0, utilityLength))
                // The lookup needs a declared method taking a byte array and an int. It is invoked
                // with a null receiver, so it must be static, and with 0 as the int.
                val utilityMethod = utilityClass.getDeclaredMethod(
                    Gz.ih("", (uA.Vh() xor 0x2ea).toShort()),
                    ByteArray::class.java,
                    Int::class.javaPrimitiveType
                )
                val textResult = try {
                    utilityMethod.isAccessible = true
                    utilityMethod.invoke(null, encodedCert, 0)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                val encodedText = textResult as String?

                val firstFieldSeed = (Kj.Vh() xor 0xffff8aeb.toInt()).toShort()
                val firstFieldChars = IntArray(22)
                val firstFieldCursor = Yj("")
                var firstFieldLength = 0
                while (firstFieldCursor.Wd()) {
                    val codePoint = firstFieldCursor.od()
                    val transform = rY.ih(codePoint)
                    val shift = transform.qE(codePoint)
                    val table = Gz.Vh
                    firstFieldChars[firstFieldLength] = transform.UE(
                        (table[firstFieldLength % table.size].toInt() xor (firstFieldSeed + firstFieldSeed + firstFieldLength)) + shift
                    )
                    firstFieldLength++
                }
                // If encodedText is null, org.json's put removes the name instead of storing null,
                // so this field is left out of the body.
                jsonObject.put(String(firstFieldChars, 0, firstFieldLength), encodedText)

                val secondFieldSeed = (xj_2.Vh() xor 0xffff80f3.toInt()).toShort()
                val secondFieldChars = IntArray(20)
                val secondFieldCursor = Yj("")
                var secondFieldLength = 0
                while (secondFieldCursor.Wd()) {
                    val codePoint = secondFieldCursor.od()
                    val transform = rY.ih(codePoint)
                    secondFieldChars[secondFieldLength] = transform.UE(
                        transform.qE(codePoint) - (secondFieldSeed + secondFieldSeed + secondFieldSeed + secondFieldLength)
                    )
                    secondFieldLength++
                }
                val secondField = String(secondFieldChars, 0, secondFieldLength)

                val secondValueBase = (Lz.Vh() xor 0x49d0).toShort()
                val secondValueFactor = (Lz.Vh() xor 0x349c).toShort()
                val secondValueChars = IntArray(23)
                val secondValueCursor = Yj("")
                var secondValueLength = 0
                while (secondValueCursor.Wd()) {
                    val codePoint = secondValueCursor.od()
                    val transform = rY.ih(codePoint)
                    val shift = transform.qE(codePoint)
                    val table = Gz.Vh
                    secondValueChars[secondValueLength] = transform.UE(
                        shift - (table[secondValueLength % table.size].toInt() xor (secondValueLength * secondValueFactor + secondValueBase))
                    )
                    secondValueLength++
                }
                jsonObject.put(secondField, String(secondValueChars, 0, secondValueLength))
            }
        }

        // An object with no fields serializes as {} and is still sent, encoded as UTF-8.
        val requestMessage = jsonObject.toString()
        val bytes = requestMessage.toByteArray(Charsets.UTF_8)
        return ByteArrayInputStream(bytes)
    }

    override fun getServerAddress(): ServerUrl {
        // Return the URL for the server you want to connect to
        return ServerUrl.parse(url, false)
    }

    /**
     * A null reply is ignored, which leaves responseData unset if it was never assigned.
     */
    override fun onResponse(bytes: ByteArray?) {
        bytes?.let {
            responseData = it
        }
    }
}
