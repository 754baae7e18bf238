/*
 * Keeps the certificate-pinning state for one pinning context: per-host pin records in a
 * DataRepository, an in-memory active flag and current host, a failure flag in secure preferences,
 * and static refresh and strictness settings read from app metadata. New pin sets enter through
 * applyHostUpdates, which deletes DS-sourced hosts absent from the set and hands each entry to
 * persistPins. persistPins finds or inserts the host record, clears its old pins, and stores each
 * key after computeSpkiHash has turned it into the stored pin. The record's timestamp field
 * carries the value returned on insert and keys the pin rows, so a host must be stored before its
 * pins.
 */
package com.lanrilor.solleno

import org.koin.core.component.KoinComponent

import android.content.Context
import android.content.SharedPreferences
import android.os.BaseBundle
import codec.CharMapper
import codec.CipherSeed
import codec.CodePointReader
import codec.KeyTable
import codec.MaskSeed
import codec.MixSeed
import codec.PadSeed
import codec.SaltSeed
import codec.ShiftSeed
import codec.TextUnmasker
import codec.TextUnrotator
import codec.TextUnscrambler
import codec.TextUnshifter
import codec.TextUnwrapper
import codec.XorSeed
import com.lanrilor.solleno.service.PinnedKeySet
import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.AppMetaDataLoader
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.storage.entity.PinSource
import com.lanrilor.storage.entity.PinVersion
import app.util.Logger2 as Logger
import pinning.HostRecord
import pinning.PinnedKey
import repository.DataRepository
import java.io.ByteArrayInputStream
import java.lang.reflect.InvocationTargetException
import java.security.PublicKey
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit

class SolleNoState(private val pinningContext: SSLPinningContext) : KoinComponent {
    /**
     * Fetched once at construction, so every method works against the same repository for the
     * lifetime of this object.
     */
    private val repository: DataRepository = pinningContext.getRepository()

    /**
     * Plain fields with no synchronization; they live only in memory and are not restored from
     * storage.
     */
    private var active: Boolean = false
    private var currentHost: String? = null

    /**
     * Only hosts whose pinSource is DS are removed; records from any other source are left
     * untouched.
     */
    private fun clearDsHosts() {
        val entries = repository.getAll()
        val dsHosts = entries.filter { it.pinSource == PinSource.DS }
        dsHosts.forEach { clearHostData(it.host) }
    }

    /**
     * An unknown host is a no-op because findByHost yields null and the method returns before
     * delete.
     */
    private fun clearHostData(hostname: String) {
        Logger.d("PinningState", "clearHostData() called with: hostname = [$hostname]")
        val entry = repository.findByHost(hostname) ?: return
        repository.delete(entry)
    }

    /**
     * An existing record is returned as stored, so its pinSource and pinVersion win over those of
     * the passed-in entry. Otherwise the value returned by insertHost is written into the entry's
     * timestamp field, and persistPins treats a negative value as a failed insert.
     */
    private fun getOrInsertEntry(hostEntry: HostRecord): HostRecord {
        val existing = repository.findByHost(hostEntry.host)
        if (existing != null) {
            return existing
        }
        val row = repository.insertHost(hostEntry)
        hostEntry.timestamp = row
        return hostEntry
    }

