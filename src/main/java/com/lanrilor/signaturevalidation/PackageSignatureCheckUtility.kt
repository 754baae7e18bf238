/*
 * Answers trust questions about Android packages by checking their signing public keys against
 * lookup tables, or their names against provider entries, and logs each verdict. Most key checks
 * share one path: get the public key (passed in, or read through SignatureReader), turn it into a
 * string with a static method found by reflection, then look that string up in LookupTables. Class
 * names, method names, log tags and messages are rebuilt at runtime, either by decodeString or by
 * codec objects, each keyed by shortKey values that mix a provider's value with a constant. Every
 * reflective call goes through invokeUnwrapped, so callers see the target's own exception. The
 * object has no mutable state; its three string fields are computed once, when the object is first
 * initialized.
 */
package com.lanrilor.signaturevalidation

import app.strings.LookupTables
import app.strings.ProviderLookup
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.lanrilor.sdk.LanriLorPackages
import com.lanrilor.sdk.SDKManager
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.Key
import java.util.Arrays
import loader.CharCursor
import app.loader.EntropyGenerator
import loader.FoldCodec
import app.loader.KeyCache
import loader.KeyRegister
import app.loader.KeyState
import loader.KeyedCodec
import app.loader.LazyRandom
import app.loader.LazySequence
import loader.MixCodec
import loader.OffsetCodec
import loader.PairCodec
import app.loader.SecureEntropy
import app.loader.SecureSeed
import loader.ShiftCodec
import app.loader.StringTables
import app.loader.TextCodec
import app.loader.Transform
import util.KeyExclusions
import app.util.Logger2
import util.SignatureReader
import util.SignatureVerifier

/**
 * A Kotlin object, so the three vals below are computed once, on first access, and every method
 * after that reuses them.
 */
object PackageSignatureCheckUtility {

    private val label: String = run {
        val key = shortKey(EntropyGenerator.value(), 0x1dae).toInt()
        // Each code point is shifted by the key xored with its index; with key 5 at index 3 the
        // shift is 5 xor 3 = 6.
        decodeString("", 32) { i, code -> (key xor i) + code }
    }

    // Key handed to the provider lookup for internally managed third-party apps
    private val internalManagedKey: String = TextCodec.decode("", shortKey(KeyCache.value(), 0x14ac))

    // Key handed to the provider lookup for allow-listed third-party apps
    private val allowListKey: String = run {
        val key = shortKey(KeyCache.value(), 0x70b).toInt()
        val step = shortKey(KeyCache.value(), 0x6080).toInt()
        // The shift depends on index, step and key together; with step 3 and key 1 at index 2 it
        // is (6 xor 1) = 7.
        decodeString("", 14) { i, code -> ((i * step) xor key) + code }
    }

    /**
     * Excluded keys fail before any encoding is done. Otherwise the key is trusted if its encoded
     * form is any key of the lanriLorSignatures map, whatever packages it lists, or if it is a
     * member of the second trusted-signature set.
     */
    fun isLanriLorImplicitTrustedSignature(publicKey: ByteArray): Boolean {
        val excluded = KeyExclusions.isExcluded(publicKey)
        val tagKey = shortKey(KeyRegister.value(), 0xffffd301).toInt()
        // The tag is built before the exclusion branch, so the early-return log line and the final
        // debug line use the same tag. With tagKey 2 at index 1, each code point is lowered by 5.
        val tag = decodeString("", 32) { i, code -> code - (tagKey + tagKey + i) }
        if (excluded) {
            Logger2.info(tag, OffsetCodec.decode("", shortKey(EntropyGenerator.value(), 0x7456)))
            return false
        }
        val classKey = shortKey(LazyRandom.value(), 0xffff99aa).toInt()
        val encoderClass = Class.forName(decodeString("", 19) { i, code -> code - (classKey + classKey + classKey + i) })
        // The parameter types and the args array must stay in step: a byte array first, then a
        // primitive int, which is matched by the boxed 2.
        val parameterTypes = arrayOf<Class<*>?>(ByteArray::class.java, Int::class.javaPrimitiveType)
        val args = arrayOf<Any?>(publicKey, 2)
        val nameKey = shortKey(KeyRegister.value(), 0xffffca05).toInt()
        val nameStep = shortKey(KeyRegister.value(), 0xfffff796).toInt()
        val encodeMethod = encoderClass.getDeclaredMethod(
            decodeString("", 14) { i, code ->
                val masks = StringTables.MASKS
                // MASKS is cycled by index modulo its size, so a name of any length can be
                // rebuilt; with size 4, index 5 uses masks[1].
                code - (masks[i % masks.size].toInt() xor (i * nameStep + nameKey))
            },
            *parameterTypes,
        )
        // The encoder is a static method, so the receiver is null. If it returns anything other
        // than a String, the cast throws ClassCastException.
        val encodedKey = invokeUnwrapped(encodeMethod, null, *args) as String
        // Short-circuit: the second set is searched only when the map lookup misses.
        val trusted = LookupTables.lanriLorSignatures().containsKey(encodedKey) ||
            LookupTables.nonVMwareTrustedSignatures().contains(encodedKey)
        val messageKey = shortKey(KeyState.value(), 0xfffff5a5).toInt()
        val messageOffset = shortKey(KeyState.value(), 0xffffdc90).toInt()
        // The Boolean verdict is appended to the decoded text as "true" or "false".
        Logger2.debug(tag, decodeString("", 31) { i, code -> messageKey + i + code + messageOffset } + trusted)
        return trusted
    }

