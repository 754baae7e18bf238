/*
 * Checks a server's certificate chain in one of two ways: a validator looked up from Koin, or a
 * platform trust manager built over a key store made from an app asset. For asset-based specs,
 * createTrustManager calls loadKeyStore, which does all its work through reflective calls whose
 * class and method names are rebuilt character by character. That method opens the asset, parses
 * it into a certificate, logs a principal read from it, creates a key store, and hands it the
 * certificate under a short alias. verifyServerChain turns any exception from either path into
 * SSLPinningCertificateException. In the asset branch it builds the key store anew on each
 * verification.
 */
package com.lanrilor.solleno

import org.koin.core.component.KoinComponent

import android.content.Context
import android.content.res.AssetManager
import app.loader.ArchiveScanner
import app.loader.CertificateLoader
import loader.CharCursor
import app.loader.EntropyGenerator
import app.loader.KeyCache
import app.loader.KeyState
import app.loader.LazyRandom
import app.loader.MersenneTwister
import loader.NoiseSource
import loader.PairDecoder
import loader.SaltSource
import app.loader.SecureSeed
import app.loader.StringTables
import loader.TextDecoder
import app.loader.Transform
import app.util.Logger2
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.security.KeyStore
import java.security.Principal
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Implements KoinComponent so verifyServerChain can call getKoin(). The class and
 * createTrustManager are open, so subclasses may change how the delegate trust manager is built.
 */
