/*
 * Acts as a TLS key manager for the client side only: it always offers the constructor's alias and
 * never picks a server alias. The certificate chain and private key come from a key store handed
 * over through setKeyStore, which must run before those two lookups can return anything but null.
 * Both lookups build their class and method names at runtime from code-point cursors and
 * position-dependent shifts, then call the resulting methods by reflection. A failed chain lookup
 * throws to the caller, while a failed key lookup is logged and turns into null.
 */
package app.certs

import loader.CharCursor
import app.loader.EntropyGenerator
import app.loader.LazyRandom
import app.loader.LazySequence
import app.loader.MersenneTwister
import app.loader.ReflectHelper
import app.loader.ReflectionUtil
import app.loader.SecureEntropy
import app.loader.SecureSeed
import app.loader.StringTables
import app.loader.Transform
import app.util.Logger2

import java.lang.reflect.InvocationTargetException
import java.net.Socket
import java.security.KeyStore
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.Certificate
import java.security.cert.X509Certificate

import javax.net.ssl.X509ExtendedKeyManager

class AliasKeyManager(val host: String, val alias: String): X509ExtendedKeyManager() {

    /**
     * Null until setKeyStore runs; both lookup methods read it into a local first, so a later call
     * to setKeyStore doesn't change a lookup already under way.
     */
    private var ks: KeyStore? = null

    fun setKeyStore(keystore: KeyStore) {
        ks = keystore
    }

    /**
     * Ignores key type, issuers and socket, so the same alias is offered to every server whatever
     * it asks for.
     */
    override fun chooseClientAlias(
        keyType: Array<String>?,
        issuers: Array<Principal>?,
        socket: Socket?
    ): String? {
        return alias
    }

    /**
     * The Nothing? return type means this can only yield null, so this manager never provides a
     * server identity.
     */
    override fun chooseServerAlias(
        keyType: String?,
        issuers: Array<out Principal>?,
        socket: Socket?
    ): Nothing? {
        return null
    }

    /**
     * Gives the same single alias as chooseClientAlias, so listing and choosing stay consistent.
     */
    override fun getClientAliases(
        keyType: String?,
        issuers: Array<Principal>?
    ): Array<String> {
        return arrayOf(alias)
    }

    /**
     * Inside this method the parameter alias hides the property, so the reflective call gets the
     * alias the caller passed, not the constructor's one.
     */
    override fun getCertificateChain(alias: String?): Array<out X509Certificate>? {
        val k = ks
        if (k!=null) {
            // The owner class, method name and parameter type are decoded at runtime
            val nameKey = (MersenneTwister.nextInt() xor 0x18a3).toShort().toInt()
            val stepKey = (MersenneTwister.nextInt() xor 0x40d4).toShort().toInt()
            // The cursor must yield at most 22 code points, or the write into this array throws
            // ArrayIndexOutOfBoundsException.
            val className = IntArray(22)
            val cursor = CharCursor("")
            var i = 0
            while (cursor.hasNext()) {
                val codePoint = cursor.next()
                val transform = Transform.of(codePoint)
                // The shift depends on position: at i = 0 it is just nameKey, and at i = 2 it is
                // (2 * stepKey) xor nameKey.
                className[i] = transform.fromIndex(transform.toIndex(codePoint) - ((i * stepKey) xor nameKey))
                i++
            }
            val method = Class.forName(String(className, 0, i)).run {
                val parameterTypes = arrayOf<Class<*>>(
                    Class.forName(ReflectHelper.decodeTwoKeys("",
                        (MersenneTwister.nextInt() xor 0x2839).toShort(),
                        (MersenneTwister.nextInt() xor 0x78c4).toShort()))
                )
                this.getMethod(
                    ReflectionUtil.decode("", (EntropyGenerator.nextInt() xor 0xffffd1cd.toInt()).toShort()),
                    *parameterTypes
                )
            }
            try{
                method.isAccessible = true
            }catch (e: InvocationTargetException){
                throw e.cause!!
            }
            // Unwrapping InvocationTargetException lets the caller see the exception thrown by the
            // invoked method itself.
            val es = try {
                method.invoke(k, alias)
            }catch (e: InvocationTargetException){
                throw e.cause!!
            } as Array<Certificate>?
            if (es!=null){
                val certs = ArrayList<X509Certificate>(es.size)
                for(e in es){
                    // Any element that is not an X509Certificate throws ClassCastException, which
                    // is not caught here and reaches the caller.
                    certs.add(e as X509Certificate)
                }
                val chain = certs.toTypedArray()
                return chain
            }
        }

        return null
    }