    /**
     * Same exclusion, encoding and logging steps as the signature check above, but membership is
     * tested against the third-party SDK set only.
     */
    fun isThirdPartySDKListedSignature(publicKey: ByteArray): Boolean {
        val excluded = KeyExclusions.isExcluded(publicKey)
        val tagKey = shortKey(KeyRegister.value(), 0xffff89c2).toInt()
        val tag = decodeString("", 32) { i, code -> code - (tagKey + tagKey + i) }
        if (excluded) {
            Logger2.info(tag, OffsetCodec.decode("", shortKey(LazySequence.value(), 0xffffa0e7)))
            return false
        }
        val encoderClass = Class.forName(StringTables.decodeMixed("", shortKey(LazySequence.value(), 0xffffbd19)))
        val parameterTypes = arrayOf<Class<*>?>(ByteArray::class.java, Int::class.javaPrimitiveType)
        val args = arrayOf<Any?>(publicKey, 2)
        val nameKey = shortKey(KeyState.value(), 0xffffc6f3).toInt()
        val nameStep = shortKey(KeyState.value(), 0xffff8adb).toInt()
        val encodeMethod = encoderClass.getDeclaredMethod(
            decodeString("", 14) { i, code ->
                val masks = StringTables.MASKS
                code - (masks[i % masks.size].toInt() xor (i * nameStep + nameKey))
            },
            *parameterTypes,
        )
        val encodedKey = invokeUnwrapped(encodeMethod, null, *args) as String
        val listed = LookupTables.thirdPartySdkSignatures().contains(encodedKey)
        val messageKey = shortKey(SecureEntropy.value(), 0xffffce2d).toInt()
        val messageOffset = shortKey(SecureEntropy.value(), 0xffffc273).toInt()
        Logger2.debug(tag, decodeString("", 33) { i, code -> messageKey + i + code + messageOffset } + listed)
        return listed
    }

    fun isThirdPartySDKListedApp(packageName: String, packageManager: PackageManager): Boolean {
        // There is no exclusion check here. A package whose public key cannot be read returns
        // false immediately, and nothing is logged.
        val publicKey = SignatureReader.getPublicKey(packageName, packageManager) ?: return false
        val classKey = shortKey(KeyState.value(), 0xffffea22).toInt()
        val encoderClass = Class.forName(decodeString("", 19) { i, code -> classKey + i + code })
        val parameterTypes = arrayOf<Class<*>?>(ByteArray::class.java, Int::class.javaPrimitiveType)
        val args = arrayOf<Any?>(publicKey, 2)
        val nameKey = shortKey(KeyRegister.value(), 0xfffff6b1).toInt()
        val nameOffset = shortKey(KeyRegister.value(), 0xffffe5b0).toInt()
        val encodeMethod = encoderClass.getDeclaredMethod(
            decodeString("", 14) { i, code -> nameKey + i + code - nameOffset },
            *parameterTypes,
        )
        val encodedKey = invokeUnwrapped(encodeMethod, null, *args) as String
        val listed = LookupTables.thirdPartySdkSignatures().contains(encodedKey)
        // The message is formed as package name, then decoded text, then the verdict.
        val message = packageName + TextCodec.decodeShifted("", shortKey(SecureSeed.value(), 0xffffbb09)) + listed
        Logger2.debug(
            PairCodec.decodePaired("", shortKey(KeyState.value(), 0xffff81f5), shortKey(KeyState.value(), 0xffffc813)),
            message,
        )
        return listed
    }

