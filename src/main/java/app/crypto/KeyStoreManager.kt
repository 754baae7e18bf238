/*
 * Manages symmetric keys in a Java KeyStore that is loaded on a background IO coroutine as soon as
 * the single shared instance is built. getInstance creates that instance once, the constructor's
 * job runs initialize and loadKeyStore, and any failure from that load is kept in loadFailure.
 * generateKeyForAlias, deleteEntry, hasKey, getKey and isKeyInsideSecureHardware first call
 * initWhenReady, which blocks until the load ends and rethrows a stored failure; the last four
 * then invoke methods on the loaded store by reflection, with names built at run time by character
 * loops. Every key creation path builds a 256-bit KeyGenParameterSpec, initialises a KeyGenerator
 * with it and ends in createKey. Failures are logged through Logger2, some are sent to
 * PreferenceErrorReporter, and listed exception types are turned into SDKAndroidKeystoreException
 * while others propagate unchanged.
 */
package app.crypto

import android.content.Context
import android.content.pm.FeatureInfo
import android.content.pm.PackageManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties

import app.util.PreferenceErrorReporter
import app.util.Logger2

import com.lanrilor.crypto.SDKAndroidKeystoreException
import com.lanrilor.storage.PreferenceErrorListener

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.ProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.InvalidKeySpecException

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

import app.loader.Gz
import app.loader.Kj
import app.loader.Lz
import app.loader.Ql
import app.loader.Qs
import app.loader.Sj
import app.loader.WG
import app.loader.Yj
import app.loader.Yl
import app.loader.dY
import app.loader.kl_2
import app.loader.ql_2
import app.loader.rY
import app.loader.tl_2
import app.loader.uA
import app.loader.uG
import app.loader.xj_2
import app.loader.yG
import app.loader.yz

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The constructor is private, so getInstance is the only way to create a manager. The context
 * passed to the first getInstance call is the one kept for the life of the instance; contexts
 * passed to later calls are ignored.
 */
open class KeyStoreManager private constructor(open val context: Context) {

    /**
     * Assigned only in loadKeyStore on the background job. Reading it before that assignment
     * throws UninitializedPropertyAccessException, which is why every method that reads it calls
     * initWhenReady first.
     */
    private lateinit var keyStore: KeyStore

    // Set when the background key store load fails; each later call throws it
    @Volatile
    private var loadFailure: Exception? = null

    // Loads the key store in the background as soon as the manager is created
    private val job: Job = CoroutineScope(Dispatchers.IO).launch {
        // Any Exception from initialize, including the SDKAndroidKeystoreException it wraps known
        // failures in, is stored instead of thrown, so the failure surfaces on the caller's thread
        // at the next initWhenReady and not on the IO dispatcher. loadFailure is declared above
        // job, so its null initializer has already run when this coroutine starts and cannot
        // overwrite a failure recorded here.
        try {
            initialize()
        } catch (e: Exception) {
            loadFailure = e
        }
    }

    // Blocks until the background key store load has finished
    private fun initWhenReady()
    {
        // isActive is false once the job has completed, so after the load finishes later calls
        // skip runBlocking entirely. On the first call, a caller on the main thread is blocked for
        // as long as the load still takes.
        if (job.isActive)
        {
            runBlocking {
                // The coroutine catches its own exceptions, so join returns normally after a
                // failed load and the failure is reported only through loadFailure below.
                job.join()
            }
        }
        // Rethrows the same stored exception object on every call, so once the load has failed
        // each method that waits here fails the same way for the life of the singleton; this
        // method never retries the load.
        loadFailure?.let { throw it }
    }

    companion object {
        private var instance: KeyStoreManager? = null

        /**
         * Double-checked creation: the outer null check skips the lock once the instance exists,
         * and the inner check stops two threads that both passed the outer check from each
         * building a manager, which would start two background loads.
         */
        @JvmStatic
        fun getInstance(context: Context): KeyStoreManager {

            if (instance == null) {
                synchronized(KeyStoreManager::class) {
                    if (instance == null) {
                        instance = KeyStoreManager(context)
                    }

                }

            }

            return instance!!
        }
    }

    /**
     * Creates a 256-bit AES key under alias with GCM block mode. The builder is passed unbuilt, so
     * generateKeyFromSpec calls build itself after its own KeyGenerator lookup.
     */
    @Throws(Throwable::class)
    open fun generateKeyForAlias(alias: String) {
        // Waits for the background load although key generation does not read keyStore, so a
        // stored load failure makes this method fail before any key is generated.
        initWhenReady()
        val key_gen_spec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setKeySize(256)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings("")

        try {
            generateKeyFromSpec(key_gen_spec, KeyProperties.KEY_ALGORITHM_AES, "")
        } catch (e: Exception) {
            // Every failure is reported as KEYSTORE_OPERATION_FAILURE before it is classified, so
            // even the exceptions rethrown unchanged below reach the reporter.
            PreferenceErrorReporter.reportMessages(
                context, PreferenceErrorListener.PreferenceErrorCode.KEYSTORE_OPERATION_FAILURE, "" + e.message
            )
            // The six listed types become SDKAndroidKeystoreException carrying only the message
            // text; the original exception is not attached as a cause, so its type and stack trace
            // are lost to callers.
            when (e) {
                is KeyStoreException,
                is NoSuchAlgorithmException,
                is NoSuchProviderException,
                is IllegalArgumentException,
                is InvalidAlgorithmParameterException,
                is ProviderException -> {
                    throw SDKAndroidKeystoreException("" + e.message)
                }
                else -> {
                    // Anything else, such as an exception thrown by an overriding
                    // generateKeyFromSpec or createKey, is logged and rethrown as the same object.
                    Logger2.error("", "" + e.message)
                    throw e
                }
            }
        }
    }

    @Throws(
        SDKAndroidKeystoreException::class,
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvalidAlgorithmParameterException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class
    )
    /**
     * Creates a 256-bit GCM key under keyAlias that can only be used after user authentication and
     * is invalidated when new biometrics are enrolled. It does not call initWhenReady, so it runs
     * even when the background load has failed.
     */
    open fun createAuthBoundKey(keyAlias: String) {
        val builder = KeyGenParameterSpec.Builder(
            keyAlias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings("")
            .setKeySize(256)
            .setUserAuthenticationRequired(true)
            .setInvalidatedByBiometricEnrollment(true)

        try {
            KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                ""
            ).run {
                // Inside run the receiver is the KeyGenerator, so init and the this passed to
                // createKey both refer to the generator just obtained.
                init(builder.build())
                createKey(this)
            }
        } catch (e: java.lang.Exception) {
            // Only KeyStoreException and NoSuchAlgorithmException are wrapped, here with the
            // original kept as cause; NoSuchProviderException, InvalidAlgorithmParameterException
            // and unchecked failures such as ProviderException leave this method unchanged.
            when (e) {
                is KeyStoreException, is NoSuchAlgorithmException -> {
                    throw SDKAndroidKeystoreException("", e)
                }
                else -> {
                    throw e
                }
            }
        }
    }

