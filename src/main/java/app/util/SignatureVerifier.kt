/*
 * Decides whether a package can be trusted from its signing signature, and also reports the
 * calling app's package name and pulls a certificate's bytes out of a JAR. isTrustedApp hashes the
 * signature through getSignatureHash, looks up a verdict in verdictCache under the key
 * "package/hash", and calls resolveTrust only when no verdict is stored. resolveTrust checks the
 * implicit-trust rule, then TrustOverride, then the third-party allow-list and internal-managed
 * checks of PackageSignatureCheckUtility, and caches every outcome except an override grant. Many
 * class and method names are rebuilt at run time from a CharCursor and numeric keys, then resolved
 * and invoked through reflection.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import app.loader.BiasSource
import app.loader.CharCursor
import app.loader.KeySource
import app.loader.KeyTable
import app.loader.LiteralCodec
import app.loader.MaskSource
import app.loader.NameCodec
import app.loader.NoiseSource
import app.loader.OffsetSource
import app.loader.SaltSource
import app.loader.SeedSource
import app.loader.ShiftSource
import app.loader.StringCodec
import app.loader.StringDecoder
import app.loader.SymbolCodec
import app.loader.TokenCodec
import app.loader.Transform
import app.policy.TrustOverride
import util.SignatureReader
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil
import com.lanrilor.signaturevalidation.PackageSignatureCheckUtility
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.Enumeration
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.jar.JarEntry
import java.util.jar.JarFile
import java.util.zip.ZipEntry

/**
 * Handles package signature verification with caching.
 *
 * Verdicts are cached per package and signature hash, so subsequent calls return the
 * cached result without re-checking PackageSignatureCheckUtility.
 */
class SignatureVerifier {

    /**
     * Shared constants. The five verdict codes are distinct, and only the first four are ever
     * written into verdictCache.
     */
    companion object {
        private val logTag = ""
        private val LOG_PREFIX = ""

        private val placeholderB = ""
        private val placeholderC = ""
        private val placeholderI = ""
        private val placeholderK = ""

        /**
         * Verdict codes stored as cache values. The three trusted codes are handled the same way
         * by isTrustedApp, which returns true for any of them.
         */
        private val TRUSTED_SYSTEM = 0
        private val TRUSTED_ALLOW_LISTED = 1
        private val TRUSTED_INTERNAL = 2
        private val REJECTED = 3
        /**
         * Never stored. It is only the fallback when verdictCache has no entry, and it routes
         * isTrustedApp into resolveTrust.
         */
        private val UNKNOWN_VERDICT = 4
    }

    /**
     * Caches the trust verdict per package and signature hash.
     * Key: the package name, "/", and a value derived from the SHA-256 hash of the package signature.
     * Value: one of TRUSTED_SYSTEM, TRUSTED_ALLOW_LISTED, TRUSTED_INTERNAL, REJECTED.
     */
    private val verdictCache = ConcurrentHashMap<String, Int>()