    fun isNonVMwareSDKImplicitTrustedApp(packageName: String, packageManager: PackageManager): Boolean {
        // Consults only the second trusted-signature set, the same set the signature check above
        // falls back to.
        val publicKey = SignatureReader.getPublicKey(packageName, packageManager) ?: return false
        val encoderClass = Class.forName(StringTables.decodeShifted("", shortKey(KeyState.value(), 0xffffe4bb)))
        val parameterTypes = arrayOf<Class<*>?>(ByteArray::class.java, Int::class.javaPrimitiveType)
        val args = arrayOf<Any?>(publicKey, 2)
        val encodeMethod = encoderClass.getDeclaredMethod(
            OffsetCodec.decode("", shortKey(KeyState.value(), 0xffff9462)),
            *parameterTypes,
        )
        val encodedKey = invokeUnwrapped(encodeMethod, null, *args) as String
        val trusted = LookupTables.nonVMwareTrustedSignatures().contains(encodedKey)
        val messageKey = shortKey(SecureSeed.value(), 0xffffa34f).toInt()
        val message = packageName + decodeString("", 34) { i, code -> code - (messageKey + messageKey + messageKey + i) } + trusted
        Logger2.debug(
            MixCodec.decodePaired("", shortKey(KeyState.value(), 0xffffff4c), shortKey(KeyState.value(), 0xffffd90a)),
            message,
        )
        return trusted
    }

    /**
     * No signature is read. The verdict comes from the provider lookup, called with the key
     * decoded at initialization.
     */
    fun isThirdPartyInternalManagedApp(packageName: String, context: Context): Boolean {
        val managed = ProviderLookup.INSTANCE.hasProviderEntry(packageName, context, internalManagedKey)
        val message = packageName +
            PairCodec.decodeMixed("", shortKey(SecureSeed.value(), 0xffff8067), shortKey(SecureSeed.value(), 0xffff9410)) +
            managed
        val tagKey = shortKey(KeyRegister.value(), 0xffffabe3).toInt()
        Logger2.debug(decodeString("", 32) { i, code -> tagKey + tagKey + i + code }, message)
        return managed
    }

    fun isLanriLorImplicitTrustedApp(packageName: String, packageManager: PackageManager): Boolean {
        // Short-circuit: the second set-based check runs only when the package is not bound to its
        // own key in the signature map.
        val isLanrilorApp = isLanriLorApp(packageName, packageManager) ||
            isNonVMwareSDKImplicitTrustedApp(packageName, packageManager)
        val messageKey = shortKey(EntropyGenerator.value(), 0x37fc).toInt()
        val message = packageName + decodeString("", 10) { i, code ->
            val masks = StringTables.MASKS
            code - (masks[i % masks.size].toInt() xor (messageKey + i))
        } + isLanrilorApp
        Logger2.debug(
            PairCodec.decodePaired("", shortKey(LazyRandom.value(), 0xffffaab4), shortKey(LazyRandom.value(), 0xfffff81a)),
            message,
        )
        return isLanrilorApp
    }