    private fun computeSpkiHash(
        hostEntry: HostRecord,
        base64Hash: String
    ): String {
        // V1 pins are stored exactly as received, with no parsing.
        if (hostEntry.pinVersion == PinVersion.V1) {
            return base64Hash
        }

        // Non-V1 pins are resolved through reflective calls down to the encoded public key
        // of a certificate; on any failure the pin is stored unchanged.
        val factoryArg = run {
            // Built before the try block, so a failure here is not covered by the fallback below
            // and propagates to the caller.
            val key = (CipherSeed.value() xor 0xffffca06.toInt()).toShort()
            val codes = IntArray(5)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val mapper = CharMapper.forChar(codePoint)
                codes[i] = mapper.toChar(mapper.toValue(codePoint) - (key + i))
                i++
            }
            String(codes, 0, i)
        }
        val factoryOwnerName = TextUnmasker.decode(
            "",
            (MaskSeed.value() xor 0xffff9d27.toInt()).toShort(),
            (MaskSeed.value() xor 0xffffdc7f.toInt()).toShort()
        )
        // For non-V1 entries the incoming string is turned into bytes, parsed as a certificate,
        // and the pin is computed from that certificate's encoded public key. Any Exception along
        // the way logs a warning and falls back to returning the input unchanged.
        return try {
            val factoryOwner = Class.forName(factoryOwnerName)
            val factoryParamTypeName = run {
                val first = (ShiftSeed.value() xor 0xffff9ed0.toInt()).toShort()
                val second = (ShiftSeed.value() xor 0xffffec48.toInt()).toShort()
                val codes = IntArray(16)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val mapper = CharMapper.forChar(codePoint)
                    val value = mapper.toValue(codePoint)
                    val table = KeyTable.VALUES
                    codes[i] = mapper.toChar((table[i % table.size].toInt() xor (first + first + i * second)) + value)
                    i++
                }
                String(codes, 0, i)
            }
            val factoryParamType = Class.forName(factoryParamTypeName)
            val factoryMethodName = TextUnshifter.decode("", (SaltSeed.value() xor 0xffffead8.toInt()).toShort())
            // getDeclaredMethod finds a method declared on that class itself, even a non-public
            // one, which is why isAccessible is set before invoking it with a null receiver as a
            // static call.
            val factoryMethod = factoryOwner.getDeclaredMethod(factoryMethodName, factoryParamType)
            val factory = (try {
                factoryMethod.isAccessible = true
                factoryMethod.invoke(null, factoryArg)
            } catch (e: InvocationTargetException) {
                // The reflective wrapper is stripped so the outer catch sees the real cause. A
                // cause that is an Error rather than an Exception is not caught there and leaves
                // the method.
                throw e.cause!!
            }) as CertificateFactory