    /**
     * Returns a String for the current Binder caller's uid. It gets a PackageManager from the
     * context and calls a method that takes the uid as an Int, both found by reflection. Any
     * Exception along the way is logged, and the method then falls back to defaultName, so it does
     * not throw for those failures.
     */
    fun getCallerPackageName(context: Context): String {
        // Get package name and returns it
        val defaultName = ""
        var callerHash: String? = null
        var error: Exception? = null
        try {
            // Read before clearCallingIdentity below. Once the identity is cleared, getCallingUid
            // would report this process's own uid instead of the caller's.
            val uid = Binder.getCallingUid()
            val contextClass = Class.forName(
                StringDecoder.decode(
                    "",
                    (MaskSource.value() xor 0x4ea9).toShort(),
                    (MaskSource.value() xor 0x72fe).toShort()
                )
            )
            // Each character is mapped through its Transform and shifted back by a KeyTable entry
            // XORed with (getterKey + index). The key table wraps with a modulo, so names longer
            // than the table reuse its entries.
            val getterKey = (MaskSource.value() xor 0x63a8).toShort()
            // The cursor must yield at most 17 characters. A longer input would overflow the
            // array, and the outer catch would log that as an Exception.
            val getterCodes = IntArray(17)
            val getterCursor = CharCursor("")
            var getterLength = 0
            while (getterCursor.hasNext()) {
                val ch = getterCursor.next()
                val transform = Transform.of(ch)
                val value = transform.toValue(ch)
                val keys = KeyTable.keys
                getterCodes[getterLength] = transform.fromValue(
                    value - (keys[getterLength % keys.size].toInt() xor (getterKey + getterLength))
                )
                getterLength++
            }
            val managerGetter = contextClass.getMethod(String(getterCodes, 0, getterLength))
            // The getter is invoked on the supplied context, and its result is cast to a nullable
            // PackageManager.
            val packageManager = (try {
                managerGetter.apply { isAccessible = true }.invoke(context)
            } catch (ite: InvocationTargetException) {
                // Rethrows the real failure of the invoked method rather than the reflection
                // wrapper. A cause that is an Error, not an Exception, escapes the catch below.
                throw ite.cause!!
            }) as PackageManager?

            val managerKey1 = (MaskSource.value() xor 0x2697).toShort()
            val managerKey2 = (MaskSource.value() xor 0x6685).toShort()
            val managerCodes = IntArray(33)
            val managerCursor = CharCursor("")
            var managerLength = 0
            while (managerCursor.hasNext()) {
                val ch = managerCursor.next()
                val transform = Transform.of(ch)
                managerCodes[managerLength] =
                    transform.fromValue(transform.toValue(ch) - (managerKey1 + managerLength) - managerKey2)
                managerLength++
            }
            val managerClass = Class.forName(String(managerCodes, 0, managerLength))
            // Looked up with a single primitive Int parameter, so the uid below is passed unboxed.
            val nameGetter = managerClass.getMethod(
                KeyTable.unshift("", (BiasSource.value() xor 0x332e).toShort()),
                Int::class.javaPrimitiveType
            )
            // The reflective call runs under this process's identity instead of the caller's. The
            // token returned here must be handed back to restoreCallingIdentity.
            val identity = Binder.clearCallingIdentity()
            callerHash = (try {
                nameGetter.apply { isAccessible = true }.invoke(packageManager, uid)
            } catch (ite: InvocationTargetException) {
                throw ite.cause!!
            } finally {
                // Runs in finally, so the caller's identity is restored even when the invoked
                // method throws.
                Binder.restoreCallingIdentity(identity)
            }) as String?

        } catch (ex: Exception) {
            // Kept aside instead of rethrown, so the logging below happens once and a value is
            // still returned.
            error = ex
        }
        if (error != null) Logger2.debug(
            logTag,
            LOG_PREFIX + TokenCodec.unwrap("", (SeedSource.value() xor 0xffff838a.toInt()).toShort()),
            error
        )

        // A null result from the lookup, or any caught failure, yields defaultName.
        return callerHash ?: defaultName
    }