    /**
     * Fetches the package's signatures through a reflected PackageManager call. A missing package
     * gives a warning and false. Otherwise the result is true only if the name is in PACKAGE_NAMES
     * and the first signature matches ANCHOR_APP_SIGNATURES.
     */
    internal fun isAnchorAppValid(packageName: String, context: Context): Boolean {
        val tag = ShiftCodec.decode("", shortKey(SecureEntropy.value(), 0xffffea2e))
        val contextKey = shortKey(LazyRandom.value(), 0xfffff9f6).toInt()
        val contextClassName = decodeString("", 23) { i, code -> code - (contextKey + i) }
        val signatures = try {
            val contextClass = Class.forName(contextClassName)
            val packageManagerMethod = contextClass.getMethod(
                KeyedCodec.decodePaired("", shortKey(KeyRegister.value(), 0xffffcd87), shortKey(KeyRegister.value(), 0xffff9671)),
            )
            // The PackageManager is obtained by invoking the reflected no-argument method on the
            // given context.
            val packageManager = invokeUnwrapped(packageManagerMethod, context) as PackageManager
            val packageManagerClass = Class.forName(
                PairCodec.decodeMixed("", shortKey(KeyState.value(), 0xffffc7ed), shortKey(KeyState.value(), 0xffffc2e4)),
            )
            val nameTypeKey = shortKey(LazyRandom.value(), 0xffffe3c4).toInt()
            val nameTypeName = decodeString("", 16) { i, code -> nameTypeKey + nameTypeKey + i + code }
            // The first parameter type is loaded by its decoded name, so it must resolve to the
            // exact declared type or getMethod fails.
            val parameterTypes = arrayOf<Class<*>?>(Class.forName(nameTypeName), Int::class.javaPrimitiveType)
            // 64 requests the package signatures
            val args = arrayOf<Any?>(packageName, 64)
            val infoKey = shortKey(LazySequence.value(), 0xffffc800).toInt()
            val infoOffset = shortKey(LazySequence.value(), 0xffffe372).toInt()
            val packageInfoMethod = packageManagerClass.getMethod(
                decodeString("", 14) { i, code -> code - (infoKey + i) + infoOffset },
                *parameterTypes,
            )
            (invokeUnwrapped(packageInfoMethod, packageManager, *args) as PackageInfo).signatures
        } catch (e: PackageManager.NameNotFoundException) {
            val message = e.message
            val messageKey = shortKey(SecureEntropy.value(), 0xffff8823).toInt()
            val messageOffset = shortKey(SecureEntropy.value(), 0xffffeca5).toInt()
            Logger2.warn(tag, decodeString("", 37) { i, code -> messageKey + i + code - messageOffset } + message)
            return false
        }
        // valid starts true and can only be cleared. A package outside PACKAGE_NAMES fails without
        // any signature comparison.
        var valid = true
        val packageNames: Array<String> = LanriLorPackages.PACKAGE_NAMES
        if (packageName in packageNames) {
            // Only the signature at index 0 is compared; any further signatures are ignored.
            val signature = if (signatures != null) signatures[0] else null
            if (!SignatureVerifier.matches(signature!!.toByteArray(), SDKManager.ANCHOR_APP_SIGNATURES)) {
                valid = false
            }
        } else {
            valid = false
        }
        Logger2.debug(tag, PairCodec.decode("", shortKey(SecureEntropy.value(), 0xffffc459)) + valid)
        return valid
    }

    /**
     * JvmStatic lets Java callers invoke this directly on the class, without going through the
     * object instance.
     */
    @JvmStatic
    fun isLanriLorApp(packageName: String, packageManager: PackageManager): Boolean {
        var isInternallyLanriLorManaged = false
        val publicKey = SignatureReader.getPublicKey(packageName, packageManager)
        if (publicKey != null) {
            val classKey = shortKey(KeyCache.value(), 0x60a0).toInt()
            val encoderClass = Class.forName(decodeString("", 19) { i, code -> classKey + classKey + classKey + i + code })
            val parameterTypes = arrayOf<Class<*>?>(ByteArray::class.java, Int::class.javaPrimitiveType)
            val args = arrayOf<Any?>(publicKey, 2)
            val nameKey = shortKey(SecureEntropy.value(), 0xfffff01b).toInt()
            val encodeMethod = encoderClass.getDeclaredMethod(
                decodeString("", 14) { i, code -> nameKey + i + code },
                *parameterTypes,
            )
            val encodedKey = invokeUnwrapped(encodeMethod, null, *args) as String
            // Unlike the signature-only check, this binds the key to the package: the key's map
            // entry must list this exact package name.
            val packages = LookupTables.lanriLorSignatures()[encodedKey]
            // A key with no map entry gives false.
            isInternallyLanriLorManaged = if (packages != null) packages.contains(packageName) else false
            val messageKey = shortKey(LazyRandom.value(), 0xffffbedc).toInt()
            val messageOffset = shortKey(LazyRandom.value(), 0xfffff511).toInt()
            val checkStatement = packageName +
                decodeString("", 10) { i, code -> messageKey + i + code - messageOffset } +
                isInternallyLanriLorManaged
            val tagKey = shortKey(SecureSeed.value(), 0xffffc7cf).toInt()
            Logger2.debug(
                decodeString("", 32) { i, code ->
                    val masks = StringTables.MASKS
                    code - (masks[i % masks.size].toInt() xor (tagKey + i))
                },
                checkStatement,
            )
        }
        // A null public key skips every step, so the result stays false and nothing is logged.
        return isInternallyLanriLorManaged
    }