            val bytesOwnerName = run {
                val first = (ShiftSeed.value() xor 0xfffff4df.toInt()).toShort()
                val second = (ShiftSeed.value() xor 0xffffeacc.toInt()).toShort()
                val codes = IntArray(19)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val mapper = CharMapper.forChar(codePoint)
                    codes[i] = mapper.toChar(mapper.toValue(codePoint) - (first + i) + second)
                    i++
                }
                String(codes, 0, i)
            }
            val bytesOwner = Class.forName(bytesOwnerName)
            val bytesParamTypeName = run {
                val key = (MaskSeed.value() xor 0xffffd2d3.toInt()).toShort()
                val codes = IntArray(16)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val mapper = CharMapper.forChar(codePoint)
                    codes[i] = mapper.toChar(key + key + key + i + mapper.toValue(codePoint))
                    i++
                }
                String(codes, 0, i)
            }
            val bytesParamType = Class.forName(bytesParamTypeName)
            val bytesMethodName = TextUnscrambler.decode("", (XorSeed.value() xor 0x6492).toShort())
            val bytesMethod = bytesOwner.getDeclaredMethod(bytesMethodName, bytesParamType, Integer.TYPE)
            val bytes = (try {
                bytesMethod.isAccessible = true
                // Called statically with the stored string and the int flag 2; the returned
                // ByteArray is the certificate input read by the factory below.
                bytesMethod.invoke(null, base64Hash, 2)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }) as ByteArray
            val stream = ByteArrayInputStream(bytes)

            val certOwnerName = TextUnrotator.decode("", (XorSeed.value() xor 0x39a5).toShort())
            val certOwner = Class.forName(certOwnerName)
            val certParamTypeName = run {
                val first = (ShiftSeed.value() xor 0xffff9105.toInt()).toShort()
                val second = (ShiftSeed.value() xor 0xffffeb75.toInt()).toShort()
                val codes = IntArray(19)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val mapper = CharMapper.forChar(codePoint)
                    codes[i] = mapper.toChar(mapper.toValue(codePoint) - (first + i) - second)
                    i++
                }
                String(codes, 0, i)
            }
            val certParamType = Class.forName(certParamTypeName)
            val certMethodName = run {
                val key = (MaskSeed.value() xor 0xffff98c5.toInt()).toShort()
                val codes = IntArray(19)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val mapper = CharMapper.forChar(codePoint)
                    codes[i] = mapper.toChar(mapper.toValue(codePoint) - (key + key + i))
                    i++
                }
                String(codes, 0, i)
            }
            // getMethod only resolves public methods, inherited ones included, and this one is
            // invoked on the factory instance with the byte stream.
            val certMethod = certOwner.getMethod(certMethodName, certParamType)
            val certificate = (try {
                certMethod.isAccessible = true
                certMethod.invoke(factory, stream)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }) as Certificate

            val keyOwnerName = run {
                val key = (PadSeed.value() xor 0xffff9688.toInt()).toShort()
                val codes = IntArray(30)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val mapper = CharMapper.forChar(codePoint)
                    val value = mapper.toValue(codePoint)
                    val table = KeyTable.VALUES
                    codes[i] = mapper.toChar((table[i % table.size].toInt() xor (key + key + i)) + value)
                    i++
                }
                String(codes, 0, i)
            }
            val keyOwner = Class.forName(keyOwnerName)
            val keyMethodName = run {
                val key = (XorSeed.value() xor 0x769f).toShort()
                val codes = IntArray(12)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val mapper = CharMapper.forChar(codePoint)
                    codes[i] = mapper.toChar(mapper.toValue(codePoint) - (key + key + key + i))
                    i++
                }
                String(codes, 0, i)
            }
            // Takes no arguments and is invoked on the parsed certificate; the PublicKey it
            // returns supplies the encoded bytes that SslPinUtils.computePin turns into the stored
            // pin.
            val keyMethod = keyOwner.getMethod(keyMethodName)
            val encoded = ((try {
                keyMethod.isAccessible = true
                keyMethod.invoke(certificate)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }) as PublicKey).encoded
            SslPinUtils.computePin(encoded)
        } catch (e: Exception) {
            val message = TextUnwrapper.decode(
                "",
                (MixSeed.value() xor 0xffffbf0e.toInt()).toShort(),
                (MixSeed.value() xor 0xffffa6d6.toInt()).toShort()
            )
            val tag = run {
                val key = (PadSeed.value() xor 0xfffff9f6.toInt()).toShort()
                val codes = IntArray(12)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val mapper = CharMapper.forChar(codePoint)
                    codes[i] = mapper.toChar((key.toInt() xor i) + mapper.toValue(codePoint))
                    i++
                }
                String(codes, 0, i)
            }
            Logger.warn(tag, message, e)
            // Returning the original string keeps the pin stored as received instead of dropping
            // it.
            base64Hash
        }
    }

    fun getServiceUri(): ServerUrl {
        return pinningContext.getDeviceServiceUri()
    }

    fun getCurrentHost(): String? {
        return currentHost
    }

    /**
     * Resolved through Koin on each call rather than cached.
     */
    private fun getSecurePreferences(): SharedPreferences {
        return getKoin().get<SDKContext>().getSecurePreferences()
    }

    fun isSolleNoFailed(): Boolean {

        val securePreferences = getSecurePreferences()
        // Defaults to false when the flag has never been written.
        val pinningState = securePreferences.getBoolean(KEY_CERT_PINNING_FAILED, false)
        Logger.i("SolleNo", "returning cert pinning state equals $pinningState")
        return pinningState
    }

    fun isActive(): Boolean {
        return active
    }

    /**
     * A null entry or one with no keys deletes the stored record for hostname and counts as
     * success. Otherwise the record is keyed by the entry's own host, not by the hostname
     * argument. The result is true only if the host record exists and every pin insert returned a
     * non-negative value.
     */
    fun persistPins(hostname: String, keySetEntry: PinnedKeySet.PinEntry?, source: PinSource): Boolean {
        Logger.d("PinningState", "persist() called with: hostname = [$hostname], response = [$keySetEntry], source = [$source]")
        if (keySetEntry == null || keySetEntry.keys.isEmpty()) {
            Logger.d("PinningState", "Cleaning pinning info for $hostname")
            clearHostData(hostname)
            return true
        }

        val hostEntry =
            HostRecord(keySetEntry.host, source)
        val persistedEntry = getOrInsertEntry(hostEntry)

        // A negative value means the host insert failed; old pins are cleared only for a stored
        // host, and the result starts as false.
        val hostEntryPersisted = persistedEntry.timestamp >= 0L
        if (hostEntryPersisted) {
            // Existing pins are replaced, not merged: a host that had keys A and B and now
            // receives only C ends with just C's pin.
            repository.clearPins(persistedEntry.timestamp)
        }

        // Every pin is inserted even after a failed insert; the result only records the failure.
        var state = hostEntryPersisted
        // A null key throws NullPointerException at key!!, which stops the loop so later keys are
        // not stored.
        for (key in keySetEntry.keys) {
            Logger.d("PinningState", "persisting ssl pin $key")
            state = state and (
                repository.insert(
                    PinnedKey(
                        persistedEntry.timestamp,
                        computeSpkiHash(
                            persistedEntry,
                            key!!
                        ),
                        null
                    )
                ) >= 0L
            )
        }

        return state
    }

    fun applyHostUpdates(pinnedKeySet: PinnedKeySet?): Boolean {
        // A null set, or one whose entries are null or empty, removes every DS host and reports
        // success.
        if (pinnedKeySet == null || pinnedKeySet.getEntries().isNullOrEmpty()) {
            clearDsHosts()
            return true
        }
        val dsHosts =
            repository.getAll().filter { it.pinSource == PinSource.DS }
                .map { it.host }
        val newHosts = pinnedKeySet.getEntries().map { it.host }
        // List subtraction drops every occurrence of a current host. For example, DS hosts [a, b,
        // c] and new hosts [b, d] give stale hosts [a, c], while b and d are then persisted.
        val stalePins = dsHosts - newHosts
        for (host in stalePins) {
            clearHostData(host!!)
        }
        // All hosts are persisted before the results are combined.
        return pinnedKeySet.getEntries().map {
            // The result is true only if every persistPins call returned true; an entry with no
            // keys just clears its host and counts as true.
            persistPins(
                it.host,
                it,
                PinSource.DS
            )
        }.all { it }
    }

    /**
     * Clears the whole repository, DS and other sources alike, and leaves currentHost as an empty
     * string rather than null.
     */
    fun reset() {
        repository.clear()
        setCurrentHost("")
        setActive(false)
    }

    fun setSolleNoFailed(isSolleNoFailed: Boolean) {
        Logger.i("SolleNo", "setting cert pinning state to $isSolleNoFailed")
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so isSolleNoFailed sees the new value right away.
        getSecurePreferences().edit()
            .putBoolean(KEY_CERT_PINNING_FAILED, isSolleNoFailed)
            .apply()
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun setCurrentHost(currentHost: String?) {
        this.currentHost = currentHost
    }

    companion object {
        /**
         * Preference key shared by isSolleNoFailed and setSolleNoFailed; renaming it makes earlier
         * stored values unreadable.
         */
        private const val KEY_CERT_PINNING_FAILED: String = "solleNoFailed"

        // Per-thread override flag.
        private val strictOverride: ThreadLocal<Boolean> =
            ThreadLocal<Boolean>()

        /**
         * Defaults are DAYS and 1, giving 86,400,000 ms; unit HOURS with interval 6 gives
         * 21,600,000 ms. The unit must match a TimeUnit constant name exactly, or valueOf throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun getRefreshIntervalMillis(): Long {
            val bundle: BaseBundle = AppMetaDataLoader.getAppMetaData(SDKContextHolder.getInstance().getContext())
            val unit = bundle.getString("com.lanrilor.solleno.refresh.interval.unit", "DAYS")
            val interval = bundle.getInt("com.lanrilor.solleno.refresh.interval", 1)
            return TimeUnit.valueOf(unit!!).toMillis(interval.toLong())
        }

        /**
         * Reads the app metadata of the given context and is false when the key is absent.
         */
        @JvmStatic
        fun isStrictPinningEnabled(context: Context): Boolean {
            return AppMetaDataLoader.getAppMetaData(context).getBoolean("com.lanrilor.solleno.strict", false)
        }

        /**
         * An unset value reads as null and yields false; each thread sees only the value it set
         * itself.
         */
        fun isStrictOverride(): Boolean {
            val value = strictOverride.get()
            return value != null && value
        }

        /**
         * Affects only the calling thread and stays set on that thread until it is set again.
         */
        @JvmStatic
        fun setStrictOverride(strict: Boolean) {
            strictOverride.set(strict)
        }
    }
}