    /**
     * Reads the package signature through SignatureReader and takes its SHA-256 with
     * OpenSSLCryptUtil. It then passes the digest and 0 to a static method loaded by reflection
     * and returns that method's String result. It returns null when the signature is empty.
     * Reflection failures are not caught here and propagate out to isTrustedApp's caller.
     */
    private fun getSignatureHash(packageName: String, packageManager: PackageManager): String? {
        // Get the signature of the application, and returns it's hash as string
        val logKey = (KeySource.value() xor 0xffffe193.toInt()).toShort()
        val logCodes = IntArray(22)
        val logCursor = CharCursor("")
        var logLength = 0
        while (logCursor.hasNext()) {
            val ch = logCursor.next()
            val transform = Transform.of(ch)
            // Decoded value = toValue(ch) + 2·logKey + index. For example, the character at index
            // 3 is shifted by 2·logKey + 3.
            logCodes[logLength] = transform.fromValue(logKey + logKey + logLength + transform.toValue(ch))
            logLength++
        }
        // Logged before the signature is read, so it appears even when the read later fails.
        Logger2.info(logTag, String(logCodes, 0, logLength) + packageName)
        val signature = SignatureReader.readSignature(packageName, packageManager)
        // An empty signature has nothing to hash. The method returns null, and isTrustedApp treats
        // that as untrusted without touching the cache.
        if (!ArrayUtils.isEmptyBytes(signature)) {
            // Returns OPEN-SSL hash
            val hash = OpenSSLCryptUtil.sha256Hash(signature)
            val hashUtilsObject = Class.forName(
                SymbolCodec.decode(
                    "",
                    (ShiftSource.value() xor 0xffff81e2.toInt()).toShort(),
                    (ShiftSource.value() xor 0xffffcfec.toInt()).toShort()
                )
            )
            val methodKey = (KeySource.value() xor 0xffff8e5a.toInt()).toShort()
            val methodCodes = IntArray(14)
            val methodCursor = CharCursor("")
            var methodLength = 0
            while (methodCursor.hasNext()) {
                val ch = methodCursor.next()
                val transform = Transform.of(ch)
                // Same scheme as the log message above, but with the key added three times:
                // toValue(ch) + 3·methodKey + index.
                methodCodes[methodLength] =
                    transform.fromValue(methodKey + methodKey + methodKey + methodLength + transform.toValue(ch))
                methodLength++
            }
            val encryptMethod = hashUtilsObject.getDeclaredMethod(
                String(methodCodes, 0, methodLength), ByteArray::class.java, Int::class.javaPrimitiveType
            )
            // Invoked with a null receiver, so the resolved method must be static. It takes the
            // digest and the Int 0.
            return (try {
                encryptMethod.apply { isAccessible = true }.invoke(null, hash, 0)
            } catch (ite: InvocationTargetException) {
                throw ite.cause!!
            }) as String?
        } else {
            // Error converting signature. Signature is null or empty
            return null
        }
    }

    /**
     * Resolves the trust verdict for a package.
     * Caches the result keyed by [cacheKey], except when trust is granted
     * only by [TrustOverride], which is re-evaluated on every call.
     */
    private fun resolveTrust(
        packageName: String,
        packageManager: PackageManager,
        context: Context,
        cacheKey: String
    ): Boolean {
        // The order sets precedence. Implicit trust is checked first and cached as TRUSTED_SYSTEM.
        // An enabled TrustOverride returns true before the allow-list checks, and nothing is
        // cached for it.
        val verdict = when {
            isImplicitlyTrusted(packageName, packageManager) -> TRUSTED_SYSTEM

            // This branch returns straight out of resolveTrust, so no verdict is written. The next
            // call misses the cache again and re-checks the override.
            TrustOverride.isEnabled() -> return true

            else -> {
                if (PackageSignatureCheckUtility.isThirdPartyAllowListedApp(packageName, context)) {
                    TRUSTED_ALLOW_LISTED
                } else if (PackageSignatureCheckUtility.isThirdPartyInternalManagedApp(packageName, context)) {
                    TRUSTED_INTERNAL
                } else {
                    // Cached before returning. Later isTrustedApp calls with the same key return
                    // false straight from the cache and never consult TrustOverride again.
                    verdictCache[cacheKey] = REJECTED
                    Logger2.info(logTag, packageName + "")
                    return false
                }
            }
        }
        // Reached only for the three trusted codes. The rejection and override paths return
        // earlier.
        verdictCache[cacheKey] = verdict
        return true
    }