    fun isThirdPartyAllowListedApp(packageName: String, context: Context): Boolean {
        // Same shape as the internal-managed check, but it uses the allow-list key.
        val allowed = ProviderLookup.INSTANCE.hasProviderEntry(packageName, context, allowListKey)
        val message = packageName + TextCodec.decode("", shortKey(KeyCache.value(), 0x1382)) + allowed
        Logger2.debug(
            FoldCodec.decodePaired("", shortKey(EntropyGenerator.value(), 0x53d8), shortKey(EntropyGenerator.value(), 0x5ade)),
            message,
        )
        return allowed
    }

    /**
     * Returns whether packageName is in PACKAGE_NAMES, but only when the context's anchor package
     * passes isAnchorAppValid. Otherwise it logs an error and throws IllegalAccessException, so it
     * never returns false for an invalid anchor. The Throws annotation declares this exception for
     * Java callers.
     */
    @JvmStatic
    @Throws(IllegalAccessException::class)
    fun isWS1Package(packageName: String, context: Context): Boolean {
        val contextKey = shortKey(EntropyGenerator.value(), 0x5518).toInt()
        val contextClass = Class.forName(
            decodeString("", 23) { i, code ->
                val masks = StringTables.MASKS
                (masks[i % masks.size].toInt() xor (contextKey + contextKey + i)) + code
            },
        )
        val anchorMethod = contextClass.getMethod(StringTables.decodeMixed("", shortKey(KeyState.value(), 0xffffaaf4)))
        // The anchor package name comes from a reflected no-argument call on the context. Its
        // validity is then checked by isAnchorAppValid, which repeats the reflective PackageInfo
        // lookup.
        val anchorPackage = invokeUnwrapped(anchorMethod, context) as String
        if (isAnchorAppValid(anchorPackage, context)) {
            return LanriLorPackages.PACKAGE_NAMES.contains(packageName)
        }
        val callerKey = shortKey(KeyRegister.value(), 0xffffaab1).toInt()
        val callerOffset = shortKey(KeyRegister.value(), 0xffffa06f).toInt()
        val callerClass = Class.forName(decodeString("", 23) { i, code -> callerKey + i + code + callerOffset })
        val callerMethod = callerClass.getMethod(ShiftCodec.decode("", shortKey(KeyRegister.value(), 0xffff91e0)))
        // The caller package may be null; string concatenation then writes "null" into the message
        // instead of failing.
        val callerPackage = invokeUnwrapped(callerMethod, context) as String?
        val messageKey = shortKey(SecureEntropy.value(), 0xffffd51f).toInt()
        val message = callerPackage + decodeString("", 52) { i, code -> code - (messageKey xor i) } + packageName
        val tagKey = shortKey(SecureEntropy.value(), 0xffffb50b).toInt()
        val tagStep = shortKey(SecureEntropy.value(), 0xfffff28f).toInt()
        Logger2.error(decodeString("", 32) { i, code -> ((i * tagStep) xor tagKey) + code }, message)
        // Throwing here, after the error log, is how an invalid anchor reaches the caller; there
        // is no false result path.
        throw IllegalAccessException(StringTables.decode("", shortKey(EntropyGenerator.value(), 0x2915)))
    }

