/*
 * Keeps one in-memory session Token and saves its mkSalt bytes in the secure SharedPreferences,
 * encrypted under Android keystore keys, so a later call can rebuild the token. When both
 * device-credential flags are set, storeSession writes the salt with an AES-GCM Cipher, storing
 * the IV beside it in a JSON SessionKeyHolder, or else with AesGcmCrypto.encrypt.
 * getTokenFromDeviceCredentialKey reads these back in the same order. waitForToken tries that path
 * first and otherwise decrypts a second entry, which isValidToken writes under another keystore
 * key. The constructor runs resetOnReboot before anything else, and obtain with Factory2 keeps a
 * single shared instance.
 */
package app.secure

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.crypto.AesGcmCrypto
import app.crypto.KeyStoreManager
import app.di2.KoinSetup
import keyguard.KeyGuard
import app.settings2.SessionKeyHolder
import app.util.ArrayUtils
import app.util.Logger2
import app.util.PreferenceErrorReporter
import app.util.StringUtils2
import com.lanrilor.crypto.SDKAndroidKeystoreException
import app.di2.SdkApplication
import com.lanrilor.login.ui.jsonmodel.AuthMetaData
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.storage.PreferenceErrorListener
import com.google.gson.Gson
import java.lang.reflect.InvocationTargetException
import java.security.Key
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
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
import app.loader.rY
import app.loader.tl_2
import app.loader.uA
import app.loader.uG
import app.loader.xj_2
import app.loader.yG
import app.loader.yz

/**
 * The constructor is private, so instances come only from Factory2 through obtain; the looper is
 * used only to build the listener dispatcher.
 */
class HwBackedTokenStore private constructor(private val context: Context, looper: Looper) : TokenManager {

  /**
   * The in-memory session. isLoggedIn, getToken and hasToken read it. setToken, refreshToken,
   * isValidToken, storeSession, waitForToken and getTokenFromDeviceCredentialKey replace it, and
   * clearLocal and clearToken set it to null.
   */
  private var token: Token? = null
  /**
   * One keystore wrapper per instance, shared by the boot reset, the device-credential paths and
   * the hardware-key paths.
   */
  private val keyStore = KeyStoreManager.getInstance(context)
  /**
   * Listeners added through addListener are reached through this dispatcher, which is built on a
   * Handler for the constructor's looper.
   */
  private val notifier = ListenerDispatcher(Handler(looper))
  /**
   * Holds the device-credential flags, the stored boot time and every encrypted session entry that
   * this class writes or removes.
   */
  private val prefs: SharedPreferences = SDKContextHolder.getInstance().getSecurePreferences()
  /**
   * Tolerance in milliseconds for resetOnReboot. The boot time comes from two clocks, so readings
   * taken in the same boot can drift by a little. A 3000 ms difference is kept, while a 10000 ms
   * difference counts as a reboot.
   */
  private val bootCheckThresholdMs = 5000

  /**
   * resetOnReboot runs first because it may delete the keystore entry for this alias. The check
   * below then regenerates it, so a key exists under the alias once the constructor returns.
   */
  init {
    resetOnReboot()
    if (!keyStore.hasKey("")) {
      keyStore.generateKeyForAlias("")
    }
  }

  /**
   * Called only from isValidToken, after the salt has been saved.
   */
  private fun dispatchToken(token: Token?) {
    notifier.dispatchTokenEvent(token)
  }

  /**
   * Wall-clock time minus time since boot gives the wall-clock instant of the last boot. For
   * example, 1,000,000 minus 400,000 gives 600,000. The value stays the same between calls in one
   * boot unless the wall clock itself is changed.
   */
  private fun bootTimeMillis(): Long {
    return System.currentTimeMillis() - SystemClock.elapsedRealtime()
  }