    /**
     * Check whether the app is trusted or not based on it's Singature.
     * Verdict is cached per package and signature hash to avoid repeated signature checks.
     * @param packageName = package name of the application to be verified.
     * @param mPackageManager = package manage of the context.
     * @param context = Context of the application.
     * */
    fun isTrustedApp(packageName: String, mPackageManager: PackageManager, context: Context): Boolean {
        // Generate and cache a decision on whether this is a trust worthy application
        // or not based on it's Signature
        val signatureHash = getSignatureHash(packageName, mPackageManager)
        // Stays false unless resolveTrust sets it, and a REJECTED entry leaves it false.
        var result = false
        // A null or empty hash returns false immediately, with no cache read or write.
        if (StringUtils2.isEmpty(signatureHash)) {
            Logger2.info(logTag, "" + packageName)
            return result
        }

        // Check cached verdict first; each package keeps its own, even under a shared signature
        val cacheKey = "$packageName/$signatureHash"
        // The key includes both the package name and the hash. For example, package "pkg.a" with
        // hash "h1" becomes "pkg.a/h1", so a new signature for the same package gets a fresh
        // verdict.
        val cached = verdictCache[cacheKey] ?: UNKNOWN_VERDICT
        when (cached) {
            // A trusted hit returns without logging. A rejected hit falls through to the log line.
            TRUSTED_SYSTEM, TRUSTED_ALLOW_LISTED, TRUSTED_INTERNAL -> return true
            UNKNOWN_VERDICT -> {
                // Only a cache miss reaches resolveTrust. Two threads missing the same key may
                // both resolve it, and the later write wins.
                result = resolveTrust(packageName, mPackageManager, context, cacheKey)
            }
            // A cached rejection skips re-evaluation, TrustOverride included.
            REJECTED -> {
                result = false
            }
        }


        // Logged for both the miss path and the cached-rejection path, never for cached trust.
        Logger2.info(
            logTag,
            "" + packageName + "" + result
        )
        return result
    }