    fun comparePackageSignature(
        packageName: String,
        packageManager: PackageManager,
        signature: String,
    ): Boolean {
        // A null from getPublicKey is passed straight on; matchesPublicKey returns false if
        // generateKey yields null.
        val comparePublicKey = matchesPublicKey(SignatureReader.getPublicKey(packageName, packageManager), signature)
        val messageKey = shortKey(LazyRandom.value(), 0xffff8a85).toInt()
        val messageOffset = shortKey(LazyRandom.value(), 0xffff84e7).toInt()
        val checkStatement = decodeString("", 33) { i, code -> code - (messageKey + i) + messageOffset } + comparePublicKey
        val tagKey = shortKey(LazyRandom.value(), 0xffffa79c).toInt()
        Logger2.debug(decodeString("", 32) { i, code -> tagKey + tagKey + tagKey + i + code }, checkStatement)
        return comparePublicKey
    }

    // Compares the package's public key with the key decoded from the given signature
    private fun matchesPublicKey(publicKey: ByteArray?, signature: String): Boolean {
        val packageKey: Key = SignatureReader.generateKey(publicKey) ?: return false
        val classKey = shortKey(KeyCache.value(), 0x73b7).toInt()
        val decoderClass = Class.forName(decodeString("", 19) { i, code -> code - (classKey + i) })
        val parameterTypes = arrayOf<Class<*>?>(
            Class.forName(
                KeyedCodec.decodePaired("", shortKey(EntropyGenerator.value(), 0x62cc), shortKey(EntropyGenerator.value(), 0x2064)),
            ),
            Int::class.javaPrimitiveType,
        )
        // The parameter types and the args array must stay in step: the signature string first,
        // then the boxed 0 for the int flag.
        val args = arrayOf<Any?>(signature, 0)
        val nameKey = shortKey(SecureSeed.value(), 0xffffc1b2).toInt()
        val nameStep = shortKey(SecureSeed.value(), 0xffffc9fd).toInt()
        val decodeMethod = decoderClass.getDeclaredMethod(
            decodeString("", 6) { i, code ->
                val masks = StringTables.MASKS
                (masks[i % masks.size].toInt() xor (nameKey + nameKey + i * nameStep)) + code
            },
            *parameterTypes,
        )
        // The decoded bytes may be null before generateKey; a null Key from either conversion ends
        // the check with false.
        val signatureKey = SignatureReader.generateKey(invokeUnwrapped(decodeMethod, null, *args) as ByteArray?)
            ?: return false
        // Arrays.equals compares the contents byte by byte, not the array references.
        return Arrays.equals(signatureKey.encoded, packageKey.encoded)
    }

    /**
     * Xors the seed with the low 32 bits of the mask and keeps the low 16 bits. With seed 0 and
     * mask 0xffffd301 the short is 0xD301, which callers widen with toInt to -11519, so the shift
     * is negative.
     */
    private fun shortKey(seed: Int, mask: Long): Short = (seed xor mask.toInt()).toShort()

    // Rebuilds an obfuscated string code point by code point
    private inline fun decodeString(encoded: String, capacity: Int, step: (index: Int, code: Int) -> Int): String {
        // The buffer is sized by capacity, so a string with more code points than capacity throws
        // ArrayIndexOutOfBoundsException.
        val codePoints = IntArray(capacity)
        val cursor = CharCursor(encoded)
        var index = 0
        while (cursor.hasNext()) {
            val point = cursor.next()
            // Each code point picks its own Transform. The transform decodes the point, the step
            // adds the index-based shift, and the same transform encodes the result.
            val transform = Transform.of(point)
            codePoints[index] = transform.encode(step(index, transform.decode(point)))
            index++
        }
        // Only the filled positions 0 to index-1 become the string, so a shorter input leaves the
        // rest of the buffer unused.
        return String(codePoints, 0, index)
    }

    // Invokes a reflected method and rethrows what the target threw
    private fun invokeUnwrapped(method: Method, receiver: Any?, vararg args: Any?): Any? =
        try {
            // Accessibility is set on every call, so non-public methods can be invoked whatever
            // their declared access.
            method.isAccessible = true
            method.invoke(receiver, *args)
        } catch (e: InvocationTargetException) {
            // Rethrowing the cause lets callers catch the target's own exception type, such as
            // NameNotFoundException in isAnchorAppValid.
            throw e.cause!!
        }
}