open class SolleNoTrustManager(targetHost: String, trustSpecs: TrustSpecs) :
    BaseCertPinner(targetHost, trustSpecs), KoinComponent {

    companion object

    // Builds a key store holding the pinned certificate read from the app's assets.
    // Class names, method names and arguments are decoded at runtime and resolved via reflection.
    @Throws(IOException::class, ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    private fun loadKeyStore(context: Context, trustSpecs: TrustSpecs): KeyStore {
        // require throws IllegalArgumentException for any other spec type, and its message block
        // runs only in that case. Passing the check also smart-casts trustSpecs, so
        // trustSpecs.assetId can be read further down.
        require(trustSpecs is TrustSpecs.AssetIdSpecs) {
            // The seed is xored with a constant, then toShort keeps the low 16 bits and toInt
            // sign-extends them. A result of 0x12348765 becomes 0xFFFF8765, which is -30875.
            val key = (SecureSeed.nextInt3() xor 0xffff8850.toInt()).toShort().toInt()
            val chars = IntArray(19)
            val cursor = CharCursor("")
            var index = 0
            // Each code from the cursor goes through Transform.decode, is shifted by an offset
            // built from the key and the position, and is re-encoded. With key 3, position 2 and a
            // decoded value of 100, the stored value is 100 + 3 + 3 + 2 = 108. The array size caps
            // the length, and more input would throw ArrayIndexOutOfBoundsException.
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.of(code)
                chars[index] = transform.encode(key + key + index + transform.decode(code))
                index++
            }
            // String(IntArray, offset, count) treats each int as a Unicode code point and keeps
            // only the first index entries, so unused array slots are dropped. An invalid code
            // point throws IllegalArgumentException.
            String(chars, 0, index)
        }

        val factoryType = run {
            val key = (LazyRandom.nextInt() xor 0xffff8959.toInt()).toShort().toInt()
            val chars = IntArray(5)
            val cursor = CharCursor("")
            var index = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.of(code)
                // This variant subtracts instead of adding: three times the key plus the position.
                // Key 2 at position 1 turns a decoded 50 into 50 - 7 = 43.
                chars[index] = transform.encode(transform.decode(code) - (key + key + key + index))
                index++
            }
            String(chars, 0, index)
        }
        val factoryClassName = run {
            // Two values from the seed act as a base and a per-position step for the table-driven
            // variant below.
            val base = (SecureSeed.nextInt3() xor 0xffffb321.toInt()).toShort().toInt()
            val step = (SecureSeed.nextInt3() xor 0xffffb715.toInt()).toShort().toInt()
            val chars = IntArray(37)
            val cursor = CharCursor("")
            var index = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.of(code)
                val decoded = transform.decode(code)
                val table = StringTables.KEY_TABLE
                // The table is read cyclically through index % table.size, so with a table of size
                // 4, position 5 uses entry 1. That entry is xored with 5 * step + base, and the
                // result is subtracted from the decoded value.
                chars[index] = transform.encode(decoded - (table[index % table.size].toInt() xor (index * step + base)))
                index++
            }
            String(chars, 0, index)
        }

        // Class.forName throws ClassNotFoundException when the rebuilt name does not resolve,
        // which is one of the exceptions declared by @Throws.
        val factoryClass = Class.forName(factoryClassName)
        val factoryParameterTypes = arrayOf<Class<*>>(
            Class.forName(
                CertificateLoader.decodeString(
                    "",
                    (MersenneTwister.nextInt() xor 0xffffe2e8.toInt()).toShort(),
                    (MersenneTwister.nextInt() xor 0xfffff9af.toInt()).toShort()
                )
            )
        )
        val factoryArguments = arrayOf<Any?>(factoryType)
        // getDeclaredMethod only finds methods declared on that class itself, matched by name and
        // by the single parameter type resolved just above.
        val getInstanceMethod = factoryClass.getDeclaredMethod(
            ArchiveScanner.decodeXor("", (MersenneTwister.nextInt() xor 0xffffa33c.toInt()).toShort()),
            *factoryParameterTypes
        )
        // Invoking with a null receiver works only when the resolved method is static.
        val factoryResult = try {
            getInstanceMethod.isAccessible = true
            getInstanceMethod.invoke(null, *factoryArguments)
        } catch (e: InvocationTargetException) {
            // Unwrapping InvocationTargetException rethrows the exception the target method
            // actually raised, so callers see that failure rather than a reflection wrapper. The
            // same pattern follows every reflective invoke below.
            throw e.cause!!
        }
        // The cast throws ClassCastException if the static call returned anything other than a
        // CertificateFactory.
        val certFactory = factoryResult as CertificateFactory

        val contextClassName = run {
            // Unlike the other keys, this one is xored with a small constant that has no high bits
            // set, and it is still cut to a signed 16-bit value.
            val key = (KeyState.resolveHash() xor 0xa8).toShort().toInt()
            val chars = IntArray(23)
            val cursor = CharCursor("")
            var index = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.of(code)
                // Each offset is key xor position, so key 8 gives offsets 8, 9, 10, 11 for
                // positions 0 to 3.
                chars[index] = transform.encode(transform.decode(code) - (key xor index))
                index++
            }
            String(chars, 0, index)
        }

        // Declared outside the try so the finally block can close the asset stream on both the
        // normal and the exceptional path.
        var inputStream: InputStream? = null
        try {
            val contextClass = Class.forName(contextClassName)
            val assetsMethodName = run {
                val base = (MersenneTwister.nextInt() xor 0xffffb40d.toInt()).toShort().toInt()
                val step = (MersenneTwister.nextInt() xor 0xffffb74c.toInt()).toShort().toInt()
                val chars = IntArray(9)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    chars[index] = transform.encode(((index * step) xor base) + transform.decode(code))
                    index++
                }
                String(chars, 0, index)
            }
            // Unlike getDeclaredMethod above, getMethod finds public methods, including inherited
            // ones. Here it takes no parameters, and it is invoked on the passed context.
            val assetsMethod = contextClass.getMethod(assetsMethodName)
            val assetsResult = try {
                assetsMethod.isAccessible = true
                assetsMethod.invoke(context)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val assetManager = assetsResult as AssetManager

            // Opens the asset named by the spec. A missing asset surfaces from this method as
            // IOException.
            inputStream = assetManager.open(trustSpecs.assetId)

            val certFactoryClassName = run {
                val key = (LazyRandom.nextInt() xor 0xffff90c7.toInt()).toShort().toInt()
                val chars = IntArray(37)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    // The offset is key plus position, so each character is shifted by one more
                    // than the one before it.
                    chars[index] = transform.encode(transform.decode(code) - (key + index))
                    index++
                }
                String(chars, 0, index)
            }
            val certFactoryClass = Class.forName(certFactoryClassName)
            val streamClassName = run {
                val base = (EntropyGenerator.nextInt() xor 0xffff948b.toInt()).toShort().toInt()
                val step = (EntropyGenerator.nextInt() xor 0xffff9e70.toInt()).toShort().toInt()
                val chars = IntArray(19)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    chars[index] = transform.encode(transform.decode(code) - ((index * step) xor base))
                    index++
                }
                String(chars, 0, index)
            }
            val generateParameterTypes = arrayOf<Class<*>>(Class.forName(streamClassName))
            // The open asset stream is the only argument. The method below is invoked on
            // certFactory, which reads the stream to produce the certificate.
            val generateArguments = arrayOf<Any?>(inputStream)
            val generateMethodName = run {
                val base = (MersenneTwister.nextInt() xor 0xffffc160.toInt()).toShort().toInt()
                val step = (MersenneTwister.nextInt() xor 0xffffb290.toInt()).toShort().toInt()
                val chars = IntArray(19)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    val decoded = transform.decode(code)
                    val table = StringTables.KEY_TABLE
                    // Mirrors the table-driven variant above, but adds instead of subtracting: the
                    // table entry is xored with twice the base plus position times step, then
                    // added to the decoded value.
                    chars[index] = transform.encode((table[index % table.size].toInt() xor (base + base + index * step)) + decoded)
                    index++
                }
                String(chars, 0, index)
            }
            val generateMethod = certFactoryClass.getMethod(generateMethodName, *generateParameterTypes)
            val certResult = try {
                generateMethod.isAccessible = true
                generateMethod.invoke(certFactory, *generateArguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // The result must be a Certificate, and it is cast further to X509Certificate below. A
            // result of any other kind throws ClassCastException.
            val cert = certResult as Certificate

            val logTag = run {
                val base = (SecureSeed.nextInt3() xor 0xffff98bd.toInt()).toShort().toInt()
                val offset = (SecureSeed.nextInt3() xor 0xfffff74c.toInt()).toShort().toInt()
                val chars = IntArray(15)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    // The position-dependent part (base + index) is subtracted and a fixed offset
                    // is added back. With base 10 and offset 4, position 2 shifts a decoded value
                    // by -8.
                    chars[index] = transform.encode(transform.decode(code) - (base + index) + offset)
                    index++
                }
                String(chars, 0, index)
            }

            val x509Cert = cert as X509Certificate
            val x509ClassName = run {
                val key = (SaltSource.nextInt() xor 0xffffc077.toInt()).toShort().toInt()
                val chars = IntArray(34)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    chars[index] = transform.encode(key + key + key + index + transform.decode(code))
                    index++
                }
                String(chars, 0, index)
            }
            val x509Class = Class.forName(x509ClassName)
            val subjectMethodName = run {
                val key = (NoiseSource.nextInt() xor 0xffff9465.toInt()).toShort().toInt()
                val chars = IntArray(12)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    chars[index] = transform.encode(key + index + transform.decode(code))
                    index++
                }
                String(chars, 0, index)
            }
            // A public no-argument method is looked up on the resolved class and invoked on the
            // parsed certificate.
            val subjectMethod = x509Class.getMethod(subjectMethodName)
            val subjectResult = try {
                subjectMethod.isAccessible = true
                subjectMethod.invoke(x509Cert)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // The result may be null. String concatenation then writes the text null into the log
            // line instead of failing.
            val principal = subjectResult as Principal?
            val messagePrefix = ArchiveScanner.decodeShifted(
                "",
                (SecureSeed.nextInt3() xor 0xffff9f6d.toInt()).toShort(),
                (SecureSeed.nextInt3() xor 0xffff82fa.toInt()).toShort()
            )
            // Logging happens before the key store is built, so this debug line is written even if
            // later steps fail.
            Logger2.debug(logTag, messagePrefix + principal)

            // A static no-argument method is looked up by its declared name and invoked with a
            // null receiver. Its String? result is the key store type passed on below.
            val defaultTypeClass = Class.forName(TextDecoder.decode("", (SaltSource.nextInt() xor 0xffffbffd.toInt()).toShort()))
            val defaultTypeMethodName = PairDecoder.decode(
                "",
                (KeyCache.getCachedValue() xor 0xfc8).toShort(),
                (KeyCache.getCachedValue() xor 0x1d43).toShort()
            )
            val defaultTypeMethod = defaultTypeClass.getDeclaredMethod(defaultTypeMethodName)
            val defaultTypeResult = try {
                defaultTypeMethod.isAccessible = true
                defaultTypeMethod.invoke(null)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val keyStoreType = defaultTypeResult as String?

            val keyStoreClass = Class.forName(StringTables.decodeIndexed("", (EntropyGenerator.nextInt() xor 0xffffc455.toInt()).toShort()))
            val typeParameterClassName = run {
                val key = (SecureSeed.nextInt3() xor 0xffffef6a.toInt()).toShort().toInt()
                val chars = IntArray(16)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    val decoded = transform.decode(code)
                    val table = StringTables.KEY_TABLE
                    chars[index] = transform.encode((table[index % table.size].toInt() xor (key + key + index)) + decoded)
                    index++
                }
                String(chars, 0, index)
            }
            val instanceParameterTypes = arrayOf<Class<*>>(Class.forName(typeParameterClassName))
            // keyStoreType may be null here. Any failure the static method raises for it surfaces
            // through the unwrapped exception.
            val instanceArguments = arrayOf<Any?>(keyStoreType)
            val instanceMethodName = run {
                val key = (KeyCache.getCachedValue() xor 0x412d).toShort().toInt()
                val chars = IntArray(11)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    chars[index] = transform.encode(transform.decode(code) - (key + key + key + index))
                    index++
                }
                String(chars, 0, index)
            }
            val instanceMethod = keyStoreClass.getDeclaredMethod(instanceMethodName, *instanceParameterTypes)
            val instanceResult = try {
                instanceMethod.isAccessible = true
                instanceMethod.invoke(null, *instanceArguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // Throws ClassCastException if the static method returned anything other than a
            // KeyStore.
            val keyStore = instanceResult as KeyStore

            val loadClassName = run {
                val base = (SecureSeed.nextInt3() xor 0xffff9445.toInt()).toShort().toInt()
                val step = (SecureSeed.nextInt3() xor 0xffff88e2.toInt()).toShort().toInt()
                val chars = IntArray(22)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    val decoded = transform.decode(code)
                    val table = StringTables.KEY_TABLE
                    chars[index] = transform.encode(decoded - (table[index % table.size].toInt() xor (index * step + base)))
                    index++
                }
                String(chars, 0, index)
            }
            val loadClass = Class.forName(loadClassName)
            val loadParameterClassName = CertificateLoader.decodeString(
                "",
                (SecureSeed.nextInt3() xor 0xffffd6d1.toInt()).toShort(),
                (SecureSeed.nextInt3() xor 0xffff8750.toInt()).toShort()
            )
            val loadParameterTypes = arrayOf<Class<*>>(Class.forName(loadParameterClassName), CharArray::class.java)
            // Both arguments are null, matching a parameter list of the resolved class and a
            // CharArray. This call is made on keyStore before the entry call further down.
            val loadArguments = arrayOf<Any?>(null, null)
            val loadMethodName = ArchiveScanner.decodeXor("", (KeyState.resolveHash() xor 0x7a1e).toShort())
            val loadMethod = loadClass.getMethod(loadMethodName, *loadParameterTypes)
            try {
                loadMethod.isAccessible = true
                loadMethod.invoke(keyStore, *loadArguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }

            // The alias is at most two characters long, bounded by the array size.
            val alias = run {
                val key = (MersenneTwister.nextInt() xor 0xffffc247.toInt()).toShort().toInt()
                val chars = IntArray(2)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    chars[index] = transform.encode(transform.decode(code) - (key xor index))
                    index++
                }
                String(chars, 0, index)
            }
            val entryClassName = run {
                val base = (SecureSeed.nextInt3() xor 0xffffbb8b.toInt()).toShort().toInt()
                val step = (SecureSeed.nextInt3() xor 0xffffcc5d.toInt()).toShort().toInt()
                val chars = IntArray(22)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    chars[index] = transform.encode(((index * step) xor base) + transform.decode(code))
                    index++
                }
                String(chars, 0, index)
            }
            val entryClass = Class.forName(entryClassName)
            val aliasClass = Class.forName(StringTables.decodeWithTable("", (EntropyGenerator.nextInt() xor 0xffffd776.toInt()).toShort()))
            val certParameterClassName = run {
                val base = (KeyState.resolveHash() xor 0x777d).toShort().toInt()
                val step = (KeyState.resolveHash() xor 0x5560).toShort().toInt()
                val chars = IntArray(30)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    chars[index] = transform.encode(transform.decode(code) - ((index * step) xor base))
                    index++
                }
                String(chars, 0, index)
            }
            // The parameter types are the alias class and the rebuilt certificate parameter class.
            // getMethod needs both to match exactly, or it throws NoSuchMethodException.
            val entryParameterTypes = arrayOf<Class<*>>(aliasClass, Class.forName(certParameterClassName))
            // The alias built above and the certificate parsed from the asset are passed to this
            // method on the key store.
            val entryArguments = arrayOf<Any?>(alias, cert)
            val entryMethodName = run {
                val base = (KeyCache.getCachedValue() xor 0x1f21).toShort().toInt()
                val step = (KeyCache.getCachedValue() xor 0x51cb).toShort().toInt()
                val chars = IntArray(19)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.of(code)
                    val decoded = transform.decode(code)
                    val table = StringTables.KEY_TABLE
                    chars[index] = transform.encode((table[index % table.size].toInt() xor (base + base + index * step)) + decoded)
                    index++
                }
                String(chars, 0, index)
            }
            val entryMethod = entryClass.getMethod(entryMethodName, *entryParameterTypes)
            try {
                entryMethod.isAccessible = true
                entryMethod.invoke(keyStore, *entryArguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }

            // The key store is returned only after every reflective step succeeds. The finally
            // block still closes the stream after the return value is computed.
            return keyStore
        } finally {
            // inputStream is null only when an exception happened before the asset was opened.
            inputStream?.close()
        }
    }

    @Throws(SSLPinningCertificateException::class)
    override fun verifyServerChain(
        host: InetAddress,
        chain: Array<out X509Certificate>,
        authType: String
    ) {
        try {
            // Spec type picks the branch: app-settings specs go to a validator from Koin, and
            // every other spec goes through the asset-based trust manager.
            when (trustSpecs) {
                is TrustSpecs.AppSettingsSpecs -> {
                    val chainValidator: CertificatePinValidator =
                        getKoin().get<CertificatePinValidator>(CertificatePinValidator::class, null, null)
                    chainValidator.verifyCertificateChain(
                        targetHost,
                        chain,
                        trustSpecs
                    )
                }

                else -> {
                    // A new trust manager, and with it a freshly loaded key store, is built for
                    // each verification. createTrustManager itself throws IllegalArgumentException
                    // for specs that are not asset-based.
                    val delegateTrustManager = createTrustManager(context)
                    // A null trust manager becomes IllegalStateException, which the catch below
                    // wraps like any other failure.
                    delegateTrustManager?.checkServerTrusted(chain, authType)
                        ?: throw IllegalStateException("")
                }
            }
        } catch (e: Exception) {
            // Every Exception from either branch, including rejections from checkServerTrusted, is
            // rethrown as SSLPinningCertificateException carrying the target host and the original
            // cause.
            throw SSLPinningCertificateException(targetHost, e)
        }
    }

    /**
     * Pinning is requested unconditionally for this class.
     */
    override fun shouldPin(): Boolean = true

    @Throws(IOException::class, ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    open fun createTrustManager(context: Context): X509TrustManager? {
        // Only asset-based specs can build a key store. This check also smart-casts trustSpecs for
        // the call below.
        if (trustSpecs !is TrustSpecs.AssetIdSpecs) {
            throw IllegalArgumentException("")
        }
        // Called outside the try, so failures while loading the key store reach the caller instead
        // of being logged and turned into null.
        val keyStore = loadKeyStore(context, trustSpecs)
        try {
            val tmf =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(keyStore)
            val list = tmf.trustManagers
            // Returns the first X509TrustManager in the factory's list and ignores any others.
            for (m in list) {
                if (m is X509TrustManager) {
                    return m
                }
            }
        } catch (e: Exception) {
            // Any exception from the factory is logged and reported as null, which
            // verifyServerChain turns into IllegalStateException.
            Logger2.error("", "", e)
            return null
        }
        // Reached only when the factory yields no X509TrustManager, and the caller gets null in
        // that case too.
        Logger2.warn("", "")
        return null
    }
}