    /**
     * Returns the bytes of the first certificate entry found by findCertEntry, parsed through a
     * CertificateFactory obtained by reflection. It returns null when the JAR is null, no entry
     * matches, parsing yields null, or an Exception occurs. The method takes ownership of a
     * non-null jarFile and closes it on every exit path.
     */
    fun extractCertificate(jarFile: JarFile?): ByteArray? {
        // Extract and return certificate from jar file.
        val prefixKey = (SaltSource.value() xor 0xffffd6a6.toInt()).toShort()
        val prefixCodes = IntArray(44)
        val prefixCursor = CharCursor("")
        var prefixLength = 0
        while (prefixCursor.hasNext()) {
            val ch = prefixCursor.next()
            val transform = Transform.of(ch)
            prefixCodes[prefixLength] =
                transform.fromValue(transform.toValue(ch) - (prefixKey + prefixKey + prefixKey + prefixLength))
            prefixLength++
        }
        // Decoded before the null check, so the loop runs even when jarFile is null.
        val logPrefix = String(prefixCodes, 0, prefixLength)

        // A null jar returns at once, and nothing is closed.
        if (jarFile == null) return null
        var result: ByteArray? = null
        var failure: Exception? = null
        // The inner catch turns Exceptions into a recorded failure. The outer catch handles any
        // other Throwable, closes the jar, and rethrows it.
        try {
            try {
                // A null entry, or a null stream from it, leaves result null while still taking
                // the normal close path.
                val certEntry = findCertEntry(jarFile)
                val inputStream: InputStream? = if (certEntry != null) jarFile.getInputStream(certEntry) else null
                if (inputStream != null) {
                    val bis = BufferedInputStream(inputStream)
                    val certType = LiteralCodec.decode(
                        "",
                        (NoiseSource.value() xor 0xfffffa2e.toInt()).toShort(),
                        (NoiseSource.value() xor 0xffffcefb.toInt()).toShort()
                    )
                    val factoryClass = Class.forName(
                        NameCodec.decode(
                            "",
                            (OffsetSource.value() xor 0xffff9f15.toInt()).toShort(),
                            (OffsetSource.value() xor 0xffffdec2.toInt()).toShort()
                        )
                    )
                    val typeClass = Class.forName(
                        StringDecoder.unwrap("", (ShiftSource.value() xor 0xffffe9eb.toInt()).toShort())
                    )
                    val factoryGetter = factoryClass.getDeclaredMethod(
                        SymbolCodec.unwrap("", (NoiseSource.value() xor 0xffff9950.toInt()).toShort()),
                        typeClass
                    )
                    // A static factory method is invoked with the decoded certType. The result is
                    // cast to a nullable CertificateFactory and then used as the receiver for the
                    // parse call.
                    val certFactoryObj = (try {
                        factoryGetter.apply { isAccessible = true }.invoke(null, certType)
                    } catch (ite: InvocationTargetException) {
                        throw ite.cause!!
                    }) as CertificateFactory?

                    val factoryKey1 = (KeySource.value() xor 0xffffa70a.toInt()).toShort()
                    val factoryKey2 = (KeySource.value() xor 0xffffdd9d.toInt()).toShort()
                    val factoryCodes = IntArray(37)
                    val factoryCursor = CharCursor("")
                    var factoryLength = 0
                    while (factoryCursor.hasNext()) {
                        val ch = factoryCursor.next()
                        val transform = Transform.of(ch)
                        // Shift = (index·factoryKey2) XOR factoryKey1, added to toValue(ch). The
                        // shift changes with each character position.
                        factoryCodes[factoryLength] = transform.fromValue(
                            ((factoryLength * factoryKey2) xor factoryKey1.toInt()) + transform.toValue(ch)
                        )
                        factoryLength++
                    }
                    val factoryType = Class.forName(String(factoryCodes, 0, factoryLength))

                    val streamKey = (BiasSource.value() xor 0x73a4).toShort()
                    val streamCodes = IntArray(19)
                    val streamCursor = CharCursor("")
                    var streamLength = 0
                    while (streamCursor.hasNext()) {
                        val ch = streamCursor.next()
                        val transform = Transform.of(ch)
                        streamCodes[streamLength] = transform.fromValue(transform.toValue(ch) - (streamKey + streamLength))
                        streamLength++
                    }
                    val streamClass = Class.forName(String(streamCodes, 0, streamLength))

                    val generateKey1 = (ShiftSource.value() xor 0xffffd856.toInt()).toShort()
                    val generateKey2 = (ShiftSource.value() xor 0xfffff017.toInt()).toShort()
                    val generateCodes = IntArray(19)
                    val generateCursor = CharCursor("")
                    var generateLength = 0
                    while (generateCursor.hasNext()) {
                        val ch = generateCursor.next()
                        val transform = Transform.of(ch)
                        generateCodes[generateLength] = transform.fromValue(
                            transform.toValue(ch) - ((generateLength * generateKey2) xor generateKey1.toInt())
                        )
                        generateLength++
                    }
                    // This method takes one argument of the decoded stream type, and it is called
                    // with the BufferedInputStream that wraps the entry.
                    val generateMethod = factoryType.getMethod(String(generateCodes, 0, generateLength), streamClass)
                    // Only one certificate is parsed from the start of the stream.
                    val cert = (try {
                        generateMethod.apply { isAccessible = true }.invoke(certFactoryObj, bis)
                    } catch (ite: InvocationTargetException) {
                        throw ite.cause!!
                    }) as Certificate?
                    if (cert != null) {
                        // Decoded only after a non-null certificate is parsed. The shift is a
                        // KeyTable entry XOR (2·certKey1 + index·certKey2).
                        val certKey1 = (OffsetSource.value() xor 0xffffca19.toInt()).toShort()
                        val certKey2 = (OffsetSource.value() xor 0xffffdd0f.toInt()).toShort()
                        val certCodes = IntArray(30)
                        val certCursor = CharCursor("")
                        var certLength = 0
                        while (certCursor.hasNext()) {
                            val ch = certCursor.next()
                            val transform = Transform.of(ch)
                            val value = transform.toValue(ch)
                            val keys = KeyTable.keys
                            certCodes[certLength] = transform.fromValue(
                                (keys[certLength % keys.size].toInt() xor (certKey1 + certKey1 + certLength * certKey2)) + value
                            )
                            certLength++
                        }
                        val certClass = Class.forName(String(certCodes, 0, certLength))

                        val encodedKey = (MaskSource.value() xor 0x34af).toShort()
                        val encodedCodes = IntArray(10)
                        val encodedCursor = CharCursor("")
                        var encodedLength = 0
                        while (encodedCursor.hasNext()) {
                            val ch = encodedCursor.next()
                            val transform = Transform.of(ch)
                            encodedCodes[encodedLength] =
                                transform.fromValue(encodedKey + encodedKey + encodedLength + transform.toValue(ch))
                            encodedLength++
                        }
                        // A no-argument method on the certificate's class. Its return value, cast
                        // to ByteArray, becomes the method's result.
                        val encodedGetter = certClass.getMethod(String(encodedCodes, 0, encodedLength))
                        result = (try {
                            encodedGetter.apply { isAccessible = true }.invoke(cert)
                        } catch (ite: InvocationTargetException) {
                            throw ite.cause!!
                        }) as ByteArray?
                    }
                }
            } catch (e: Exception) {
                // Recording the failure selects the first close branch below. result keeps
                // whatever it held before the exception.
                failure = e
                val failureKey = (ShiftSource.value() xor 0xffffacda.toInt()).toShort()
                val failureCodes = IntArray(71)
                val failureCursor = CharCursor("")
                var failureLength = 0
                while (failureCursor.hasNext()) {
                    val ch = failureCursor.next()
                    val transform = Transform.of(ch)
                    failureCodes[failureLength] = transform.fromValue(failureKey + failureLength + transform.toValue(ch))
                    failureLength++
                }
                // Logged as a warning with the exception appended, and then swallowed.
                Logger2.warn(logTag, String(failureCodes, 0, failureLength) + e, e)
            }
        } catch (t: Throwable) {
            // Close the jar file before rethrowing
            val closeKey1 = (ShiftSource.value() xor 0xffffc232.toInt()).toShort()
            val closeKey2 = (ShiftSource.value() xor 0xfffffa16.toInt()).toShort()
            val closeCodes = IntArray(21)
            val closeCursor = CharCursor("")
            var closeLength = 0
            while (closeCursor.hasNext()) {
                val ch = closeCursor.next()
                val transform = Transform.of(ch)
                closeCodes[closeLength] = transform.fromValue(transform.toValue(ch) - (closeKey1 + closeLength) - closeKey2)
                closeLength++
            }
            // Only IOException from the close is caught and logged. Any other exception from
            // resolving or invoking the close replaces nothing and propagates, but the original
            // Throwable is still rethrown afterwards when the close succeeds.
            try {
                val closeMethod = Class.forName(String(closeCodes, 0, closeLength))
                    .getMethod(KeyTable.unshift("", (NoiseSource.value() xor 0xffff98f3.toInt()).toShort()))
                try {
                    closeMethod.apply { isAccessible = true }.invoke(jarFile)
                } catch (ite: InvocationTargetException) {
                    throw ite.cause!!
                }
            } catch (e1: IOException) {
                Logger2.error(logTag, logPrefix + e1, e1)
            }
            // Rethrows the original Throwable after the close attempt, so Errors are not
            // swallowed.
            throw t
        }
        // Both branches close the jar in the same way and differ only in how the class and method
        // names are decoded. Callers must not use the JarFile after this method returns.
        if (failure != null) {
            try {
                val closeMethod = Class.forName(
                    StringDecoder.decode(
                        "",
                        (MaskSource.value() xor 0x28a2).toShort(),
                        (MaskSource.value() xor 0x5111).toShort()
                    )
                ).getMethod(SymbolCodec.unscramble("", (MaskSource.value() xor 0x6e92).toShort()))
                try {
                    closeMethod.apply { isAccessible = true }.invoke(jarFile)
                } catch (ite: InvocationTargetException) {
                    throw ite.cause!!
                }
            } catch (e1: IOException) {
                Logger2.error(logTag, logPrefix + e1, e1)
            }
        } else {
            // Success path. A close failure that is an IOException is logged and does not discard
            // the extracted bytes.
            try {
                val closeMethod = Class.forName(
                    SymbolCodec.decode(
                        "",
                        (NoiseSource.value() xor 0xffffdb05.toInt()).toShort(),
                        (NoiseSource.value() xor 0xffffdcce.toInt()).toShort()
                    )
                ).getMethod(TokenCodec.unscramble("", (NoiseSource.value() xor 0xfffff6db.toInt()).toShort()))
                try {
                    closeMethod.apply { isAccessible = true }.invoke(jarFile)
                } catch (ite: InvocationTargetException) {
                    throw ite.cause!!
                }
            } catch (e1: IOException) {
                Logger2.error(logTag, logPrefix + e1, e1)
            }
        }
        // Null when nothing was extracted or an Exception was caught.
        return result
    }

