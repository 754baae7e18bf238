/*
 * Holds a key store and looks up, for a given host, a certificate alias and a renewal policy. One
 * shared instance is built lazily by the synchronized companion factory. The factory finds classes
 * and methods by names that decodeString and helper decoders rebuild at runtime, creates a key
 * store through them, invokes a method on it with one null argument, and wraps it. Construction
 * resolves a ContentResolver and a content URI from the context the same way. getPolicy queries
 * that URI per host, and getCertificate returns the host's alias only after two reflective boolean
 * checks on the key store pass.
 */
package app.certs

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

import com.lanrilor.mutualtls.ClientTLSCertificateStorageException

import app.util.Logger2

import java.lang.reflect.InvocationTargetException
import java.security.KeyStore
import java.security.KeyStoreException

import app.loader.StringTables
import app.loader.LazyRandom
import app.loader.KeyCache
import app.loader.EntropyGenerator
import app.loader.SecureEntropy
import app.loader.StringDecoder2
import app.loader.CharCursor
import app.loader.ReflectionUtil
import app.loader.MersenneTwister
import app.loader.FileIndex
import app.loader.Transform
import app.loader.ReflectHelper
import app.loader.KeyState
import app.loader.ArchiveScanner
import app.loader.SecureSeed
import app.loader.MethodLoader

import app.certs.CertificateManager2
import app.certs.CertificateRenewalPolicy

/**
 * Every lookup uses the key store passed in; the context is used only while resolver and baseUri
 * are initialised and is not kept as a field.
 */
class ClientCertStore(context: Context, private val keyStore: KeyStore) : CertificateManager2 {

    override fun getKeyStore(): KeyStore {
        return keyStore
    }

    /**
     * Runs once at construction: a class is loaded by a rebuilt name, a public no-argument method
     * is found on it by a second rebuilt name, and it is invoked on the context; the cast to
     * ContentResolver makes a wrong target fail the constructor with ClassCastException.
     */
    private val resolver: ContentResolver = run {
        val resolverOwner = Class.forName(StringTables.shiftDecode("", (LazyRandom.nextInt() xor 0xffff8d90.toInt()).toShort()))
        // Each key keeps the low 16 bits of a generator value XORed with a constant, sign-extended
        // back to Int by toShort().toInt(); the lambda combines it with each position.
        val nameKey = (SecureSeed.nextInt3() xor 0xffffcab3.toInt()).toShort().toInt()
        val nameStep = (SecureSeed.nextInt3() xor 0xffffbc9e.toInt()).toShort().toInt()
        val method = resolverOwner.getMethod(decodeString("", 18) { decoded, index -> decoded - (index * nameStep xor nameKey) })
        val result = try {
            method.isAccessible = true
            method.invoke(context)
        } catch (e: InvocationTargetException) {
            // Reflection wraps anything the target throws in InvocationTargetException; rethrowing
            // the cause hands the caller the original exception instead of the wrapper.
            throw e.cause!!
        }
        result as ContentResolver
    }

    /**
     * Checked first by getPolicy, where a present key returns its stored value as is, including a
     * stored null.
     */
    private val hostCache = androidx.collection.ArrayMap<String, CertificateRenewalPolicy>()