    override fun getPrivateKey(alias: String?): PrivateKey? {
        // Every Exception in the lookup is caught below, so callers get null instead of a failure;
        // an Error rethrown from a cause is not an Exception and still escapes.
        return try {
            val k = ks
            val entry = if (k!=null){
                // Looks up the key store entry through reflection with decoded names
                val classKey = (SecureSeed.nextInt() xor 0xffff9563.toInt()).toShort().toInt()
                val keyStoreName = IntArray(22)
                val classCursor = CharCursor("")
                var i = 0
                while (classCursor.hasNext()) {
                    val codePoint = classCursor.next()
                    val transform = Transform.of(codePoint)
                    // The shift here is three times classKey plus the position, so with classKey =
                    // 2 the character at i = 1 moves by 7.
                    keyStoreName[i] = transform.fromIndex(classKey + classKey + classKey + i + transform.toIndex(codePoint))
                    i++
                }
                val keyStoreClass = Class.forName(String(keyStoreName, 0, i))
                val aliasClass = Class.forName(
                    ReflectHelper.decode("", (LazyRandom.nextInt() xor 0xffffd14b.toInt()).toShort()))
                val paramOffset = (LazySequence.nextInt() xor 0xffff921f.toInt()).toShort().toInt()
                val paramShift = (LazySequence.nextInt() xor 0xffffdf55.toInt()).toShort().toInt()
                val paramName = IntArray(42)
                val paramCursor = CharCursor("")
                var j = 0
                while (paramCursor.hasNext()) {
                    val codePoint = paramCursor.next()
                    val transform = Transform.of(codePoint)
                    paramName[j] = transform.fromIndex(paramOffset + j + transform.toIndex(codePoint) - paramShift)
                    j++
                }
                // The method is looked up with two parameter types and called below with the alias
                // and a null second argument.
                val parameterTypes = arrayOf<Class<*>>(aliasClass, Class.forName(String(paramName, 0, j)))
                val methodKey = (LazyRandom.nextInt() xor 0xffffb1b0.toInt()).toShort().toInt()
                val methodName = IntArray(8)
                val methodCursor = CharCursor("")
                var m = 0
                while (methodCursor.hasNext()) {
                    val codePoint = methodCursor.next()
                    val transform = Transform.of(codePoint)
                    val index = transform.toIndex(codePoint)
                    val table = StringTables.table
                    // m % table.size wraps the table index, so with a table of size 5 position 7
                    // uses entry 2.
                    methodName[m] = transform.fromIndex(index - (table[m % table.size].toInt() xor (methodKey + m)))
                    m++
                }
                keyStoreClass.getMethod(String(methodName, 0, m), *parameterTypes).run {
                    try {
                        this.isAccessible = true
                        this.invoke(k, alias, null)
                    }catch (e: InvocationTargetException){
                        throw e.cause!!
                    } as KeyStore.Entry?
                }
            }else{
                null
            }
            // When ks is null, or the entry has another type, this cast throws; the catch block
            // then logs and returns null.
            val keyEntry = entry as KeyStore.PrivateKeyEntry
            val entryKey = (MersenneTwister.nextInt() xor 0x7a77).toShort().toInt()
            val entryClassName = IntArray(38)
            val entryCursor = CharCursor("")
            var n = 0
            while (entryCursor.hasNext()) {
                val codePoint = entryCursor.next()
                val transform = Transform.of(codePoint)
                entryClassName[n] = transform.fromIndex(transform.toIndex(codePoint) - (entryKey + entryKey + n))
                n++
            }
            val entryClass = Class.forName(String(entryClassName, 0, n))
            val keyMethodKey = (SecureEntropy.nextInt() xor 0xffffae7c.toInt()).toShort().toInt()
            val keyMethodName = IntArray(13)
            val keyMethodCursor = CharCursor("")
            var p = 0
            while (keyMethodCursor.hasNext()) {
                val codePoint = keyMethodCursor.next()
                val transform = Transform.of(codePoint)
                val index = transform.toIndex(codePoint)
                val table = StringTables.table
                keyMethodName[p] = transform.fromIndex((table[p % table.size].toInt() xor (keyMethodKey + keyMethodKey + p)) + index)
                p++
            }
            // The method is looked up and invoked with no arguments, and its result is cast to
            // PrivateKey?.
            val keyMethod = entryClass.getMethod(String(keyMethodName, 0, p), *arrayOf<Class<*>>())
            try{
                keyMethod.isAccessible = true
                keyMethod.invoke(keyEntry, *arrayOf<Any>())
            }catch (e: InvocationTargetException){
                throw e.cause!!
            } as PrivateKey?
        }catch (e: Exception){
            // The log tag and message are rebuilt on every failure with the same kind of decoding
            // used above.
            val message = StringTables.decode("", (MersenneTwister.nextInt() xor 0x5b58).toShort())
            val tagOffset = (SecureEntropy.nextInt() xor 0xffffd1a4.toInt()).toShort().toInt()
            val tagStep = (SecureEntropy.nextInt() xor 0xffffa2e2.toInt()).toShort().toInt()
            val tag = IntArray(19)
            val tagCursor = CharCursor("")
            var t = 0
            while (tagCursor.hasNext()) {
                val codePoint = tagCursor.next()
                val transform = Transform.of(codePoint)
                val index = transform.toIndex(codePoint)
                val table = StringTables.table
                tag[t] = transform.fromIndex(index - (table[t % table.size].toInt() xor (t * tagStep + tagOffset)))
                t++
            }
            // The caught exception is passed to the logger together with the tag and message
            // before null is returned.
            Logger2.error(String(tag, 0, t), message, e)
            null
        }
    }

    /**
     * Returns only null, just as chooseServerAlias does.
     */
    override fun getServerAliases(
        keyType: String?,
        issuers: Array<out Principal>?
    ): Nothing? {
        return null
    }

    companion object {

    }
}