  /**
   * Retrieves the session using the device credential key.
   *
   * @param deviceCredentialKey The secure hardware key to use for decryption.
   * @param sessionKeyHolder The session key metadata.
   * @param token The token object to populate.
   * @return The populated token or null if failed.
   */
  private fun loadTokenFromCipher(
    deviceCredentialKey: Key,
    sessionKeyHolder: SessionKeyHolder,
    token: Token
  ): Token? {
    // Builds the log tag used by every message in this method from the code points that the reader
    // yields.
    val tag1 = run {
      val seed = (dY.Vh() xor 0xffffa73a.toInt()).toShort()
      val codePoints = IntArray(18)
      val reader = Yj("")
      var length = 0
      while (reader.Wd()) {
        val code = reader.od()
        val glyph = rY.ih(code)
        codePoints[length] = glyph.UE((seed.toInt() xor length) + glyph.qE(code))
        length++
      }
      String(codePoints, 0, length)
    }
    Logger2.debug(
        tag1,
        run {
          val seed = (dY.Vh() xor 0xffffabcb.toInt()).toShort()
          val codePoints = IntArray(41)
          val reader = Yj("")
          var length = 0
          while (reader.Wd()) {
            val code = reader.od()
            val glyph = rY.ih(code)
            codePoints[length] = glyph.UE(glyph.qE(code) - (seed.toInt() xor length))
            length++
          }
          String(codePoints, 0, length)
        }
    )
    // Any exception from here on, including a failed decrypt, is logged by the catch below and
    // turns into a null result.
    try {
      // These bytes serve as the GCM IV. storeWithCipher saves cipher.iv as the holder's second
      // constructor argument for this purpose.
      var initializationVector = sessionKeyHolder.getKeyBytes()
      if (initializationVector == null) {
        Logger2.debug(
            tag1,
            yG.fh(
                "",
                (Sj.Vh() xor 0xffff8e81.toInt()).toShort(),
                (Sj.Vh() xor 0xffffe79e.toInt()).toShort()
            )
        )
        // Falls back to a zeroed IV.
        initializationVector = ByteArray(12)
      }
      // The decryption cipher must use the same key and IV that encrypted the data, or doFinal
      // fails.
      val cipher =
        AesGcmCrypto.createCipher(
            Cipher.DECRYPT_MODE, deviceCredentialKey, initializationVector
        )
      Logger2.debug(
          tag1, Gz.Vh("", (uA.Vh() xor 0x5bd).toShort())
      )
      // The holder keeps the ciphertext as a string, so the reflective call below turns it back
      // into bytes first.
      val encryptedKey = sessionKeyHolder.getEncryptedSessionKey()
      // The class is loaded by a name built at run time. Its declared method taking
      // (parameterClass, int) is invoked statically with (encryptedKey, 0), and the result is cast
      // to a byte array.
      val scpClass =
        Class.forName(
            kl_2.lh("", (Lz.Vh() xor 0x3f20).toShort(), (Lz.Vh() xor 0x2ff9).toShort())
        )
      val parameterClass =
        Class.forName(
            tl_2.Gh(
                "",
                (yz.Vh() xor 0xffffbaa8.toInt()).toShort(),
                (yz.Vh() xor 0xffffc772.toInt()).toShort()
            )
        )
      val method =
        scpClass.getDeclaredMethod(
            Yl.Yh("", (uA.Vh() xor 0xbfa).toShort()), parameterClass, Int::class.javaPrimitiveType
        )
      // Allows the reflective call to go through even when the method is not public.
      method.isAccessible = true
      // Unwrapping InvocationTargetException lets the catch below log the underlying exception
      // instead of the reflection wrapper.
      val decodedKey =
        try {
          method.invoke(null, encryptedKey, 0)
        } catch (ite: InvocationTargetException) {
          throw ite.cause ?: ite
        }
      // If the method returns anything other than a byte array, this cast throws
      // ClassCastException, which the outer catch turns into null.
      decodedKey as ByteArray
      Logger2.debug(
          tag1,
          WG.vh("", (uA.Vh() xor 0x7632).toShort(), (uA.Vh() xor 0x7180).toShort())
      )
      // GCM checks its authentication tag here. A wrong key, a wrong IV or altered bytes throw
      // instead of returning data, so failure cannot yield a wrong salt.
      val output = cipher.doFinal(decodedKey)
      Logger2.info(
          tag1, Yl.yh("", (yz.Vh() xor 0xffffa814.toInt()).toShort())
      )
      // The caller's token is filled in place and returned. getTokenFromDeviceCredentialKey passes
      // a fresh one from getCurrentToken.
      token.setMkSalt(output)
      return token
    } catch (exception: Exception) {
      Logger2.debug(
          tag1,
          StringBuilder()
              .append(
                  run {
                    val seed = (xj_2.Vh() xor 0xffffe402.toInt()).toShort()
                    val codePoints = IntArray(51)
                    val reader = Yj("")
                    var length = 0
                    while (reader.Wd()) {
                      val code = reader.od()
                      val glyph = rY.ih(code)
                      codePoints[length] = glyph.UE(seed + length + glyph.qE(code))
                      length++
                    }
                    String(codePoints, 0, length)
                  }
              )
              .append(exception)
              .toString()
      )
    }
    // A null result makes getTokenFromDeviceCredentialKey fall back to loadTokenFromKey with the
    // same holder and token.
    return null
  }