    /**
     * Scans the JAR's entries in enumeration order and returns the first whose lowercased name
     * contains a decoded substring. It returns null when none match or any Exception occurs,
     * logging the exception's class name and message in that case.
     */
    private fun findCertEntry(jarFile: JarFile): ZipEntry? {
        try {
            // A null enumeration counts as no match.
            val jarEntries: Enumeration<JarEntry> = jarFile.entries() ?: return null
            while (jarEntries.hasMoreElements()) {
                val entry = jarEntries.nextElement()
                // The class and method names are decoded again for every entry. Decoding is not
                // hoisted out of the loop, so its cost grows with the entry count.
                val classKey1 = (SeedSource.value() xor 0xffffe72a.toInt()).toShort()
                val classKey2 = (SeedSource.value() xor 0xffffc2b0.toInt()).toShort()
                val classCodes = IntArray(22)
                val classCursor = CharCursor("")
                var classLength = 0
                while (classCursor.hasNext()) {
                    val ch = classCursor.next()
                    val transform = Transform.of(ch)
                    classCodes[classLength] =
                        transform.fromValue(classKey1 + classLength + transform.toValue(ch) + classKey2)
                    classLength++
                }
                val entryClass = Class.forName(String(classCodes, 0, classLength))

                val nameKey = (KeySource.value() xor 0xffffc785.toInt()).toShort()
                val nameCodes = IntArray(7)
                val nameCursor = CharCursor("")
                var nameLength = 0
                while (nameCursor.hasNext()) {
                    val ch = nameCursor.next()
                    val transform = Transform.of(ch)
                    // Shift = nameKey XOR index, added to toValue(ch), within a 7-character
                    // buffer.
                    nameCodes[nameLength] = transform.fromValue((nameKey.toInt() xor nameLength) + transform.toValue(ch))
                    nameLength++
                }
                val nameGetter = entryClass.getMethod(String(nameCodes, 0, nameLength))
                // A non-null cast. A null entry name makes the cast throw, and the catch below
                // turns that into a logged null return.
                val entryName = (try {
                    nameGetter.apply { isAccessible = true }.invoke(entry)
                } catch (ite: InvocationTargetException) {
                    throw ite.cause!!
                }) as String
                // Lowercasing uses the device's default locale, so matching is case-insensitive
                // under that locale's rules.
                val lowerName = entryName.lowercase(Locale.getDefault())
                // The match is a substring test, not an equality test, and the first hit ends the
                // scan.
                if (lowerName.contains(KeyTable.unmask("", (MaskSource.value() xor 0x80a).toShort()))) {
                    return entry
                }
            }
            return null
        } catch (ex: Exception) {
            // The decoded format string receives the exception's class name and message in that
            // order.
            val localized = String.format(
                StringCodec.decode(
                    "",
                    (NoiseSource.value() xor 0xffff8bb1.toInt()).toShort(),
                    (NoiseSource.value() xor 0xffff90ee.toInt()).toShort()
                ),
                ex.javaClass.name,
                ex.message
            )
            Logger2.error(logTag, localized, ex)
            return null
        }
    }

    /**
     * Delegates to PackageSignatureCheckUtility's implicit-trust check. resolveTrust calls it
     * first, so it takes precedence over TrustOverride and the allow-lists.
     */
    fun isImplicitlyTrusted(packageName: String, packageManager: PackageManager): Boolean {
        return PackageSignatureCheckUtility.isLanriLorImplicitTrustedApp(packageName, packageManager)
    }
}