    // Content URI built from the package name, queried for per-host renewal policies.
    private val baseUri: Uri = run {
        // The class and method are resolved like those for resolver; the invoked method's String
        // result becomes the start of the authority.
        val classKey = (SecureSeed.nextInt3() xor 0xfffff674.toInt()).toShort().toInt()
        val contextClass = Class.forName(decodeString("", 23) { decoded, index -> classKey + classKey + index + decoded })
        val nameKey = (MersenneTwister.nextInt() xor 0xffff888e.toInt()).toShort().toInt()
        val nameOffset = (MersenneTwister.nextInt() xor 0xffffbc6e.toInt()).toShort().toInt()
        val method = contextClass.getMethod(decodeString("", 14) { decoded, index -> decoded - (nameKey + index) + nameOffset })
        val result = try {
            method.isAccessible = true
            method.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // If the result is null, Kotlin string concatenation turns it into the text null at the
        // start of the authority.
        val packageName = result as String?
        val suffixKey = (MersenneTwister.nextInt() xor 0xffffc10f.toInt()).toShort().toInt()
        val authority = packageName + decodeString("", 18) { decoded, index -> suffixKey + suffixKey + suffixKey + index + decoded }
        val prefixKey = (MersenneTwister.nextInt() xor 0xffff9a6c.toInt()).toShort().toInt()
        // The URI is a rebuilt prefix followed by the authority, plus one path segment appended
        // through buildUpon; getPolicy queries exactly this URI.
        Uri.parse(decodeString("", 10) { decoded, index -> prefixKey + index + decoded } + authority)
            .buildUpon()
            .appendPath(ArchiveScanner.decodeEntry("", (LazyRandom.nextInt() xor 0xffffd677.toInt()).toShort(), (LazyRandom.nextInt() xor 0xffffa929.toInt()).toShort()))
            .build()
    }

    // Alias under which the host's entry is looked up in the key store.
    fun getTag(host: String): String {
        return "" + host
    }

    /**
     * Returns a cached entry when the host key is present; otherwise it queries baseUri with the
     * host as the only selection argument and builds a policy from the first row, or returns null
     * when there is no row.
     */
    override fun getPolicy(host: String): CertificateRenewalPolicy? {
        if (hostCache.containsKey(host)) {
            return hostCache[host]
        }
        // The non-null assertion throws if the provider returns no cursor; use closes the cursor
        // both on the early return and when the block ends.
        resolver.query(baseUri, null, "", arrayOf(host), null)!!.use { cursor ->
            if (cursor.moveToFirst()) {
                val builder =
                    CertificateRenewalPolicy.Builder()
                // getColumnIndex gives -1 for a missing column, and the following getLong or
                // getInt then throws, so all three columns must be present in the row.
                builder.setRotateBeforeExpiryMillis(cursor.getLong(cursor.getColumnIndex("")))
                builder.setMinCertValidityPeriodMillis(cursor.getLong(cursor.getColumnIndex("")))
                builder.setRotatePercentage(cursor.getInt(cursor.getColumnIndex("")))
                // The built policy goes straight to the caller and is not stored in hostCache.
                return builder.build()
            }
        }
        return null
    }

    /**
     * Returns the alias only when both reflective checks on the key store return true for it;
     * every other path returns null.
     */
    override fun getCertificate(host: String): String? {
        val alias = getTag(host)
        try {
            val storeKey = (SecureEntropy.nextInt() xor 0xfffffbe4.toInt()).toShort().toInt()
            // A one-parameter method is found by a rebuilt name, its parameter type coming from a
            // second rebuilt class name, and it is invoked on the key store with the alias.
            val storeClass = Class.forName(decodeString("", 22) { decoded, index -> (storeKey xor index) + decoded })
            val paramKey = (SecureSeed.nextInt3() xor 0xffffe5b6.toInt()).toShort().toInt()
            val paramClass = Class.forName(decodeString("", 16) { decoded, index -> decoded - (paramKey xor index) })
            val firstCheck = storeClass.getMethod(
                MethodLoader.decode("", (LazyRandom.nextInt() xor 0xffffb999.toInt()).toShort(), (LazyRandom.nextInt() xor 0xffffad0f.toInt()).toShort()),
                paramClass
            )
            val firstResult = try {
                firstCheck.isAccessible = true
                firstCheck.invoke(keyStore, alias)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // The cast requires the resolved method to return a boolean; false skips the second
            // check and returns null.
            if (firstResult as Boolean) {
                val checkClass = Class.forName(StringTables.shiftDecode("", (KeyState.resolveHash() xor 0x69a0).toShort()))
                val checkParam = Class.forName(FileIndex.decodeText("", (KeyState.resolveHash() xor 0x2fb6).toShort(), (KeyState.resolveHash() xor 0x5a3c).toShort()))
                val nameKey = (SecureSeed.nextInt3() xor 0xffffa05c.toInt()).toShort().toInt()
                val nameStep = (SecureSeed.nextInt3() xor 0xfffff1cc.toInt()).toShort().toInt()
                // This name's mapping also mixes in StringTables.shifts, cycling through it by
                // position modulo its size.
                val secondCheck = checkClass.getMethod(decodeString("", 10) { decoded, index ->
                    val table = StringTables.shifts
                    (table[index % table.size].toInt() xor (nameKey + nameKey + index * nameStep)) + decoded
                }, checkParam)
                val secondResult = try {
                    secondCheck.isAccessible = true
                    secondCheck.invoke(keyStore, alias)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                if (secondResult as Boolean) {
                    return alias
                }
            }
            return null
        } catch (e: KeyStoreException) {
            Logger2.warn(TAG, StringDecoder2.decode("", (SecureEntropy.nextInt() xor 0xffffcd5c.toInt()).toShort(), (SecureEntropy.nextInt() xor 0xffffde3a.toInt()).toShort()))
        }
        return null
    }

    companion object {
        /**
         * Log tag shared by the warning in getCertificate and the error in fromContext.
         */
        val TAG: String = ClientCertStore::class.java.simpleName

        /**
         * Shared instance, assigned only inside fromContext here and returned by every later call.
         */
        var instance: CertificateManager2? = null

        @JvmStatic
        @Synchronized
        @Throws(ClientTLSCertificateStorageException::class)
        fun getOrCreate(context: Context): CertificateManager2 {
            // Delegates to fromContext; @JvmStatic lets Java callers invoke it on the class
            // directly.
            return fromContext(context)
        }

        @Synchronized
        @Throws(ClientTLSCertificateStorageException::class)
        fun fromContext(context: Context): CertificateManager2 {
            // The @Synchronized method and this block both lock the companion object, so the
            // nested lock is reentrant and only one thread at a time can build the instance.
            synchronized(this) {
                if (instance == null) {
                    try {
                        // The store type string is rebuilt and passed to a method found with
                        // getDeclaredMethod and invoked with a null receiver, so it must be
                        // static.
                        val typeKey = (LazyRandom.nextInt() xor 0xfffff166.toInt()).toShort().toInt()
                        val storeType = decodeString("", 15) { decoded, index -> decoded - (typeKey xor index) }
                        val factoryClass = Class.forName(MethodLoader.decode("", (KeyCache.getCachedValue() xor 0x6200).toShort(), (KeyCache.getCachedValue() xor 0x1a9c).toShort()))
                        val factoryParam = Class.forName(StringTables.shiftDecode("", (SecureSeed.nextInt3() xor 0xffff9a40.toInt()).toShort()))
                        val factoryMethod = factoryClass.getDeclaredMethod(
                            FileIndex.decodeText("", (LazyRandom.nextInt() xor 0xffffcac9.toInt()).toShort(), (LazyRandom.nextInt() xor 0xffffa41c.toInt()).toShort()),
                            factoryParam
                        )
                        val created = try {
                            factoryMethod.isAccessible = true
                            factoryMethod.invoke(null, storeType)
                        } catch (e: InvocationTargetException) {
                            throw e.cause!!
                        }
                        // The nullable cast accepts a null result, which ks!! later rejects with
                        // an exception that the catch below wraps like the others.
                        val ks = created as KeyStore?
                        val loaderClass = Class.forName(ReflectHelper.decodeStr("", (MersenneTwister.nextInt() xor 0xffffef89.toInt()).toShort(), (MersenneTwister.nextInt() xor 0xffffaf2c.toInt()).toShort()))
                        val loaderParam = Class.forName(ReflectionUtil.decodeAddTwice("", (SecureSeed.nextInt3() xor 0xffffe6c4.toInt()).toShort()))
                        val loadKey = (EntropyGenerator.nextInt() xor 0xffffe413.toInt()).toShort().toInt()
                        val loadOffset = (EntropyGenerator.nextInt() xor 0xffffb5da.toInt()).toShort().toInt()
                        val loadMethod = loaderClass.getMethod(decodeString("", 4) { decoded, index -> decoded - (loadKey + index) + loadOffset }, loaderParam)
                        try {
                            loadMethod.isAccessible = true
                            // Spreading a one-element array passes exactly one null argument;
                            // passing a bare null varargs array would instead mean no arguments.
                            loadMethod.invoke(ks, *arrayOf<Any?>(null))
                        } catch (e: InvocationTargetException) {
                            throw e.cause!!
                        }
                        // instance is assigned only after every step succeeded, so any failure
                        // leaves it null and the next call tries again.
                        instance =
                            ClientCertStore(
                                context,
                                ks!!
                            )
                    } catch (e: Exception) {
                        // Every failure is logged, then rethrown as
                        // ClientTLSCertificateStorageException carrying the original message or,
                        // when that is null, a rebuilt fallback message.
                        Logger2.error(TAG, ReflectHelper.decodeWithKey("", (LazyRandom.nextInt() xor 0xffffa4e9.toInt()).toShort()), e)
                        throw ClientTLSCertificateStorageException(e.message ?: run {
                            val messageKey = (MersenneTwister.nextInt() xor 0xfffff0af.toInt()).toShort().toInt()
                            val messageOffset = (MersenneTwister.nextInt() xor 0xfffffbab.toInt()).toShort().toInt()
                            decodeString("", 22) { decoded, index -> messageKey + index + decoded - messageOffset }
                        })
                    }
                }
                // Non-null here, since either the assignment above ran or an exception left the
                // method.
                return instance!!
            }
        }

        // Rebuilds an obfuscated string code point by code point; shift maps each decoded value and its index to the output code.
        private fun decodeString(encoded: String, capacity: Int, shift: (Int, Int) -> Int): String {
            // capacity must be at least the number of items the cursor yields, or codes[index]
            // throws ArrayIndexOutOfBoundsException; unused slots are dropped by the length passed
            // to String.
            val codes = IntArray(capacity)
            val cursor = CharCursor(encoded)
            var index = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.forCode(code)
                // Each code is decoded by the Transform chosen for it, remapped by shift together
                // with its position, then encoded again by that same Transform.
                codes[index] = transform.encode(shift(transform.decode(code), index))
                index++
            }
            return String(codes, 0, index)
        }
    }
}