  /**
   * Retrieves the session by decrypting the stored session key with the given key.
   *
   * @param userProfileKey The key used to decrypt the session key.
   * @param sessionKeyHolder The session object holding the encrypted session key.
   * @param token The token object to populate.
   * @return The populated token or null if failed.
   */
  private fun loadTokenFromKey(
    userProfileKey: Key, sessionKeyHolder: SessionKeyHolder, token: Token
  ): Token? {
    // Builds the log tag for this method from the reader's code points.
    val tag = run {
      val first = (Sj.Vh() xor 0xffffb745.toInt()).toShort()
      val second = (Sj.Vh() xor 0xfffff860.toInt()).toShort()
      val codePoints = IntArray(18)
      val reader = Yj("")
      var length = 0
      while (reader.Wd()) {
        val code = reader.od()
        val glyph = rY.ih(code)
        codePoints[length] = glyph.UE(first + length + glyph.qE(code) - second)
        length++
      }
      String(codePoints, 0, length)
    }
    Logger2.debug(
        tag,
        run {
          val seed = (Qs.Vh() xor 0xffff99e2.toInt()).toShort()
          val codePoints = IntArray(38)
          val reader = Yj("")
          var length = 0
          while (reader.Wd()) {
            val code = reader.od()
            val glyph = rY.ih(code)
            val table = Gz.Vh
            codePoints[length] =
              glyph.UE(glyph.qE(code) - (table[length % table.size].toInt() xor (seed + length)))
            length++
          }
          String(codePoints, 0, length)
        }
    )
    // Every failure below is logged and produces null, just as in loadTokenFromCipher.
    try {
      // The same stored string as in the cipher path, decoded to bytes through a class and method
      // named at run time.
      val encryptedKey = sessionKeyHolder.getEncryptedSessionKey()
      val scpClass =
        Class.forName(
            tl_2.Ih(
                "",
                (yz.Vh() xor 0xffffa4ab.toInt()).toShort(),
                (yz.Vh() xor 0xffff9810.toInt()).toShort()
            )
        )
      val parameterClass =
        Class.forName(
            run {
              val seed = (Kj.Vh() xor 0xffffa199.toInt()).toShort()
              val codePoints = IntArray(16)
              val reader = Yj("")
              var length = 0
              while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codePoints[length] = glyph.UE(glyph.qE(code) - (seed + seed + length))
                length++
              }
              String(codePoints, 0, length)
            }
        )
      val method =
        scpClass.getDeclaredMethod(
            Yl.Xh("", (xj_2.Vh() xor 0xffffdb15.toInt()).toShort()),
            parameterClass,
            Int::class.javaPrimitiveType
        )
      method.isAccessible = true
      val decodedKey =
        try {
          method.invoke(null, encryptedKey, 0)
        } catch (ite: InvocationTargetException) {
          throw ite.cause ?: ite
        }
      // Throws ClassCastException, caught below, when the reflective result is not a byte array.
      decodedKey as ByteArray

      Logger2.debug(
          tag,
          Gz.zh("", (uA.Vh() xor 0x5ff1).toShort())
      )
      // No IV is passed here, unlike the cipher path. This matches storeWithKey, which encrypts
      // with AesGcmCrypto.encrypt and stores null as the holder's second argument.
      val output =
        AesGcmCrypto.decrypt(decodedKey, userProfileKey)

      // A null or zero-length result counts as failure. It is logged below, and the method then
      // returns null.
      if (output != null && output.size != 0) {
        Logger2.debug(
            tag,
            Ql.Wh(
                "",
                (xj_2.Vh() xor 0xffff8764.toInt()).toShort(),
                (xj_2.Vh() xor 0xffff9197.toInt()).toShort()
            )
        )
        // Only a non-empty salt reaches the token.
        token.setMkSalt(output)
        return token
      }
      Logger2.debug(
          tag,
          run {
            val first = (Sj.Vh() xor 0xffffcf8c.toInt()).toShort()
            val second = (Sj.Vh() xor 0xffffe8b7.toInt()).toShort()
            val codePoints = IntArray(55)
            val reader = Yj("")
            var length = 0
            while (reader.Wd()) {
              val code = reader.od()
              val glyph = rY.ih(code)
              codePoints[length] = glyph.UE(first + length + glyph.qE(code) + second)
              length++
            }
            String(codePoints, 0, length)
          }
      )
    } catch (exception: Exception) {
      Logger2.debug(
          tag,
          StringBuilder()
              .append(
                  run {
                    val seed = (Sj.Vh() xor 0xffffff28.toInt()).toShort()
                    val codePoints = IntArray(59)
                    val reader = Yj("")
                    var length = 0
                    while (reader.Wd()) {
                      val code = reader.od()
                      val glyph = rY.ih(code)
                      codePoints[length] = glyph.UE((seed.toInt() xor length) + glyph.qE(code))
                      length++
                    }
                    String(codePoints, 0, length)
                  }
              )
              .append(exception)
              .toString()
      )
    }
    return null
  }

  /**
   * Looks only at the in-memory token. A token that is still saved in preferences but not loaded
   * reports false.
   */
  override fun isLoggedIn(): Boolean {
    return token != null
  }

  /**
   * Only the in-memory reference is dropped. Saved entries stay, so waitForToken or
   * getTokenFromDeviceCredentialKey can rebuild the token.
   */
  override fun clearLocal() {
    token = null
  }

  override fun isExpired(): Boolean {
    return true
  }

  // The device-credential (keystore) unlock is used when the policy enables device PIN authentication.
  override fun isKeystoreCodecRequired(): Boolean {
    // Reads false when the flag has never been written.
    return prefs.getBoolean("useDevicePinForAuthentication", false)
  }

  /**
   * Removes only the EncryptedRS1 entry and the in-memory token. The
   * device_credential_auth_session_key entry stays, so hasToken can still return true when both
   * device-credential flags are set.
   */
  override fun clearToken() {
    Logger2.debug(
        "HWBackedTokenStore", "Resetting token in hw storage"
    )
    // apply() updates the in-memory preference map at once and writes to disk in the background.
    prefs.edit().remove("EncryptedRS1").apply()

    clearLocal()
  }

  override fun getToken(): Token? {
    return token
  }

  /**
   * First tries the device-credential path. Otherwise it decrypts the entry that isValidToken
   * saved, using a hardware keystore key, and logs which path ran.
   */
  override fun waitForToken(timeout: Int, unit: TimeUnit): Token? {
    val tag = run {
      val first = (Kj.Vh() xor 0xffffdb79.toInt()).toShort()
      val second = (Kj.Vh() xor 0xffffdf0c.toInt()).toShort()
      val codePoints = IntArray(18)
      val reader = Yj("")
      var length = 0
      while (reader.Wd()) {
        val code = reader.od()
        val glyph = rY.ih(code)
        codePoints[length] = glyph.UE(((length * second) xor first.toInt()) + glyph.qE(code))
        length++
      }
      String(codePoints, 0, length)
    }
    Logger2.debug(
        tag,
        run {
          val seed = (uA.Vh() xor 0x74).toShort()
          val codePoints = IntArray(15)
          val reader = Yj("")
          var length = 0
          while (reader.Wd()) {
            val code = reader.od()
            val glyph = rY.ih(code)
            codePoints[length] = glyph.UE(glyph.qE(code) - (seed + length))
            length++
          }
          String(codePoints, 0, length)
        }
    )

    // On success this call has already set the token field as well.
    var currentToken: Token? = getTokenFromDeviceCredentialKey()
    val mode: String

    if (currentToken != null) {
      mode = run {
        val first = (dY.Vh() xor 0xfffff82f.toInt()).toShort()
        val second = (dY.Vh() xor 0xffffb130.toInt()).toShort()
        val codePoints = IntArray(44)
        val reader = Yj("")
        var length = 0
        while (reader.Wd()) {
          val code = reader.od()
          val glyph = rY.ih(code)
          codePoints[length] = glyph.UE(glyph.qE(code) - ((length * second) xor first.toInt()))
          length++
        }
        String(codePoints, 0, length)
      }
    } else {
      // The preference key is built at run time and matches the entry written in isValidToken only
      // if both produce the same string.
      val encryptedSessionKeyJson =
        prefs.getString(
            tl_2.Gh("", (uA.Vh() xor 0x183a).toShort(), (uA.Vh() xor 0x2bb1).toShort()), null
        )
      // Only logs for a missing or empty value. The decrypt block below runs for any non-null
      // value.
      if (StringUtils2.isEmpty(encryptedSessionKeyJson)) {
        Logger2.warn(
            tag,
            run {
              val seed = (Lz.Vh() xor 0x4977).toShort()
              val codePoints = IntArray(21)
              val reader = Yj("")
              var length = 0
              while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codePoints[length] = glyph.UE(seed + seed + length + glyph.qE(code))
                length++
              }
              String(codePoints, 0, length)
            }
        )
      }
      if (encryptedSessionKeyJson != null) {
        // A fresh token from the factory's storage gets the decrypted salt below.
        currentToken = getCurrentToken()

        val androidKeyStoreManager = keyStore
        val keyAlias =
          WG.vh(
              "",
              (yz.Vh() xor 0xffffa339.toInt()).toShort(),
              (yz.Vh() xor 0xffffc76e.toInt()).toShort()
          )
        // A keystore failure is reported as HW_KEYSTORE_KEY_UNAVAILABLE and then rethrown, so
        // waitForToken passes it on to its caller instead of returning null.
        val keyFromHWStorage =
          try {
            androidKeyStoreManager.getKey(keyAlias)
          } catch (exception: SDKAndroidKeystoreException) {
            Logger2.debug(
                tag,
                tl_2.Ih("", (Lz.Vh() xor 0x6481).toShort(), (Lz.Vh() xor 0x286d).toShort())
            )
            PreferenceErrorReporter.reportMessages(
                context,
                PreferenceErrorListener.PreferenceErrorCode.HW_KEYSTORE_KEY_UNAVAILABLE,
                Gz.ih("", (Lz.Vh() xor 0x7006).toShort())
            )
            throw exception
          }

        // Loads a class by a name built at run time and calls its (parameterClass, int) method
        // statically to turn the stored string into the ciphertext bytes.
        val scpClass =
          Class.forName(
              run {
                val seed = (Kj.Vh() xor 0xffffd8d0.toInt()).toShort()
                val codePoints = IntArray(19)
                val reader = Yj("")
                var length = 0
                while (reader.Wd()) {
                  val code = reader.od()
                  val glyph = rY.ih(code)
                  codePoints[length] = glyph.UE(seed + seed + seed + length + glyph.qE(code))
                  length++
                }
                String(codePoints, 0, length)
              }
          )
        val parameterClass = Class.forName(tl_2.jh("", (uA.Vh() xor 0x2a64).toShort()))
        val decodeMethod =
          scpClass.getDeclaredMethod(
              uG.Fh(
                  "",
                  (dY.Vh() xor 0xfffffc2a.toInt()).toShort(),
                  (dY.Vh() xor 0xffffaa9f.toInt()).toShort()
              ),
              parameterClass,
              Int::class.javaPrimitiveType
          )
        decodeMethod.isAccessible = true

        val encryptedBytes =
          try {
            // InvocationTargetException is unwrapped so the caller sees the real cause.
            decodeMethod.invoke(null, encryptedSessionKeyJson, 0)
          } catch (ite: InvocationTargetException) {
            throw ite.cause ?: ite
          }
        encryptedBytes as ByteArray

        // Decrypt the key.
        val salt = AesGcmCrypto.decrypt(encryptedBytes, keyFromHWStorage)
        // This line runs only after decryption returns, because any exception above leaves the
        // method.
        currentToken?.setMkSalt(salt)

        KeyGuard.storeBytes(salt, 100)
      }

      // When no saved entry existed, currentToken is still null here, and any token already held
      // is kept.
      if (currentToken != null) {
        token = currentToken
      }
      mode = Yl.Xh("", (yz.Vh() xor 0xffff824d.toInt()).toShort())
    }

    // The returned value can be null even while the token field still holds an earlier token.
    Logger2.debug(tag, mode)
    return currentToken
  }

  /**
   * Replaces only the in-memory token. Nothing is saved, and listeners are not notified.
   */
  override fun setToken(token: Token) {
    this.token = token
  }

  /**
   * Saves the token through storeSession first. If its salt is non-empty, it also saves the salt
   * under a hardware keystore key, notifies listeners and returns true whatever storeSession
   * reported. Otherwise it returns storeSession's result.
   */
  override fun isValidToken(token: Token?): Boolean {
    val tag = run {
      val first = (yz.Vh() xor 0xffffc959.toInt()).toShort()
      val second = (yz.Vh() xor 0xffffc506.toInt()).toShort()
      val codePoints = IntArray(18)
      val reader = Yj("")
      var length = 0
      while (reader.Wd()) {
        val code = reader.od()
        val glyph = rY.ih(code)
        codePoints[length] = glyph.UE(((length * second) xor first.toInt()) + glyph.qE(code))
        length++
      }
      String(codePoints, 0, length)
    }
    Logger2.debug(tag, Gz.Vh("", (yz.Vh() xor 0xfffffef5.toInt()).toShort()))
    // Saving through the device credential runs before the hardware-key write. storeSession
    // returns false when either flag is off, and then only the write below saves the salt.
    val stored = storeSession(token)
    val description =
      kl_2.lh(
          "",
          (Kj.Vh() xor 0xffffe6f8.toInt()).toShort(),
          (Kj.Vh() xor 0xffff940d.toInt()).toShort()
      ) + token
    Logger2.debug(
        tl_2.Gh(
            "",
            (xj_2.Vh() xor 0xfffff69b.toInt()).toShort(),
            (xj_2.Vh() xor 0xffff98fd.toInt()).toShort()
        ),
        description
    )
    if (!ArrayUtils.isEmptyBytes(token?.mkSalt)) {
      Logger2.debug(tag, Yl.Yh("", (Lz.Vh() xor 0x3bce).toShort()))
      // Holds the token in memory before the keystore work, so a keystore failure below still
      // leaves it set.
      this.token = token
      val keyAlias = run {
        val first = (Kj.Vh() xor 0xffffb438.toInt()).toShort()
        val second = (Kj.Vh() xor 0xffffe05d.toInt()).toShort()
        val codePoints = IntArray(10)
        val reader = Yj("")
        var length = 0
        while (reader.Wd()) {
          val code = reader.od()
          val glyph = rY.ih(code)
          codePoints[length] = glyph.UE(glyph.qE(code) - (first + length) + second)
          length++
        }
        String(codePoints, 0, length)
      }
      // Keystore failure is reported and rethrown, so listeners are not notified and nothing is
      // written.
      val keyFromHWStorage =
        try {
          keyStore.getKey(keyAlias)
        } catch (exception: SDKAndroidKeystoreException) {
          PreferenceErrorReporter.reportMessages(
              context,
              PreferenceErrorListener.PreferenceErrorCode.HW_KEYSTORE_KEY_UNAVAILABLE,
              run {
                val seed = (yz.Vh() xor 0xffffef3d.toInt()).toShort()
                val codePoints = IntArray(54)
                val reader = Yj("")
                var length = 0
                while (reader.Wd()) {
                  val code = reader.od()
                  val glyph = rY.ih(code)
                  codePoints[length] = glyph.UE(glyph.qE(code) - (seed + seed + length))
                  length++
                }
                String(codePoints, 0, length)
              }
          )
          throw exception
        }
      // token is non-null here because the salt check above passed.
      val encryptedSalt = AesGcmCrypto.encrypt(token!!.mkSalt, keyFromHWStorage)
      val prefKey = run {
        val seed = (Kj.Vh() xor 0xfffff643.toInt()).toShort()
        val codePoints = IntArray(12)
        val reader = Yj("")
        var length = 0
        while (reader.Wd()) {
          val code = reader.od()
          val glyph = rY.ih(code)
          codePoints[length] = glyph.UE(seed + length + glyph.qE(code))
          length++
        }
        String(codePoints, 0, length)
      }
      // When encryption yields null, the entry is removed so that an older saved salt cannot be
      // read back in place of this one.
      if (encryptedSalt != null) {
        val scpClass =
          Class.forName(
              run {
                val first = (uA.Vh() xor 0x15be).toShort()
                val second = (uA.Vh() xor 0x698).toShort()
                val codePoints = IntArray(19)
                val reader = Yj("")
                var length = 0
                while (reader.Wd()) {
                  val code = reader.od()
                  val glyph = rY.ih(code)
                  codePoints[length] = glyph.UE(first + length + glyph.qE(code) - second)
                  length++
                }
                String(codePoints, 0, length)
              }
          )
        // Encodes the ciphertext bytes to a string through a class and method named at run time,
        // because the preference stores strings.
        val encodeMethod =
          scpClass.getDeclaredMethod(
              WG.Jh("", (yz.Vh() xor 0xffff8945.toInt()).toShort()),
              ByteArray::class.java,
              Int::class.javaPrimitiveType
          )
        encodeMethod.isAccessible = true
        val encoded =
          try {
            encodeMethod.invoke(null, encryptedSalt, 0)
          } catch (ite: InvocationTargetException) {
            throw ite.cause ?: ite
          }
        // The string is saved under the key built above. waitForToken reads its entry back and
        // decodes it.
        prefs.edit().putString(prefKey, encoded as String).apply()
        Logger2.debug(
            tag,
            run {
              val first = (yz.Vh() xor 0xfffffa1f.toInt()).toShort()
              val second = (yz.Vh() xor 0xfffff471.toInt()).toShort()
              val codePoints = IntArray(29)
              val reader = Yj("")
              var length = 0
              while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codePoints[length] = glyph.UE(glyph.qE(code) - (first + length) - second)
                length++
              }
              String(codePoints, 0, length)
            }
        )
      } else {
        prefs.edit().remove(prefKey).apply()
      }
      // Listeners are told about the token only on this success path.
      dispatchToken(token)
      return true
    }
    // Reached only for an empty salt, so the result is just storeSession's result.
    return stored
  }

  /**
   * With both flags set, the result is true when a token is held or when either stored entry
   * exists. Otherwise only the in-memory token or EncryptedRS1 counts. For example, with both
   * flags set and only device_credential_auth_session_key saved, the result is true, but with one
   * flag off the same state gives false.
   */
  override fun hasToken(): Boolean {
    val isDeviceCredentialBasedAuthenticationEnabled =
      prefs.getBoolean("useDevicePinForAuthentication", false)
    val isDevicePinBasedAuthenticationConfirmed =
      prefs.getBoolean("device_pin_based_authentication_confirmation", false)

    Logger2.debug(
        "HWBackedTokenStore", "isDeviceCredentialBasedAuthenticationEnabled=${isDeviceCredentialBasedAuthenticationEnabled}"
    )

    // Checking if Device Credential authentication is enabled
    if (isDeviceCredentialBasedAuthenticationEnabled && isDevicePinBasedAuthenticationConfirmed) {
      // The device-credential branch accepts everything the normal branch does, plus the
      // device-credential session entry.
      if (
        // Checking if a token is held in memory
        token != null ||

        // Checking if a device credential session key is stored
        prefs.contains("device_credential_auth_session_key") ||

        // Checking if a session key stored through the hardware key is available
        (prefs.contains("EncryptedRS1"))) {
        return true
      }
      return false
    }

    // Checks if normal user pin based authentication
    return (token != null) || (prefs.contains("EncryptedRS1"))
  }

  override fun addListener(listener: TokenManager.TokenListener) {
    notifier.addListener(listener)
  }

  /**
   * Builds a token from the factory's storage, without a salt, which callers set. The cast throws
   * ClassCastException unless the stored context is an SdkApplication.
   */
  override fun getCurrentToken(): Token {
    val tokenFactory = (context as SdkApplication).getTokenFactory2()
    val keyData = tokenFactory.getKeyData()
    val rs1 = tokenFactory.getStorage().getTimestampValue()
    // Throws NullPointerException when storage has no timestamp value. The exception propagates to
    // every caller.
    val rs1n = rs1!!
    val ks1 = tokenFactory.getStorage().getStringKey(1)
    val iv1 = tokenFactory.getStorage().getStringValue(1)
    val ms = tokenFactory.getStorage().getSaltBytes()
    val rs2 = tokenFactory.getStorage().getKeyBytes()
    val authMetaData: AuthMetaData = tokenFactory.getStorage().getAuthMetaData()
    val ks2 = tokenFactory.getStorage().getStringKey(2)
    val iv2 = tokenFactory.getStorage().getStringValue(2)
    val mkDetails = tokenFactory.getStorage().getIntValue()

    // The arguments are positional, so their order must match the WrappedKeyMaterial constructor.
    return WrappedKeyMaterial(
        keyData,
        rs1n,
        ks1,
        iv1,
        ms,
        rs2,
        authMetaData,
        ks2,
        iv2,
        mkDetails
    )
  }

  /**
   * Reloads the other key material from storage but keeps the current salt. It does nothing when
   * the salt is empty and does not notify listeners.
   */
  override fun refreshToken() {
    val mkSalt = token?.mkSalt
    if (!ArrayUtils.isEmptyBytes(mkSalt)) {
      val sessionToken = getCurrentToken()
      sessionToken.setMkSalt(mkSalt)
      token = sessionToken
    }
  }

  /**
   * Retrieves the session using the device credential key, trying the cipher based
   * session first and the key based session next.
   */
  @Throws(SDKAndroidKeystoreException::class)
  fun getTokenFromDeviceCredentialKey(): Token? {
    // Each precondition that is missing returns null, in this order: flag enabled, flag confirmed,
    // stored holder JSON, then the keystore key.
    val tag = "HWBackedTokenStore"
    Logger2.debug(tag, "getTokenFromDeviceCredentialKey entry!")

    val isDeviceCredentialBasedAuthenticationEnabled =
      prefs.getBoolean("useDevicePinForAuthentication", false)

    if (!isDeviceCredentialBasedAuthenticationEnabled) {
      val reason = ("Device pin based protection not enabled, returning null token")
      Logger2.debug(tag, reason)
      return null
    }

    val isDevicePinBasedAuthenticationConfirmed =
      prefs.getBoolean("device_pin_based_authentication_confirmation", false)

    if (!isDevicePinBasedAuthenticationConfirmed) {
      val reason = ("Device pin based protection not confirmed by user!")
      Logger2.debug(tag, reason)
      return null
    }

    val sessionKeyJson =
      prefs.getString("device_credential_auth_session_key", null)

    if (sessionKeyJson == null) {
      val reason = ("Device credential session key not available!")
      Logger2.info(tag, reason)
      return null
    }

    val gson = Gson()
    // Gson throws JsonSyntaxException on malformed JSON, and this method does not catch it.
    val sessionKeyHolder = gson.fromJson(sessionKeyJson, SessionKeyHolder::class.java)

    // Built before the key is checked, so a storage failure propagates even when the key is
    // missing.
    val sessionToken = getCurrentToken()

    val deviceCredentialKey: Key
    // Keystore errors inside this block become a null result instead of an exception.
    try {
      if (!keyStore.hasKey(("DeviceCredentialProtectionKey"))) {
        Logger2.warn(
            tag, ("Device credential key is not available!")
        )
        return null
      } else {
        val reason = ("Device credential key exists!")
        Logger2.info(tag, reason)
      }

      deviceCredentialKey = keyStore.getKey(("DeviceCredentialProtectionKey"))

      val reason = ("Got device credential key!")
      Logger2.info(tag, reason)
    } catch (exception: SDKAndroidKeystoreException) {
      val reason = ("Exception got while extracting device credential key!")
      Logger2.warn(tag, reason)
      return null
    }

    // Tried in the same order that storeSession writes: cipher first, then key.
    val cipherSession: Token? = loadTokenFromCipher(deviceCredentialKey, sessionKeyHolder, sessionToken)

    if (cipherSession != null) {
      val reason = ("Token retrieved from DeviceCredentialCipher!")
      Logger2.debug(tag, reason)
      token = cipherSession
      return cipherSession
    }

    // The same holder and token are reused. The token was not changed when the cipher path failed.
    val session: Token? = loadTokenFromKey(deviceCredentialKey, sessionKeyHolder, sessionToken)

    if (session != null) {
      val reason = ("Token retrieved from DeviceCredentialKey!")
      Logger2.debug(tag, reason)
      token = session
    }

    Logger2.info(tag, ("Returning session using device credential key operation!"))
    // Null means both paths failed, and the token field is left as it was.
    return session
  }

  /**
   * Compares this boot's start time with the saved one. A first run finds the stored default of 0,
   * so the difference is far above 5000 ms and a reset always happens.
   */
  @Throws(SDKAndroidKeystoreException::class)
  fun resetOnReboot() {
    val tag = "HWBackedTokenStore"
    val thresholdMs = bootCheckThresholdMs
    val currentBootTime = bootTimeMillis()
    val storedBootTime = prefs.getLong("BootTime", 0L)

    // Any wall-clock change of more than the threshold also counts as a reboot, because the boot
    // time is derived from the wall clock.
    if (Math.abs(currentBootTime - storedBootTime) > thresholdMs) {
      // Saves the new boot time and drops EncryptedRS1 in one edit, so the next check in this boot
      // finds a match.
      prefs.edit()
          .putLong("BootTime", bootTimeMillis())
          .remove("EncryptedRS1")
          .apply()

      // Deletes the keystore entry for the alias that init regenerates.
      // device_credential_auth_session_key and DeviceCredentialProtectionKey are not touched here.
      keyStore.deleteEntry("")

      val devicePinBasedAuthenticationEnabled =
        prefs.getBoolean("useDevicePinForAuthentication", false)

      val reason = "devicePinBasedAuthenticationEnabled=${devicePinBasedAuthenticationEnabled}"
      Logger2.info(tag, reason)
      // With device-PIN protection on, the SDK session is also cleared through the data model
      // resolved from Koin.
      if (devicePinBasedAuthenticationEnabled) {
        val resetReason = ("Device pin based protection reset user login")

        Logger2.debug(tag, resetReason)
        val sdkDataModel = KoinSetup.resolve(SDKDataModel::class.java) as SDKDataModel
        sdkDataModel.clearSession()
      }

      Logger2.debug(tag, ("Invalidating HW keystore key"))
    }
  }

  /**
   * Checks that the hardware key is kept inside secure hardware.
   */
  fun keyExists(): Boolean {
    // Returns the keystore manager's secure-hardware check for the alias that init generates. It
    // does not call hasKey.
    return keyStore.isKeyInsideSecureHardware("")
  }

  /**
   * Saves the session using the device credential key.
   */
  @Throws(SDKAndroidKeystoreException::class)
  fun storeSession(token: Token?): Boolean {
    // Mirrors getTokenFromDeviceCredentialKey. The same two flags and the same key must be
    // present, and each missing one returns false instead of throwing.
    val tag = "HWBackedTokenStore"
    val isDeviceCredentialBasedAuthenticationEnabled =
      prefs.getBoolean("useDevicePinForAuthentication", false)

    if (!isDeviceCredentialBasedAuthenticationEnabled) {
      val reason = ("Device pin based protection not enabled!")
      Logger2.debug(tag, reason)
      return false
    }

    val isDevicePinBasedAuthenticationConfirmed =
      prefs.getBoolean("device_pin_based_authentication_confirmation", false)

    if (!isDevicePinBasedAuthenticationConfirmed) {
      val reason = ("Device pin based protection not confirmed by user!")
      Logger2.debug(tag, reason)
      return false
    }

    val deviceCredentialKey: Key
    try {
      if (!keyStore.hasKey(("DeviceCredentialProtectionKey"))) {
        Logger2.warn(
            tag,
            ("Device credential key is not available!")
        )
        return false
      }
      deviceCredentialKey = keyStore.getKey(("DeviceCredentialProtectionKey"))
      Logger2.debug(tag, ("Got device credential key for storing session!"))
    } catch (exception: SDKAndroidKeystoreException) {
      val reason = ("SDKAndroidKeystoreException got")
      Logger2.debug(tag, reason)
      return false
    }

    // If the cipher write throws, for example on a null token, it returns false and the key write
    // is tried. The token field changes only when one of them succeeds.
    if (storeWithCipher(deviceCredentialKey, token)) {
      val reason = ("Stored the session with Cipher!")
      Logger2.debug(tag, reason)
      this.token = token
    } else if (storeWithKey(deviceCredentialKey, token)) {
      val reason = ("Stored the session with devicecredential key!")
      Logger2.debug(tag, reason)
      this.token = token
    } else {
      return false
    }

    return true
  }

  /**
   * Stores the session using device credential cipher.
   */
  fun storeWithCipher(deviceCredentialKey: Key, token: Token?): Boolean {
    // The preference key and log tag are built at run time.
    val encryptedSessionKey =
      Gz.zh("", (uA.Vh() xor 0x4811).toShort())
    val tag =
      Ql.Wh(
          "",
          (Qs.Vh() xor 0xffffe040.toInt()).toShort(),
          (Qs.Vh() xor 0xffffbd61.toInt()).toShort()
      )
    try {
      var iv = ByteArray(12)
      // A previously saved holder decides the length of the IV buffer. Its bytes are reused when
      // present, otherwise a 12-byte array is used, and the line after the existing comment
      // overwrites every byte.
      val cachedSessionKey = prefs.getString(encryptedSessionKey, null)
      if (cachedSessionKey != null) {
        val sessionKeyPie = run {
          val seed = (Kj.Vh() xor 0xfffffa69.toInt()).toShort()
          val codePoints = IntArray(32)
          val reader = Yj("")
          var length = 0
          while (reader.Wd()) {
            val code = reader.od()
            val glyph = rY.ih(code)
            codePoints[length] = glyph.UE((seed.toInt() xor length) + glyph.qE(code))
            length++
          }
          String(codePoints, 0, length)
        }
        Logger2.debug(tag, sessionKeyPie)
        val tempKeyHolder =
          Gson().fromJson(cachedSessionKey, SessionKeyHolder::class.java)
        val keyHolderBytes = tempKeyHolder.getKeyBytes()
        if (keyHolderBytes != null) {
          val sessionKeyPie1 = WG.qh("", (Lz.Vh() xor 0x47eb).toShort())
          Logger2.debug(tag, sessionKeyPie1)
          iv = keyHolderBytes
        } else {
          val sessionKeyPie2 =
            yG.fh(
                "",
                (dY.Vh() xor 0xffffb70a.toInt()).toShort(),
                (dY.Vh() xor 0xffffc153.toInt()).toShort()
            )
          Logger2.debug(tag, sessionKeyPie2)
        }
      } else {
        Logger2.debug(
            tag,
            run {
              val seed = (Kj.Vh() xor 0xffffe95e.toInt()).toShort()
              val codePoints = IntArray(50)
              val reader = Yj("")
              var length = 0
              while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codePoints[length] = glyph.UE(glyph.qE(code) - (seed + length))
                length++
              }
              String(codePoints, 0, length)
            }
        )
      }
      // GCM needs a fresh IV for each encryption under the same key; the holder stores it.
      SecureRandom().nextBytes(iv)
      val cipher =
        AesGcmCrypto.createCipher(Cipher.ENCRYPT_MODE, deviceCredentialKey, iv)
      val iv1 =
        kl_2.lh(
            "",
            (Sj.Vh() xor 0xffff8a95.toInt()).toShort(),
            (Sj.Vh() xor 0xffffb000.toInt()).toShort()
        )
      Logger2.debug(tag, iv1)
      // A null token throws here. The catch turns that into false, and storeSession then tries
      // storeWithKey.
      val encryptedMK = cipher.doFinal(token!!.mkSalt)
      val loadedSession =
        tl_2.Gh(
            "",
            (dY.Vh() xor 0xffffa1de.toInt()).toShort(),
            (dY.Vh() xor 0xffff921d.toInt()).toShort()
        )
      Logger2.info(tag, loadedSession)

      // Loads a class by a name built at run time and calls its (ByteArray, int) method statically
      // to turn the ciphertext into a string.
      val scpClass =
        Class.forName(
            run {
              val seed = (uA.Vh() xor 0x6e23).toShort()
              val codePoints = IntArray(19)
              val reader = Yj("")
              var length = 0
              while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codePoints[length] = glyph.UE(seed + seed + length + glyph.qE(code))
                length++
              }
              String(codePoints, 0, length)
            }
        )
      val method =
        scpClass.getDeclaredMethod(
            run {
              val first = (Kj.Vh() xor 0xffffedd1.toInt()).toShort()
              val second = (Kj.Vh() xor 0xfffff012.toInt()).toShort()
              val codePoints = IntArray(14)
              val reader = Yj("")
              var length = 0
              while (reader.Wd()) {
                val code = reader.od()
                val glyph = rY.ih(code)
                codePoints[length] = glyph.UE(glyph.qE(code) - (first + length) + second)
                length++
              }
              String(codePoints, 0, length)
            },
            ByteArray::class.java,
            Int::class.javaPrimitiveType
        )
      method.isAccessible = true
      val output =
        try {
          method.invoke(null, encryptedMK, 0)
        } catch (ite: InvocationTargetException) {
          throw ite.cause ?: ite
        }
      output as String

      Logger2.info(tag, Yl.yh("", (Sj.Vh() xor 0xffffadbb.toInt()).toShort()))
      // The holder pairs the encoded ciphertext with cipher.iv. loadTokenFromCipher needs both to
      // decrypt.
      prefs.edit().putString(encryptedSessionKey, Gson().toJson(SessionKeyHolder(output, cipher.iv))).apply()

      return true
    } catch (e: Exception) {
      val reason = tl_2.jh("", (yz.Vh() xor 0xffff885e.toInt()).toShort()) + e
      Logger2.debug(tag, reason)
    }
    // Reached only through the catch. Every failure returns false instead of throwing.
    return false
  }

  /**
   * Stores the session encrypted with the device credential key.
   */
  fun storeWithKey(
    deviceCredentialKey: Key,
    token: Token?
  ): Boolean {
    // The tag and mode message are built at run time and only logged.
    val tag =
      uG.Fh(
          "",
          (dY.Vh() xor 0xffffdcfa.toInt()).toShort(),
          (dY.Vh() xor 0xfffff318.toInt()).toShort()
      )
    val mode =
      tl_2.Ih("", (uA.Vh() xor 0x43fc).toShort(), (uA.Vh() xor 0x7b6e).toShort())
    try {
      Logger2.debug(tag, mode)
      // AesGcmCrypto.encrypt is the counterpart of the decrypt in loadTokenFromKey, so no separate
      // IV is stored.
      val output =
        AesGcmCrypto.encrypt(token!!.mkSalt, deviceCredentialKey)
      Logger2.debug(
          tag,
          run {
            val seed = (Qs.Vh() xor 0xffff8bf1.toInt()).toShort()
            val codePoints = IntArray(28)
            val reader = Yj("")
            var length = 0
            while (reader.Wd()) {
              val code = reader.od()
              val glyph = rY.ih(code)
              val table = Gz.Vh
              codePoints[length] =
                glyph.UE((table[length % table.size].toInt() xor (seed + seed + length)) + glyph.qE(code))
              length++
            }
            String(codePoints, 0, length)
          }
      )

      // Encodes the ciphertext bytes to a string through a class and method named at run time.
      val scpClass =
        Class.forName(Gz.zh("", (Qs.Vh() xor 0xffffc4b4.toInt()).toShort()))
      val method =
        scpClass.getDeclaredMethod(
            Ql.Wh(
                "",
                (yz.Vh() xor 0xffffddf2.toInt()).toShort(),
                (yz.Vh() xor 0xffffe481.toInt()).toShort()
            ),
            ByteArray::class.java,
            Int::class.javaPrimitiveType
        )
      method.isAccessible = true
      val encoded =
        try {
          method.invoke(null, output, 0)
        } catch (ite: InvocationTargetException) {
          throw ite.cause ?: ite
        }
      encoded as String
      // The preference key is built at run time, and the holder's second argument is null because
      // this path keeps no separate IV.
      prefs
          .edit()
          .putString(
              run {
                val first = (Kj.Vh() xor 0xffffba30.toInt()).toShort()
                val second = (Kj.Vh() xor 0xffff9b57.toInt()).toShort()
                val codePoints = IntArray(34)
                val reader = Yj("")
                var length = 0
                while (reader.Wd()) {
                  val code = reader.od()
                  val glyph = rY.ih(code)
                  codePoints[length] = glyph.UE(first + length + glyph.qE(code) + second)
                  length++
                }
                String(codePoints, 0, length)
              },
              Gson().toJson(SessionKeyHolder(encoded, null))
          )
          .apply()

      Logger2.info(
          tag, uG.Lh("", (uA.Vh() xor 0x69c5).toShort())
      )
      return true
    } catch (exception: Exception) {
      Logger2.debug(
          tag,
          WG.qh("", (dY.Vh() xor 0xffff9da4.toInt()).toShort()) + exception
      )
    }
    // Reached only through the catch. Any failure gives false.
    return false
  }

  /**
   * Creates the shared instance at most once, using a lock on the class object with a check both
   * outside and inside it.
   */
  class Factory2 {
    fun createInstance(context: Context, looper: Looper): HwBackedTokenStore {
      if (getInstance() == null) {
        synchronized(HwBackedTokenStore::class) {
          // The second check stops a thread that waited on the lock from replacing an instance
          // another thread has just created.
          if (getInstance() == null) {
            // Loads a class by a name built at run time and calls a public no-argument method on
            // the given context. The result, cast to Context, becomes the store's context.
            val scpClass =
              Class.forName(
                  run {
                    val first = (Sj.Vh() xor 0xfffff796.toInt()).toShort()
                    val second = (Sj.Vh() xor 0xffffd118.toInt()).toShort()
                    val codePoints = IntArray(23)
                    val reader = Yj("")
                    var length = 0
                    while (reader.Wd()) {
                      val code = reader.od()
                      val glyph = rY.ih(code)
                      codePoints[length] = glyph.UE(glyph.qE(code) - (first + length) + second)
                      length++
                    }
                    String(codePoints, 0, length)
                  }
              )
            val method = scpClass.getMethod(Yl.yh("", (Sj.Vh() xor 0xffffc6e2.toInt()).toShort()))
            method.isAccessible = true
            val baseContext =
              try {
                method.invoke(context)
              } catch (ite: InvocationTargetException) {
                // Unwrapped so the real cause reaches the caller of obtain.
                throw ite.cause ?: ite
              }
            setInstance(
              HwBackedTokenStore(
                baseContext as Context,
                looper
              )
            )
          }
        }
      }

      // Non-null here, because either an instance already existed or one was just set. Later calls
      // ignore their context and looper arguments.
      return getInstance()!!
    }
  }

  companion object {
    /**
     * The shared instance. setInstance can replace it or set it to null, and the next obtain then
     * builds a new one.
     */
    private var instance: HwBackedTokenStore? = null

    /**
     * One factory shared by every obtain call.
     */
    private val factory = Factory2()

    @JvmStatic
    fun getInstance(): HwBackedTokenStore? {
      return instance
    }

    @JvmStatic
    fun setInstance(instance: HwBackedTokenStore?) {
      this.instance = instance
    }

    /**
     * Entry point for callers. It returns the existing instance or creates the first one with the
     * given context and looper.
     */
    @JvmStatic
    fun obtain(
      context: Context,
      looper: Looper
    ): HwBackedTokenStore {
      return factory.createInstance(context, looper)
    }
  }
}