    /**
     * Creates a 256-bit key under alias that needs user authentication within authTimeoutSeconds,
     * optionally invalidated by biometric enrollment, with StrongBox backing requested on API 28
     * and later when a reflective check returns true. setRandomizedEncryptionRequired(false) lets
     * encrypting callers supply their own IV. Like createAuthBoundKey it does not wait for the
     * background load.
     */
    @Throws(SDKAndroidKeystoreException::class)
    open fun createSecureKey(alias: String, authTimeoutSeconds: Int, invalidatedByBiometricEnrollment: Boolean) {
        // Builds the log tag one code point per pass: while reader.Wd() is true, the od() value is
        // passed to rY.ih and UE on the result receives seed + index + its qE of that value. With
        // seed 10, index 3 and qE 100, UE receives 113.
        val tag = run {
            // toShort keeps only the low 16 bits of the xor result: an Int of 0x0001ABCD becomes
            // 0xABCD, which as a Short is -21555. Adding index then promotes back to Int, so a
            // negative seed stays negative instead of wrapping at 16 bits.
            val seed = (Qs.Vh() xor 0xffff9045.toInt()).toShort()
            // The array holds 16 values, so the loop must end within 16 passes; a seventeenth
            // write would throw ArrayIndexOutOfBoundsException.
            val codes = IntArray(16)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codes[index] = glyph.UE(seed + index + glyph.qE(code))
                index++
            }
            // String(codes, 0, index) reads the array as Unicode code points and uses only the
            // first index entries, so unused slots are ignored; a value that is not a valid code
            // point makes it throw IllegalArgumentException.
            String(codes, 0, index)
        }
        Logger2.info(
            tag,
            uG.Fh("", (xj_2.Vh() xor 0xffffc626.toInt()).toShort(), (xj_2.Vh() xor 0xffffce4e.toInt()).toShort())
        )
        // Builder setters return the same builder, so builder, spec and every later setter call
        // act on one object; this is why the conditional setters below can discard their return
        // values.
        val builder = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        ).setBlockModes(WG.Jh("", (xj_2.Vh() xor 0xfffff81a.toInt()).toShort()))
        // Here UE receives qE minus (seed + index) minus step: seed 10, index 2, step 5 and qE 100
        // give 100 - 12 - 5 = 83.
        val padding = run {
            val seed = (Sj.Vh() xor 0xffff8763.toInt()).toShort()
            val step = (Sj.Vh() xor 0xffffa524.toInt()).toShort()
            val codes = IntArray(9)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codes[index] = glyph.UE(glyph.qE(code) - (seed + index) - step)
                index++
            }
            String(codes, 0, index)
        }
        val spec = builder
            .setEncryptionPaddings(padding)
            .setKeySize(256)
            .setRandomizedEncryptionRequired(false)
        // Left at the builder's default when the flag is false; only a true argument turns
        // invalidation on.
        if (invalidatedByBiometricEnrollment) {
            spec.setInvalidatedByBiometricEnrollment(true)
        }
        spec.setUserAuthenticationRequired(true)
        // setIsStrongBoxBacked exists only from API 28, hence the gate. This whole reflective
        // check sits outside the try below, so its ClassNotFoundException, NoSuchMethodException
        // or unwrapped target exceptions propagate unlogged and unwrapped.
        if (Build.VERSION.SDK_INT >= 28) {
            // This loop mixes in an entry of Gz.Vh chosen by index % table.size, so the table
            // repeats when the result is longer than it. With table entry 3, seed 4 and index 1
            // the offset is 3 xor 9 = 10, and UE receives qE + 10.
            val contextClass = Class.forName(run {
                val seed = (yz.Vh() xor 0xffffbe59.toInt()).toShort()
                val codes = IntArray(23)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    val table = Gz.Vh
                    codes[index] = glyph.UE((table[index % table.size].toInt() xor (seed + seed + index)) + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            })
            // getMethod with no parameter types finds a public zero-argument method of that name,
            // including inherited ones.
            val packageManagerGetter = contextClass.getMethod(run {
                val seed = (dY.Vh() xor 0xffffea45.toInt()).toShort()
                val codes = IntArray(17)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // Subtracts three times the seed plus index: with seed 7, index 2 and qE 100,
                    // UE receives 100 - 23 = 77.
                    codes[index] = glyph.UE(glyph.qE(code) - (seed + seed + seed + index))
                    index++
                }
                String(codes, 0, index)
            })
            val packageManagerObject = try {
                // Setting isAccessible skips the Java language access check when invoke runs.
                packageManagerGetter.isAccessible = true
                packageManagerGetter.invoke(context)
            } catch (e: InvocationTargetException) {
                // Unwraps the reflective wrapper so the exception the target method threw reaches
                // this method's callers as its own type rather than as InvocationTargetException.
                throw e.cause!!
            }
            // A result that is not a PackageManager throws ClassCastException here.
            val packageManager = packageManagerObject as PackageManager
            val featureArgs = arrayOf<Any?>(
                Ql.Wh("", (dY.Vh() xor 0xffff99e8.toInt()).toShort(), (dY.Vh() xor 0xffffb85a.toInt()).toShort())
            )
            val packageManagerClass = Class.forName(
                ql_2.gh("", (yz.Vh() xor 0xfffff589.toInt()).toShort(), (yz.Vh() xor 0xffff8cb7.toInt()).toShort())
            )
            val featureParamTypes = arrayOf<Class<*>>(
                Class.forName(uG.Lh("", (Qs.Vh() xor 0xfffffee6.toInt()).toShort()))
            )
            // The method is matched by name and by the single parameter type resolved just above;
            // the lookup throws NoSuchMethodException if either differs.
            val featureCheck = packageManagerClass.getMethod(
                WG.qh("", (xj_2.Vh() xor 0xffffdb57.toInt()).toShort()),
                *featureParamTypes
            )
            val featureResult = try {
                featureCheck.isAccessible = true
                featureCheck.invoke(packageManager, *featureArgs)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // A false result leaves StrongBox backing unrequested instead of failing; a null or
            // non-Boolean result throws on the cast.
            spec.setIsStrongBoxBacked(featureResult as Boolean)
        }
        if (Build.VERSION.SDK_INT >= 30) {
            // setUserAuthenticationParameters exists from API 30 and, with AUTH_BIOMETRIC_STRONG,
            // accepts only strong biometric authentication within the timeout.
            spec.setUserAuthenticationParameters(authTimeoutSeconds, KeyProperties.AUTH_BIOMETRIC_STRONG)
        } else {
            // Before API 30 only the duration setter is available, and it takes no authenticator
            // type.
            spec.setUserAuthenticationValidityDurationSeconds(authTimeoutSeconds)
        }
        // Built before the try, so a failure while building this message is not caught by the
        // handler below.
        val generatingMessage =
            yG.fh("", (Kj.Vh() xor 0xffffb362.toInt()).toShort(), (Kj.Vh() xor 0xffff9d58.toInt()).toShort())
        try {
            Logger2.info(tag, generatingMessage)
            val algorithm = Gz.Vh("", (Qs.Vh() xor 0xffff8c9b.toInt()).toShort())
            // Here (index * step) xor seed is subtracted from qE: with step 3, seed 5 and index 2
            // this is 6 xor 5 = 3.
            val provider = run {
                val seed = (xj_2.Vh() xor 0xffffdce1.toInt()).toShort()
                val step = (xj_2.Vh() xor 0xffffb062.toInt()).toShort()
                val codes = IntArray(15)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(glyph.qE(code) - ((index * step) xor seed.toInt()))
                    index++
                }
                String(codes, 0, index)
            }
            val keyGenerator = KeyGenerator.getInstance(algorithm, provider)
            // The spec is built only here, after every setter above has run, so all of them take
            // effect in the generated key.
            keyGenerator.init(spec.build())
            createKey(keyGenerator)
            Logger2.info(tag, Yl.Yh("", (uA.Vh() xor 0x1673).toShort()))
        } catch (e: Exception) {
            // Every failure is logged with the exception's toString appended before it is
            // classified.
            Logger2.info(
                tag,
                WG.vh("", (uA.Vh() xor 0x67e4).toShort(), (uA.Vh() xor 0x3c0c).toShort()) + e
            )
            // Only KeyStoreException and NoSuchAlgorithmException continue to the wrapping below;
            // any other exception is rethrown as the same object.
            if (e !is KeyStoreException && e !is NoSuchAlgorithmException) {
                throw e
            }
            val message = run {
                val seed = (dY.Vh() xor 0xffff81e9.toInt()).toShort()
                // The message holds at most 44 code points.
                val codes = IntArray(44)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(seed + seed + seed + index + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            }
            // Unlike the handlers in generateKeyAndReport, this keeps the original exception as
            // cause.
            throw SDKAndroidKeystoreException(message, e)
        }
    }

    @Throws(Throwable::class)
    open fun generateKeyFromSpec(keyGenParameterSpec: KeyGenParameterSpec.Builder, keyAlgorithm: String, keyProvider: String) {
        KeyGenerator.getInstance(keyAlgorithm, keyProvider).run {
            init(keyGenParameterSpec.build())
            createKey(this)
        }
    }

    /**
     * Final step of every creation path here; being open, a subclass can replace generation for
     * all of them. The SecretKey returned by generateKey is dropped, so callers reach the new key
     * only through later lookups by alias.
     */
    open fun createKey(keyGenerator: KeyGenerator) {
        keyGenerator.generateKey()
    }

    /**
     * Creates a 256-bit key under alias, but first collects device capability details, logs them
     * and sends them to PreferenceErrorReporter as KEYSTORE_CAPABILITY_DETAILS on every call,
     * whether or not generation later succeeds. It does not call initWhenReady.
     */
    @Throws(Throwable::class)
    open fun generateKeyAndReport(alias: String) {
        val key_gen_spec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(run {
                // UE receives seed + index + qE - step: with seed 10, index 1, qE 100 and step 5
                // that is 106. The array has room for three code points.
                val seed = (Qs.Vh() xor 0xffffca93.toInt()).toShort()
                val step = (Qs.Vh() xor 0xffff85b6.toInt()).toShort()
                val codes = IntArray(3)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(seed + index + glyph.qE(code) - step)
                    index++
                }
                String(codes, 0, index)
            })
            .setEncryptionPaddings(run {
                // Subtracts the table entry at index % table.size xored with (seed + index): with
                // entry 3, seed 4 and index 1 that is 3 xor 5 = 6, taken from qE.
                val seed = (xj_2.Vh() xor 0xffffb1bb.toInt()).toShort()
                val codes = IntArray(9)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    val table = Gz.Vh
                    codes[index] = glyph.UE(glyph.qE(code) - (table[index % table.size].toInt() xor (seed + index)))
                    index++
                }
                String(codes, 0, index)
            })
            .setKeySize(256)

        // Built once and used three ways below: as the argument of the first reflective check, as
        // the name for the two-argument hasSystemFeature call, and as the name matched against
        // FeatureInfo entries.
        val apiLevel28Feature = run {
            val seed = (Kj.Vh() xor 0xffffa88a.toInt()).toShort()
            val codes = IntArray(35)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codes[index] = glyph.UE(glyph.qE(code) - (seed + seed + index))
                index++
            }
            String(codes, 0, index)
        }
        // Both vals are assigned exactly once in each branch of the SDK check, which Kotlin's
        // definite-assignment rule requires before they are read in the report.
        val apiLevel28FeatureAvailable: Boolean
        val apiLevel28FeatureVersion40: Boolean
        if (Build.VERSION.SDK_INT >= 28) {
            // First of two separate reflective PackageManager lookups in this branch; the first
            // result goes to a reflective one-argument check and the second to the compiled
            // hasSystemFeature overload.
            val contextClass = Class.forName(run {
                val seed = (Kj.Vh() xor 0xffff96bc.toInt()).toShort()
                val codes = IntArray(23)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    val table = Gz.Vh
                    codes[index] = glyph.UE((table[index % table.size].toInt() xor (seed + seed + index)) + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            })
            // getMethod with no parameter types, so only a public zero-argument method of that
            // name matches.
            val packageManagerGetter = contextClass.getMethod(Gz.zh("", (uA.Vh() xor 0x5d7b).toShort()))
            val packageManagerObject = try {
                packageManagerGetter.isAccessible = true
                packageManagerGetter.invoke(context)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val packageManager = packageManagerObject as PackageManager
            val packageManagerClass = Class.forName(
                Ql.Wh("", (Qs.Vh() xor 0xffff8dda.toInt()).toShort(), (Qs.Vh() xor 0xffffae8d.toInt()).toShort())
            )
            val featureParamTypes = arrayOf<Class<*>>(Class.forName(run {
                val seed = (yz.Vh() xor 0xffffdcf9.toInt()).toShort()
                val step = (yz.Vh() xor 0xffffabb3.toInt()).toShort()
                val codes = IntArray(16)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(seed + index + glyph.qE(code) + step)
                    index++
                }
                String(codes, 0, index)
            }))
            val featureArgs = arrayOf<Any?>(apiLevel28Feature)
            // Adds seed xor index to qE: with seed 12, indexes 1, 2 and 3 give 13, 14 and 15.
            val featureCheck = packageManagerClass.getMethod(run {
                val seed = (Sj.Vh() xor 0xffff983d.toInt()).toShort()
                val codes = IntArray(16)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE((seed.toInt() xor index) + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            }, *featureParamTypes)
            val featureResult = try {
                featureCheck.isAccessible = true
                featureCheck.invoke(packageManager, *featureArgs)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // A null or non-Boolean result throws on the cast, and none of this probe is inside a
            // try.
            apiLevel28FeatureAvailable = featureResult as Boolean
            val secondContextClass = Class.forName(run {
                val seed = (yz.Vh() xor 0xffffe861.toInt()).toShort()
                val codes = IntArray(23)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // Subtracts seed xor index from qE, the inverse direction of the loop used for
                    // the method name above.
                    codes[index] = glyph.UE(glyph.qE(code) - (seed.toInt() xor index))
                    index++
                }
                String(codes, 0, index)
            })
            val secondPackageManagerGetter = secondContextClass.getMethod(
                yG.fh("", (Sj.Vh() xor 0xffffa657.toInt()).toShort(), (Sj.Vh() xor 0xffffc1aa.toInt()).toShort())
            )
            val secondPackageManagerObject = try {
                secondPackageManagerGetter.isAccessible = true
                secondPackageManagerGetter.invoke(context)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // hasSystemFeature(name, version) is true only when the feature is declared with
            // version 40 or higher, so this can be false while the one-argument check above is
            // true.
            apiLevel28FeatureVersion40 =
                (secondPackageManagerObject as PackageManager).hasSystemFeature(apiLevel28Feature, 40)
        } else {
            // Below API 28 both values are reported as false rather than left out, so the report
            // has the same shape on every device.
            apiLevel28FeatureAvailable = false
            apiLevel28FeatureVersion40 = false
        }

        // StringBuilder.append(Boolean) writes true or false, so the report is a label, the first
        // Boolean, a separator and the second Boolean.
        val apiLevel28Report = StringBuilder()
            .append(run {
                val seed = (yz.Vh() xor 0xfffffb9e.toInt()).toShort()
                val codes = IntArray(19)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(glyph.qE(code) - (seed + index))
                    index++
                }
                String(codes, 0, index)
            })
            .append(apiLevel28FeatureAvailable)
            .append(kl_2.lh("", (uA.Vh() xor 0x3590).toShort(), (uA.Vh() xor 0x211f).toShort()))
            .append(apiLevel28FeatureVersion40)
            .toString()
        // The table entry is xored with seed + seed + index * step: with seed 4, index 2 and step
        // 3 the inner value is 14, and with entry 3 the offset is 3 xor 14 = 13.
        val tag = run {
            val seed = (Qs.Vh() xor 0xffff8a43.toInt()).toShort()
            val step = (Qs.Vh() xor 0xffff971e.toInt()).toShort()
            val codes = IntArray(16)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                val table = Gz.Vh
                codes[index] = glyph.UE(
                    (table[index % table.size].toInt() xor (seed + seed + index * step)) + glyph.qE(code)
                )
                index++
            }
            String(codes, 0, index)
        }
        Logger2.info(tag, apiLevel28Report)

        // Second feature name, probed the same way as the first but only from API 31.
        val apiLevel31Feature = Yl.Yh("", (xj_2.Vh() xor 0xffffff86.toInt()).toShort())
        val apiLevel31FeatureAvailable: Boolean
        val apiLevel31FeatureVersion40: Boolean
        if (Build.VERSION.SDK_INT >= 31) {
            val contextClass = Class.forName(run {
                val seed = (xj_2.Vh() xor 0xffffaf19.toInt()).toShort()
                val step = (xj_2.Vh() xor 0xffffd8ce.toInt()).toShort()
                val codes = IntArray(23)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // UE receives qE - (seed + index) + step: with seed 10, index 2, step 5 and qE
                    // 100 that is 93.
                    codes[index] = glyph.UE(glyph.qE(code) - (seed + index) + step)
                    index++
                }
                String(codes, 0, index)
            })
            val packageManagerGetter = contextClass.getMethod(run {
                val seed = (uA.Vh() xor 0x1b94).toShort()
                val codes = IntArray(17)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // Three times the seed plus index is added: with seed 7, index 2 and qE 100,
                    // UE receives 123.
                    codes[index] = glyph.UE(seed + seed + seed + index + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            })
            val packageManagerObject = try {
                packageManagerGetter.isAccessible = true
                packageManagerGetter.invoke(context)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val packageManager = packageManagerObject as PackageManager
            val packageManagerClass = Class.forName(tl_2.jh("", (dY.Vh() xor 0xffffc302.toInt()).toShort()))
            val featureParamTypes = arrayOf<Class<*>>(
                Class.forName(uG.Fh("", (Lz.Vh() xor 0x2b1c).toShort(), (Lz.Vh() xor 0x62a5).toShort()))
            )
            val featureArgs = arrayOf<Any?>(apiLevel31Feature)
            val featureCheck = packageManagerClass.getMethod(
                WG.Jh("", (xj_2.Vh() xor 0xffff94b2.toInt()).toShort()),
                *featureParamTypes
            )
            val featureResult = try {
                featureCheck.isAccessible = true
                featureCheck.invoke(packageManager, *featureArgs)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            apiLevel31FeatureAvailable = featureResult as Boolean
            val secondContextClass = Class.forName(run {
                val seed = (yz.Vh() xor 0xffffba13.toInt()).toShort()
                val step = (yz.Vh() xor 0xffffdc96.toInt()).toShort()
                val codes = IntArray(23)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(glyph.qE(code) - (seed + index) - step)
                    index++
                }
                String(codes, 0, index)
            })
            val secondPackageManagerGetter =
                secondContextClass.getMethod(Gz.ih("", (yz.Vh() xor 0xffffe21e.toInt()).toShort()))
            val secondPackageManagerObject = try {
                secondPackageManagerGetter.isAccessible = true
                secondPackageManagerGetter.invoke(context)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // Same version-40 test as in the API 28 branch, made on the second PackageManager
            // obtained just above.
            apiLevel31FeatureVersion40 =
                (secondPackageManagerObject as PackageManager).hasSystemFeature(apiLevel31Feature, 40)
        } else {
            // Below API 31 both values are reported as false.
            apiLevel31FeatureAvailable = false
            apiLevel31FeatureVersion40 = false
        }

        // String plus Boolean appends true or false, so this report has the same label, value,
        // separator, value shape as the first.
        val apiLevel31Report = Yl.Xh("", (Lz.Vh() xor 0x3c0).toShort()) + apiLevel31FeatureAvailable +
                Gz.zh("", (dY.Vh() xor 0xffff91bf.toInt()).toShort()) + apiLevel31FeatureVersion40
        // Both probe reports go to the same tag built above.
        Logger2.info(tag, apiLevel31Report)

        // Runs on every API level: another reflective PackageManager lookup whose zero-argument
        // method result is treated as the array of FeatureInfo entries.
        val contextClass = Class.forName(
            Ql.Wh("", (Sj.Vh() xor 0xffffa8c5.toInt()).toShort(), (Sj.Vh() xor 0xffff8844.toInt()).toShort())
        )
        val packageManagerGetter = contextClass.getMethod(run {
            val seed = (Qs.Vh() xor 0xffff854f.toInt()).toShort()
            val step = (Qs.Vh() xor 0xffffcc31.toInt()).toShort()
            val codes = IntArray(17)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codes[index] = glyph.UE(seed + index + glyph.qE(code) + step)
                index++
            }
            String(codes, 0, index)
        })
        val packageManagerObject = try {
            packageManagerGetter.isAccessible = true
            packageManagerGetter.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val packageManager = packageManagerObject as PackageManager
        val packageManagerClass = Class.forName(uG.Lh("", (Kj.Vh() xor 0xffffa591.toInt()).toShort()))
        val featuresGetter = packageManagerClass.getMethod(WG.qh("", (Kj.Vh() xor 0xfffff69f.toInt()).toShort()))
        val featuresObject = try {
            featuresGetter.isAccessible = true
            featuresGetter.invoke(packageManager)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // A null result or an array of another element type throws on this cast.
        @Suppress("UNCHECKED_CAST")
        val features = featuresObject as Array<FeatureInfo>

        // Each stays null when no entry has the matching name, and StringBuilder.append then
        // writes the text null into the report.
        var apiLevel31FeatureInfo: FeatureInfo? = null
        var apiLevel28FeatureInfo: FeatureInfo? = null
        // Scans the whole array, so if two entries share a name the later one wins. If the two
        // feature strings were equal, only the first branch would ever match and
        // apiLevel31FeatureInfo would stay null.
        features.forEach {
            when (it.name) {
                apiLevel28Feature -> apiLevel28FeatureInfo = it
                apiLevel31Feature -> apiLevel31FeatureInfo = it
            }
        }

        val featureReport = StringBuilder()
            .append(run {
                val seed = (Sj.Vh() xor 0xffffa1f5.toInt()).toShort()
                val codes = IntArray(25)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(glyph.qE(code) - (seed + index))
                    index++
                }
                String(codes, 0, index)
            })
            .append(apiLevel28FeatureInfo)
            .append(kl_2.lh("", (Qs.Vh() xor 0xffff815c.toInt()).toShort(), (Qs.Vh() xor 0xffffa038.toInt()).toShort()))
            .append(apiLevel31FeatureInfo)
            .toString()
        Logger2.info(tag, featureReport)

        val separator =
            tl_2.Gh("", (xj_2.Vh() xor 0xffffaba2.toInt()).toShort(), (xj_2.Vh() xor 0xffffc272.toInt()).toShort())
        // The combined report keeps the order FeatureInfo details, API 28 probe, API 31 probe,
        // joined by the same built separator.
        val caps = featureReport + separator + apiLevel28Report + separator + apiLevel31Report
        // hashCode of the UserHandle of the calling process; it is appended after a built label at
        // the end of the reported text.
        val userHash = android.os.Process.myUserHandle().hashCode()
        PreferenceErrorReporter.reportMessages(
            context,
            PreferenceErrorListener.PreferenceErrorCode.KEYSTORE_CAPABILITY_DETAILS,
            StringBuilder().append(caps).append(run {
                // Adds twice the seed plus index: with seed 7, index 2 and qE 100, UE receives
                // 116.
                val seed = (Lz.Vh() xor 0x5976).toShort()
                val codes = IntArray(11)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(seed + seed + index + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            }).append(userHash).toString()
        )

        val generatingMessage = run {
            val seed = (uA.Vh() xor 0xae3).toShort()
            val step = (uA.Vh() xor 0x1910).toShort()
            val codes = IntArray(51)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codes[index] = glyph.UE(glyph.qE(code) - (seed + index) + step)
                index++
            }
            String(codes, 0, index)
        }
        // Only generation is inside this try; the whole capability probe above is outside it, so a
        // reflection or cast failure there propagates unwrapped and before any key is generated.
        try {
            Logger2.info(tag, generatingMessage)
            val algorithm = run {
                val seed = (Sj.Vh() xor 0xffffaa33.toInt()).toShort()
                // The algorithm name holds at most three code points.
                val codes = IntArray(3)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(seed + seed + seed + index + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            }
            val provider = tl_2.jh("", (dY.Vh() xor 0xffffc825.toInt()).toShort())
            // The builder is passed unbuilt, so build runs inside generateKeyFromSpec after the
            // KeyGenerator lookup.
            generateKeyFromSpec(key_gen_spec, algorithm, provider)
            Logger2.info(tag, run {
                val seed = (Qs.Vh() xor 0xffffa8d8.toInt()).toShort()
                val step = (Qs.Vh() xor 0xffff88cb.toInt()).toShort()
                val codes = IntArray(54)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(seed + index + glyph.qE(code) - step)
                    index++
                }
                String(codes, 0, index)
            })
        } catch (e: KeyStoreException) {
            // The first two handlers throw only e.message.toString(), which is the text null when
            // the message is null, while the last three also put the built prefix into the thrown
            // message. None of the five attach the original exception as cause.
            val message = e.message
            val prefix = run {
                val seed = (Lz.Vh() xor 0xb76).toShort()
                val codes = IntArray(73)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    codes[index] = glyph.UE(glyph.qE(code) - (seed + seed + seed + index))
                    index++
                }
                String(codes, 0, index)
            }
            Logger2.error(tag, prefix + message)
            throw SDKAndroidKeystoreException(e.message.toString())
        } catch (e: ProviderException) {
            // ProviderException is unchecked; without this handler it would leave the method
            // unchanged.
            val message = e.message
            val prefix = run {
                val seed = (yz.Vh() xor 0xffff8256.toInt()).toShort()
                val codes = IntArray(73)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    val table = Gz.Vh
                    codes[index] = glyph.UE((table[index % table.size].toInt() xor (seed + seed + index)) + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            }
            Logger2.error(tag, prefix + message)
            throw SDKAndroidKeystoreException(e.message.toString())
        } catch (e: NoSuchProviderException) {
            val message = e.message
            // The five caught types are unrelated classes, none a subclass of another, so the
            // order of the handlers does not change which one runs.
            val prefix = Gz.ih("", (Kj.Vh() xor 0xfffff57e.toInt()).toShort())
            Logger2.error(tag, prefix + message)
            throw SDKAndroidKeystoreException(prefix + e.message)
        } catch (e: InvalidAlgorithmParameterException) {
            val message = e.message
            val prefix =
                tl_2.Ih("", (Qs.Vh() xor 0xffffbd9e.toInt()).toShort(), (Qs.Vh() xor 0xffffdcc0.toInt()).toShort())
            Logger2.error(tag, prefix + message)
            throw SDKAndroidKeystoreException(prefix + e.message)
        } catch (e: NoSuchAlgorithmException) {
            val message = e.message
            val prefix = run {
                val seed = (uA.Vh() xor 0x2b5c).toShort()
                val codes = IntArray(25)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    val table = Gz.Vh
                    // Subtracts the table entry at index % table.size xored with (seed + index);
                    // with a 25-slot array the prefix holds at most 25 code points.
                    codes[index] = glyph.UE(glyph.qE(code) - (table[index % table.size].toInt() xor (seed + index)))
                    index++
                }
                String(codes, 0, index)
            }
            Logger2.error(tag, prefix + message)
            throw SDKAndroidKeystoreException(prefix + e.message)
        }
    }

    /**
     * Removes the entry for alias by calling, through reflection on the loaded store, a
     * one-parameter method found by a built name, after initWhenReady has confirmed that the store
     * loaded.
     */
    @Throws(SDKAndroidKeystoreException::class)
    open fun deleteEntry(alias: String) {
        initWhenReady()
        try {
            // Read once after initWhenReady, so the lateinit field is known to be assigned.
            val store = keyStore
            val keyStoreClass = Class.forName(uG.Lh("", (yz.Vh() xor 0xffffa77a.toInt()).toShort()))
            val parameterTypes = arrayOf<Class<*>>(Class.forName(run {
                val seed = (xj_2.Vh() xor 0xffff80f4.toInt()).toShort()
                val codes = IntArray(16)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // Subtracts seed xor index from qE: with seed 12, indexes 1 and 2 subtract 13
                    // and 14.
                    codes[index] = glyph.UE(glyph.qE(code) - (seed.toInt() xor index))
                    index++
                }
                String(codes, 0, index)
            }))
            val callMethodArgs = arrayOf<Any?>(alias)
            val deleteMethod = keyStoreClass.getMethod(run {
                val seed = (Sj.Vh() xor 0xffffb577.toInt()).toShort()
                val step = (Sj.Vh() xor 0xffff86ab.toInt()).toShort()
                val codes = IntArray(11)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // Adds (index * step) xor seed: with step 3, seed 5 and index 2 that is 3.
                    codes[index] = glyph.UE(((index * step) xor seed.toInt()) + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            }, *parameterTypes)
            try {
                deleteMethod.isAccessible = true
                // The result of the call is ignored; success is only the absence of an exception.
                deleteMethod.invoke(store, *callMethodArgs)
            } catch (e: InvocationTargetException) {
                // Unwrapping here is what lets a KeyStoreException thrown by the store reach the
                // handler below instead of arriving as InvocationTargetException.
                throw e.cause!!
            }
        } catch (e: KeyStoreException) {
            // Only KeyStoreException is mapped, with the message kept and the cause dropped;
            // reflection failures and other exceptions propagate unchanged.
            val errMsg = Gz.Vh("", (Sj.Vh() xor 0xffffceef.toInt()).toShort()) + e.message
            throw SDKAndroidKeystoreException(errMsg)
        }
    }

    /**
     * Reports whether a key exists for alias by invoking a two-parameter method, found by a built
     * name and taking a built type and a CharArray, on the store with alias and a null array. It
     * returns true exactly when that call yields a non-null Key.
     */
    @Throws(SDKAndroidKeystoreException::class)
    open fun hasKey(alias: String): Boolean {
        initWhenReady()
        return try {
            val store = keyStore
            val keyStoreClass = Class.forName(run {
                val seed = (Kj.Vh() xor 0xffffebf5.toInt()).toShort()
                val codes = IntArray(22)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // Adds twice the seed plus index to qE; the class name holds at most 22 code
                    // points.
                    codes[index] = glyph.UE(seed + seed + index + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            })
            val parameterTypes = arrayOf<Class<*>>(
                Class.forName(
                    WG.vh("", (xj_2.Vh() xor 0xffffb7fc.toInt()).toShort(), (xj_2.Vh() xor 0xffffaf87.toInt()).toShort())
                ),
                CharArray::class.java
            )
            // The second argument is a null CharArray, so the call is made without a password.
            val callMethodArgs = arrayOf<Any?>(alias, null)
            val getKeyMethod = keyStoreClass.getMethod(run {
                val seed = (Lz.Vh() xor 0x39a6).toShort()
                val codes = IntArray(6)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // Adds three times the seed plus index; the method name holds at most six code
                    // points.
                    codes[index] = glyph.UE(seed + seed + seed + index + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            }, *parameterTypes)
            val callMethodResult = try {
                getKeyMethod.isAccessible = true
                getKeyMethod.invoke(store, *callMethodArgs)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            (callMethodResult as Key?) != null
        } catch (e: Exception) {
            // A non-null result that is not a Key fails the cast with ClassCastException, which
            // falls to the else branch and is rethrown unchanged, as are reflection failures.
            when (e) {
                is KeyStoreException, is NoSuchAlgorithmException, is UnrecoverableKeyException -> {
                    val prefix = run {
                        val seed = (uA.Vh() xor 0x5812).toShort()
                        val codes = IntArray(61)
                        val reader = Yj("")
                        var index = 0
                        while (reader.Wd()) {
                            val code = reader.od()
                            val glyph = rY.ih(code)
                            codes[index] = glyph.UE(seed + index + glyph.qE(code))
                            index++
                        }
                        String(codes, 0, index)
                    }
                    // Prefix plus message only; the original exception is not kept as cause.
                    throw SDKAndroidKeystoreException(prefix + e.message)
                }
                else -> throw e
            }
        }
    }

    /**
     * Same reflective lookup as hasKey, but the result must be a non-null Key. A null result fails
     * the non-null cast, and that exception, not being one of the three mapped types, propagates
     * unchanged, so a missing alias does not surface as SDKAndroidKeystoreException.
     */
    @Throws(SDKAndroidKeystoreException::class)
    open fun getKey(alias: String): Key {
        initWhenReady()
        return try {
            val store = keyStore
            val keyStoreClass = Class.forName(run {
                val seed = (dY.Vh() xor 0xffffdb8a.toInt()).toShort()
                val step = (dY.Vh() xor 0xffffa7af.toInt()).toShort()
                val codes = IntArray(22)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // UE receives qE - (seed + index) - step: seed 10, index 2, step 5 and qE 100
                    // give 83.
                    codes[index] = glyph.UE(glyph.qE(code) - (seed + index) - step)
                    index++
                }
                String(codes, 0, index)
            })
            // Kept in its own val because it becomes the first parameter type of the lookup below.
            val aliasType = run {
                val seed = (Kj.Vh() xor 0xffffa26d.toInt()).toShort()
                val codes = IntArray(16)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // Subtracts twice the seed plus index: with seed 7, index 2 and qE 100, UE
                    // receives 84.
                    codes[index] = glyph.UE(glyph.qE(code) - (seed + seed + index))
                    index++
                }
                String(codes, 0, index)
            }
            val parameterTypes = arrayOf<Class<*>>(Class.forName(aliasType), CharArray::class.java)
            val callMethodArgs = arrayOf<Any?>(alias, null)
            val getKeyMethod = keyStoreClass.getMethod(Yl.Xh("", (Lz.Vh() xor 0x7708).toShort()), *parameterTypes)
            val callMethodResult = try {
                getKeyMethod.isAccessible = true
                getKeyMethod.invoke(store, *callMethodArgs)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            callMethodResult as Key
        } catch (e: Exception) {
            // Same three types as hasKey are wrapped, here with a different built prefix and again
            // without the cause.
            when (e) {
                is KeyStoreException, is NoSuchAlgorithmException, is UnrecoverableKeyException -> {
                    throw SDKAndroidKeystoreException(
                        Ql.Wh("", (Lz.Vh() xor 0x7343).toShort(), (Lz.Vh() xor 0x30de).toShort()) + e.message
                    )
                }
                else -> throw e
            }
        }
    }

    /**
     * Runs loadKeyStore. On the five listed failures it logs, reports KEYSTORE_OPERATION_FAILURE
     * with the message and the caller's user handle hash code, and throws
     * SDKAndroidKeystoreException with the message only. Any other exception, including reflection
     * failures from loadKeyStore such as ClassNotFoundException, propagates unchanged. The
     * constructor's background job calls it and keeps whatever it throws in loadFailure.
     */
    open fun initialize() {

        try {
            loadKeyStore()
            // Reached only after loadKeyStore returns without throwing.
            Logger2.debug("", "")
        } catch (e: Exception) {
            when (e) {
                is KeyStoreException,
                is IOException,
                is IllegalArgumentException,
                is NoSuchAlgorithmException,
                is CertificateException -> {
                    Logger2.error("", "" + e.message)
                    PreferenceErrorReporter.reportMessages(
                        context,
                        PreferenceErrorListener.PreferenceErrorCode.KEYSTORE_OPERATION_FAILURE,
                        "" + e.message + "" + android.os.Process.myUserHandle().hashCode()
                    )
                    throw SDKAndroidKeystoreException("" + e.message)
                }
                else -> throw e
            }
        }
    }

    /**
     * Uses the [KeyInfo] of the key to determine if a key is
     * securely stored inside a hardware backed security element.
     */
    @Throws(Throwable::class)
    open fun isKeyInsideSecureHardware(alias: String): Boolean {
        // Built before initWhenReady and so even on the success path; it is used only when the key
        // is missing or is not a SecretKey. It holds at most 78 code points.
        val unavailableMessage = run {
            val seed = (dY.Vh() xor 0xffffb94f.toInt()).toShort()
            val step = (dY.Vh() xor 0xffffdca8.toInt()).toShort()
            val codes = IntArray(78)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codes[index] = glyph.UE(seed + index + glyph.qE(code) + step)
                index++
            }
            String(codes, 0, index)
        }
        // Waits for the background load only after the message above is built, so a failure while
        // building it is thrown first.
        initWhenReady()
        return try {
            val store = keyStore
            val keyStoreClass = Class.forName(run {
                val seed = (Kj.Vh() xor 0xffff902d.toInt()).toShort()
                val step = (Kj.Vh() xor 0xfffffdb2.toInt()).toShort()
                val codes = IntArray(22)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // Adds (index * step) xor seed to qE: with step 3, seed 5 and index 2 the
                    // added value is 3.
                    codes[index] = glyph.UE(((index * step) xor seed.toInt()) + glyph.qE(code))
                    index++
                }
                String(codes, 0, index)
            })
            val parameterTypes = arrayOf<Class<*>>(
                Class.forName(Gz.Vh("", (Sj.Vh() xor 0xfffff4a6.toInt()).toShort())),
                CharArray::class.java
            )
            val callMethodArgs = arrayOf<Any?>(alias, null)
            val getKeyMethod = keyStoreClass.getMethod(run {
                val seed = (dY.Vh() xor 0xffffb5e2.toInt()).toShort()
                val step = (dY.Vh() xor 0xffffd7bf.toInt()).toShort()
                val codes = IntArray(6)
                val reader = Yj("")
                var index = 0
                while (reader.Wd()) {
                    val code = reader.od()
                    val glyph = rY.ih(code)
                    // Subtracts (index * step) xor seed; the method name holds at most six code
                    // points.
                    codes[index] = glyph.UE(glyph.qE(code) - ((index * step) xor seed.toInt()))
                    index++
                }
                String(codes, 0, index)
            }, *parameterTypes)
            val callMethodResult = try {
                getKeyMethod.isAccessible = true
                getKeyMethod.invoke(store, *callMethodArgs)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // The safe cast turns both a null result and a key that is not a SecretKey into null,
            // so both cases take the else branch below.
            val key = callMethodResult as Key?
            val secretKey = key as? SecretKey

            if (secretKey != null) {
                val algorithm = secretKey.algorithm
                val provider = run {
                    val seed = (xj_2.Vh() xor 0xffffd9cd.toInt()).toShort()
                    val step = (xj_2.Vh() xor 0xffffb1a6.toInt()).toShort()
                    val codes = IntArray(15)
                    val reader = Yj("")
                    var index = 0
                    while (reader.Wd()) {
                        val code = reader.od()
                        val glyph = rY.ih(code)
                        val table = Gz.Vh
                        // The table entry is xored with seed + seed + index * step: with seed 4,
                        // index 2 and step 3 the inner value is 14.
                        codes[index] = glyph.UE(
                            (table[index % table.size].toInt() xor (seed + seed + index * step)) + glyph.qE(code)
                        )
                        index++
                    }
                    String(codes, 0, index)
                }
                // Asks the factory for the KeyInfo spec of the secret key; the as-cast throws if
                // another spec type comes back. InvalidKeySpecException and
                // NoSuchProviderException from this line are among the types mapped below.
                val keySpec = SecretKeyFactory.getInstance(algorithm, provider).getKeySpec(secretKey, KeyInfo::class.java)
                (keySpec as KeyInfo).isInsideSecureHardware
            } else {
                val tag = run {
                    val seed = (Sj.Vh() xor 0xffffd990.toInt()).toShort()
                    val step = (Sj.Vh() xor 0xffffe7fa.toInt()).toShort()
                    val codes = IntArray(16)
                    val reader = Yj("")
                    var index = 0
                    while (reader.Wd()) {
                        val code = reader.od()
                        val glyph = rY.ih(code)
                        // UE receives qE - (seed + index) + step; the tag holds at most 16 code
                        // points.
                        codes[index] = glyph.UE(glyph.qE(code) - (seed + index) + step)
                        index++
                    }
                    String(codes, 0, index)
                }
                // The same built message is both logged and reported as
                // HW_KEYSTORE_KEY_UNAVAILABLE.
                Logger2.error(tag, unavailableMessage)
                PreferenceErrorReporter.reportMessages(
                    context,
                    PreferenceErrorListener.PreferenceErrorCode.HW_KEYSTORE_KEY_UNAVAILABLE,
                    unavailableMessage
                )
                // Thrown inside the try, so it passes through the catch below and, unless its type
                // matches one of the listed types, is rethrown there unchanged.
                throw SDKAndroidKeystoreException(Yl.yh("", (dY.Vh() xor 0xffffbacf.toInt()).toShort()))
            }
        } catch (e: Exception) {
            // Five types are wrapped with the original kept as cause; reflection failures and cast
            // failures are rethrown unchanged.
            when (e) {
                is KeyStoreException,
                is NoSuchAlgorithmException,
                is NoSuchProviderException,
                is InvalidKeySpecException,
                is UnrecoverableKeyException -> {
                    val message = run {
                        val seed = (Sj.Vh() xor 0xffffef40.toInt()).toShort()
                        val codes = IntArray(27)
                        val reader = Yj("")
                        var index = 0
                        while (reader.Wd()) {
                            val code = reader.od()
                            val glyph = rY.ih(code)
                            codes[index] = glyph.UE(seed + index + glyph.qE(code))
                            index++
                        }
                        String(codes, 0, index)
                    }
                    throw SDKAndroidKeystoreException(message, e)
                }
                else -> throw e
            }
        }
    }

    /**
     * Obtains a KeyStore from a static method found by reflection, stores it in keyStore, then
     * calls a one-parameter method on it with a null argument. Apart from unwrapping
     * InvocationTargetException it catches nothing, so initialize decides how failures are
     * reported.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    open fun loadKeyStore() {
        val keyStoreType = run {
            val seed = (yz.Vh() xor 0xffffceb4.toInt()).toShort()
            val step = (yz.Vh() xor 0xfffff9cb.toInt()).toShort()
            val codes = IntArray(15)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                // UE receives seed + index + qE - step; the store type holds at most 15 code
                // points.
                codes[index] = glyph.UE(seed + index + glyph.qE(code) - step)
                index++
            }
            String(codes, 0, index)
        }
        val keyStoreClass = Class.forName(run {
            val seed = (Kj.Vh() xor 0xffffe53e.toInt()).toShort()
            val codes = IntArray(22)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                val table = Gz.Vh
                // Subtracts the table entry at index % table.size xored with (seed + index).
                codes[index] = glyph.UE(glyph.qE(code) - (table[index % table.size].toInt() xor (seed + index)))
                index++
            }
            String(codes, 0, index)
        })
        val parameterTypes = arrayOf<Class<*>>(
            Class.forName(tl_2.Ih("", (Kj.Vh() xor 0xffffb6b6.toInt()).toShort(), (Kj.Vh() xor 0xffffc3e6.toInt()).toShort()))
        )
        val callMethodArgs = arrayOf<Any?>(keyStoreType)
        // getDeclaredMethod finds only methods declared by that class itself, not inherited ones,
        // unlike the getMethod lookups elsewhere in this class.
        val getInstanceMethod =
            keyStoreClass.getDeclaredMethod(Gz.ih("", (Sj.Vh() xor 0xffff95ef.toInt()).toShort()), *parameterTypes)
        val callMethodResult = try {
            getInstanceMethod.isAccessible = true
            // A null receiver works only for a static method; if the method found were an instance
            // method, invoke would throw NullPointerException.
            getInstanceMethod.invoke(null, *callMethodArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // Assigned before the second call, so if that call throws, keyStore is already set even
        // though initialize reports a failure and initWhenReady keeps rethrowing it.
        keyStore = callMethodResult as KeyStore

        // Looked up separately from keyStoreClass; the store must be an instance of this class, or
        // invoke below throws IllegalArgumentException.
        val loadClass = Class.forName(
            Ql.Wh("", (Kj.Vh() xor 0xfffff13e.toInt()).toShort(), (Kj.Vh() xor 0xffffe1af.toInt()).toShort())
        )
        val loadParameterTypes = arrayOf<Class<*>>(Class.forName(run {
            val seed = (Lz.Vh() xor 0x7a7a).toShort()
            val step = (Lz.Vh() xor 0xfca).toShort()
            val codes = IntArray(41)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                // UE receives seed + index + qE + step; the parameter type name holds at most 41
                // code points.
                codes[index] = glyph.UE(seed + index + glyph.qE(code) + step)
                index++
            }
            String(codes, 0, index)
        }))
        // An array holding one null, spread below, passes exactly one null argument; passing null
        // directly as the varargs array would mean no arguments.
        val loadArgs = arrayOf<Any?>(null)
        val loadMethod = loadClass.getMethod(run {
            val seed = (Qs.Vh() xor 0xffff9579.toInt()).toShort()
            val codes = IntArray(4)
            val reader = Yj("")
            var index = 0
            while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                // Adds seed xor index to qE; the method name holds at most four code points.
                codes[index] = glyph.UE((seed.toInt() xor index) + glyph.qE(code))
                index++
            }
            String(codes, 0, index)
        }, *loadParameterTypes)
        try {
            loadMethod.isAccessible = true
            // Its result is ignored; loading succeeds when no exception is thrown.
            loadMethod.invoke(keyStore, *loadArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }
}
