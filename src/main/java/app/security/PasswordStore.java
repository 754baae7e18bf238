/*
 * Keeps a database password in shared preferences and in a backup file, and creates one when
 * neither yields a value. getPassword locks the instance and, if no password is cached, goes
 * through fetchPassword into resolvePassword. resolvePassword first tries the preference value,
 * then readStoredPassword (another preference read, then the backup file). If all of these fail,
 * it generates sixteen random bytes and saves them with storePassword, which commits two
 * preference entries and only then calls writeBackup. Every name, class, method and message is
 * built at runtime from a character source, and the context and preferences are held through weak
 * references, which these methods dereference on each use.
 */
package app.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.storage.databases.PreferenceException;

import app.crypto.EncryptedKeyStore;
import app.database.SecureDbInitializer;
import app.process.ProcessUtils;
import app.util.ArrayUtils;
import app.util.CharByteCodec;
import app.util.IoUtils;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.RandomGenerator;

import keyguard.KeyGuard;

import app.loader.ArchiveScanner;
import app.loader.BlendDecoder;
import app.loader.CharCursor;
import app.loader.DualKeyDecoder;
import app.loader.EntropyGenerator;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MethodLoader;
import app.loader.PairedDecoder;
import app.loader.PreferenceCache;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.SignatureVerifier;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

/**
 * Caches the password in a field. Its decode, generate, store and backup helpers share that field
 * and the two weak references, so they must run on one instance.
 */
class PasswordStore
{
  /**
   * Cached password chars, or null or empty until getPassword loads them. getPassword and
   * resolvePassword both assign it, and getPassword returns this same array.
   */
  private char[] password;
  /**
   * Digest that decryptPassword compares with the SHA-256 of the first eight decoded bytes to
   * choose its decode path. It is set once from emptyBytes.
   */
  private final byte[] expectedDigest = emptyBytes();

  private final String storeName;
  private final String backupName;
  private final String passwordKey;
  private final String checkKey;
  private final String logTag;

  /**
   * Weak reference to the context returned by the constructor's reflective getter. Every later
   * reflective call, error report and random-byte request goes through get(), so the caller must
   * keep that context reachable while the store is in use.
   */
  private final WeakReference contextRef;
  /**
   * Weak reference to the preferences passed in. The read, store and hasPassword paths call get()
   * on it each time, so those preferences must stay reachable too.
   */
  private final WeakReference preferencesRef;

  /**
   * Builds the five string fields in turn, then resolves and weakly holds the context and
   * preferences. Any exception from the reflective lookup or the getter escapes to the caller
   * unchanged.
   */
  PasswordStore(Context paramContext, SharedPreferences paramSharedPreferences)
    throws Throwable
  {
    // Each string in this class comes from the same kind of loop. A CharCursor walks a source,
    // Transform.forCode picks a transform per code point, and decode undoes a key offset that
    // depends on the index i. Here the offset is 3k + i, so with k = 2 the char at i = 1 has 7
    // subtracted. The int array is a fixed buffer, so a source longer than its size (eight here)
    // throws ArrayIndexOutOfBoundsException.
    short nameKey = (short) (LazyRandom.nextInt() ^ 0xFFFFD33C);
    int[] nameChars = new int[8];
    CharCursor nameCursor = new CharCursor("");
    int nameLength = 0;
    while (nameCursor.hasNext()) {
      int charCode = nameCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      nameChars[nameLength] = transform.decode(transform.keyOf(charCode) - (nameKey + nameKey + nameKey + nameLength));
      nameLength++;
    }
    this.storeName = new String(nameChars, 0, nameLength);

    // The offset here is KEY_TABLE[i % table.length] ^ (i * step + base). The table index wraps,
    // so with a four-entry table the char at i = 5 uses entry 1. The casts to short cut the keys
    // to 16 bits, but the arithmetic runs in int.
    short backupBase = (short) (LazyRandom.nextInt() ^ 0xFFFFE333);
    short backupStep = (short) (LazyRandom.nextInt() ^ 0xFFFFFA5B);
    int[] backupChars = new int[10];
    CharCursor backupCursor = new CharCursor("");
    int backupLength = 0;
    while (backupCursor.hasNext()) {
      int charCode = backupCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      int charKey = transform.keyOf(charCode);
      short[] table = StringTables.KEY_TABLE;
      backupChars[backupLength] = transform.decode(charKey - (table[backupLength % table.length] ^ backupLength * backupStep + backupBase));
      backupLength++;
    }
    this.backupName = new String(backupChars, 0, backupLength);

    // Unlike the subtracting loops, this one adds start + i + end to the transform key before
    // decoding. The buffer holds sixteen chars.
    short passwordKeyStart = (short) (SecureEntropy.nextInt2() ^ 0xFFFFF807);
    short passwordKeyEnd = (short) (SecureEntropy.nextInt2() ^ 0xFFFF9F8C);
    int[] passwordKeyChars = new int[16];
    CharCursor passwordKeyCursor = new CharCursor("");
    int passwordKeyLength = 0;
    while (passwordKeyCursor.hasNext()) {
      int charCode = passwordKeyCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      passwordKeyChars[passwordKeyLength] = transform.decode(passwordKeyStart + passwordKeyLength + transform.keyOf(charCode) + passwordKeyEnd);
      passwordKeyLength++;
    }
    this.passwordKey = new String(passwordKeyChars, 0, passwordKeyLength);

    // The check key comes from one static helper call instead of an inline loop, with a 16-bit key
    // derived the same way as the others.
    this.checkKey = ArchiveScanner.decodeXor("", (short) (EntropyGenerator.nextInt() ^ 0xFFFFCBD1));

    // The offset (tagKey ^ i) changes with each index, so the same source char decodes differently
    // at different positions.
    short tagKey = (short) (SignatureVerifier.getShiftKey() ^ 0xFFFFEB6A);
    int[] tagChars = new int[10];
    CharCursor tagCursor = new CharCursor("");
    int tagLength = 0;
    while (tagCursor.hasNext()) {
      int charCode = tagCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      tagChars[tagLength] = transform.decode(transform.keyOf(charCode) - (tagKey ^ tagLength));
      tagLength++;
    }
    this.logTag = new String(tagChars, 0, tagLength);

    // Resolve the context to keep through a reflective no-argument getter.
    Class<?> contextClass = Class.forName(MethodLoader.decodeString("", (short) (SecureEntropy.nextInt2() ^ 0xFFFFC598),
      (short) (SecureEntropy.nextInt2() ^ 0xFFFFC1A8)));
    // Empty arrays describe a call with no parameters, for both the lookup and invoke.
    Class[] noTypes = new Class[0];
    Object[] noArgs = new Object[0];
    // getMethod finds only public methods, including inherited ones, so the getter must be public
    // on the loaded class or a superclass.
    Method contextGetter = contextClass.getMethod(StringTables.shiftDecode("", (short) (SecureSeed.nextInt3() ^ 0xFFFF97DF)), noTypes);
    Object result;
    try {
      // setAccessible lets the call go through even when the member's class is not accessible from
      // here.
      contextGetter.setAccessible(true);
      result = contextGetter.invoke(paramContext, noArgs);
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      // invoke wraps anything the getter throws. Rethrowing the cause shows callers the getter's
      // own exception, which the constructor's throws Throwable allows.
      throw localInvocationTargetException.getCause();
    }
    // The getter must return a Context, or this cast throws ClassCastException.
    Context appContext = (Context) result;
    this.contextRef = new WeakReference<>(appContext);
    this.preferencesRef = new WeakReference<>(paramSharedPreferences);
  }

  /**
   * Returns a new zero-length array on each call, so no two callers share an instance.
   */
  public static byte[] emptyBytes() {
    return new byte[]{};
  }

  /**
   * Makes a new random password. It reports DB_PASSWORD_GENERATED before the bytes exist, so the
   * report is sent even if generation then throws.
   */
  private char[] generatePassword() {
    Logger2.debug("", "");

    PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.DB_PASSWORD_GENERATED, "");

    // Asks for sixteen random bytes and maps each byte to one ISO-8859-1 char (0 to 255), so the
    // password has exactly sixteen chars and converts back to the same bytes.
    char[] chars = CharByteCodec.toCharsIso88591(RandomGenerator.generateRandomBytesWithContext((Context)this.contextRef.get(), (byte)16));
    // The value returned by KeyGuard.storeChars with a count of 100 becomes the password, not the
    // local chars array.
    char[] stored = KeyGuard.storeChars(chars, 100);

    return stored;
  }

  /**
   * Fetches the key provider from the SDK singleton on each call. Nothing is cached here, so each
   * caller uses whatever provider the holder has at that moment.
   */
  private EncryptedKeyStore getCipherHelper() {
    return SDKContextHolder.getInstance().getKeyProvider();
  }

  /**
   * Runs inside the key provider's runWithKey. It tries the stored value first, then the
   * fallbacks, and generates and saves a password only when all of them come up empty. It also
   * writes a backup when a password loads but the backup file is missing.
   */
  private char[] resolvePassword(EncryptedKeyStore paramEncryptedKeyStore)
    throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException
  {
    try
    {
      // The preferences are read once here and used for the main lookup.
      SharedPreferences localSharedPreferences = (SharedPreferences)this.preferencesRef.get();
      // The preference key uses the offset (i * step) ^ base, with the multiply done before the
      // XOR.
      short keyBase = (short) (PreferenceCache.resolve() ^ 0xFFFFFCED);
      short keyStep = (short) (PreferenceCache.resolve() ^ 0xFFFFA5F1);
      int[] keyChars = new int[10];
      CharCursor keyCursor = new CharCursor("");
      int keyLength = 0;
      while (keyCursor.hasNext()) {
        int charCode = keyCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        keyChars[keyLength] = transform.decode(transform.keyOf(charCode) - (keyLength * keyStep ^ keyBase));
        keyLength++;
      }
      // The assignment inside the condition stores the decrypted primary value in the field before
      // the test. The fallback runs only when that value is empty and the database also exists.
      if (ArrayUtils.isEmptyChars(this.password = decryptPassword(localSharedPreferences.getString(new String(keyChars, 0, keyLength), null)))
        && SecureDbInitializer.databaseExists((Context)this.contextRef.get()))
      {
        Context context = (Context)this.contextRef.get();
        // This error code is reported here and again below when the password stays empty while the
        // database exists.
        PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.DB_EXIST_PASS_NULL;
        short messageBase = (short) (SecureSeed.nextInt3() ^ 0xFFFFFB2E);
        short messageStep = (short) (SecureSeed.nextInt3() ^ 0xFFFFF313);
        int[] messageChars = new int[27];
        CharCursor messageCursor = new CharCursor("");
        int messageLength = 0;
        while (messageCursor.hasNext()) {
          int charCode = messageCursor.nextChar();
          Transform transform = Transform.forCode(charCode);
          int charKey = transform.keyOf(charCode);
          short[] table = StringTables.KEY_TABLE;
          // The offset (table[i % len] ^ (2 * base + i * step)) is added to the transform key, not
          // subtracted.
          messageChars[messageLength] = transform.decode((table[messageLength % table.length] ^ messageBase + messageBase + messageLength * messageStep) + charKey);
          messageLength++;
        }
        PreferenceErrorReporter.reportErrors(context, code, new String(messageChars, 0, messageLength));
        // readStoredPassword returns null when the backup also fails, which sends control into the
        // generation branch below.
        this.password = readStoredPassword();
      }
      // This is reached with an empty password after the primary read and any fallback have both
      // failed.
      if (ArrayUtils.isEmptyChars(this.password))
      {
        // hasPassword is true when a stored preference value exists. An existing value that still
        // failed to decrypt gets its own report, separate from the missing-value case.
        if (hasPassword()) {
          PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(),
            PreferenceErrorListener.PreferenceErrorCode.FAILED_TO_DECRYPT_EXISTED_DB_PASS);
        }
        // The warning text uses offset 2k + i, added to the transform key. Its buffer holds up to
        // 69 chars.
        short messageKey = (short) (LazySequence.nextInt() ^ 0x5323);
        int[] messageChars = new int[69];
        CharCursor messageCursor = new CharCursor("");
        int messageLength = 0;
        while (messageCursor.hasNext()) {
          int charCode = messageCursor.nextChar();
          Transform transform = Transform.forCode(charCode);
          messageChars[messageLength] = transform.decode(messageKey + messageKey + messageLength + transform.keyOf(charCode));
          messageLength++;
        }
        String message = new String(messageChars, 0, messageLength);
        // The tag's offset -(start + i) + end is built from two separate 16-bit keys.
        short tagStart = (short) (SecureEntropy.nextInt2() ^ 0xFFFF92D4);
        short tagEnd = (short) (SecureEntropy.nextInt2() ^ 0xFFFFE36D);
        int[] tagChars = new int[10];
        CharCursor tagCursor = new CharCursor("");
        int tagLength = 0;
        while (tagCursor.hasNext()) {
          int charCode = tagCursor.nextChar();
          Transform transform = Transform.forCode(charCode);
          tagChars[tagLength] = transform.decode(transform.keyOf(charCode) - (tagStart + tagLength) + tagEnd);
          tagLength++;
        }
        String tag = new String(tagChars, 0, tagLength);
        Logger2.warn(tag, message);
        // This step runs only when a database file already exists without a usable password,
        // because a new password will not match it.
        if (SecureDbInitializer.databaseExists((Context)this.contextRef.get()))
        {
          // The database exists without a usable password: call the reflective one-argument method on the context.
          Context context = (Context)this.contextRef.get();
          // The single argument is a decoded string. The parameter type list is built separately
          // below from another decoded class name.
          Object[] args = {StringDecoder2.decodeWithShift("", (short) (EntropyGenerator.nextInt() ^ 0xFFFF86E9))};
          Class<?> contextClass = Class.forName(TextCodec.decode("",
            (short) (PreferenceCache.resolve() ^ 0xFFFFBC14)));
          Class[] types = {Class.forName(ArchiveScanner.decodePair("",
            (short) (SecureEntropy.nextInt2() ^ 0xFFFF8849), (short) (SecureEntropy.nextInt2() ^ 0xFFFF9008)))};
          // getMethod needs a public method whose one parameter type matches the class loaded for
          // types.
          Method method = contextClass.getMethod(ReflectionUtil.decodeSubtract("", (short) (EntropyGenerator.nextInt() ^ 0xFFFFCD02)), types);
          try {
            method.setAccessible(true);
            method.invoke(context, args);
          }
          catch (InvocationTargetException localInvocationTargetException)
          {
            throw localInvocationTargetException.getCause();
          }
          // The second warning is logged only after the reflective call returns normally. If it
          // throws, the cause escapes and no new password is generated.
          Logger2.warn(tag,
            TextCodec.decodeWithKeys("",
            (short) (LazyRandom.nextInt() ^ 0xFFFFA444), (short) (LazyRandom.nextInt() ^ 0xFFFF9C2D)));
          PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.DB_EXIST_PASS_NULL);
        }
        // The new password goes into the field before storePassword runs. If storing throws, the
        // field still holds the unsaved password.
        storePassword(paramEncryptedKeyStore, this.password = generatePassword());
      }
      else
      {
        // Write a backup when none exists yet in the directory returned by the reflective getter.
        Context context = (Context)this.contextRef.get();
        // In the success branch, the directory comes from another no-argument reflective getter on
        // the context. It must return a File.
        Class<?> contextClass = Class.forName(StringTables.xorDecode("",
          (short) (EntropyGenerator.nextInt() ^ 0xFFFFD2FA)));
        Class[] noTypes = new Class[0];
        Object[] noArgs = new Object[0];
        Method dirGetter = contextClass.getMethod(StringDecoder2.decodeWithOffset("", (short) (SecureEntropy.nextInt2() ^ 0xFFFFE968)), noTypes);
        Object result;
        try {
          dirGetter.setAccessible(true);
          result = dirGetter.invoke(context, noArgs);
        }
        catch (InvocationTargetException localInvocationTargetException)
        {
          throw localInvocationTargetException.getCause();
        }
        File dir = (File) result;
        // The file name is decoded separately here, and writeBackup decodes its own name. The two
        // must agree for this existence check to stop repeat writes.
        String fileName = StringTables.offsetDecode("", (short) (SecureEntropy.nextInt2() ^ 0xFFFF9930));
        if (!new File(dir, fileName).exists()) {
          // The backup gets the key-transformed ISO-8859-1 bytes of the password. storePassword
          // instead passes a value that has also gone through KeyGuard.storeBytes.
          writeBackup(getCipherHelper().transformKey(CharByteCodec.toBytesIso88591(this.password)));
        }
      }
      // Returns the field, so the caller gets the same array that getPassword caches.
      return this.password;
    }
    catch (Throwable localThrowable)
    {
      // rethrow passes any throwable on unchanged, including checked ones that this method does
      // not declare. The throw keyword only satisfies the compiler, since rethrow never returns.
      throw rethrow(localThrowable);
    }
  }

  /**
   * Turns a stored text value into password chars. A static reflective decoder turns the text into
   * bytes, and the digest of the first eight bytes picks one of two decryption paths. A
   * NullPointerException anywhere in these steps is logged and gives null.
   */
  private char[] decryptPassword(String encoded)
    throws Throwable
  {
    // Primitive int type, needed as the second parameter in both decoder method lookups.
    Class<Integer> intType = int.class;
    short messageBase = (short) (SecureEntropy.nextInt2() ^ 0xFFFFA122);
    short messageStep = (short) (SecureEntropy.nextInt2() ^ 0xFFFFA5EE);
    int[] messageChars = new int[14];
    CharCursor messageCursor = new CharCursor("");
    // Boxed zero, passed as the int second argument to each reflective decode.
    Integer zero = 0;
    int messageLength = 0;
    while (messageCursor.hasNext()) {
      int charCode = messageCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      int charKey = transform.keyOf(charCode);
      short[] table = StringTables.KEY_TABLE;
      messageChars[messageLength] = transform.decode(charKey - (table[messageLength % table.length] ^ messageLength * messageStep + messageBase));
      messageLength++;
    }
    String message = new String(messageChars, 0, messageLength);
    String tag = PairedDecoder.decode("", (short) (LazySequence.nextInt() ^ 0x49CF),
      (short) (LazySequence.nextInt() ^ 0x248F));
    Logger2.debug(tag, message);

    char[] result = null;
    try
    {
      // Holds the first eight decoded bytes. System.arraycopy throws if the decoded array is
      // shorter than eight, and only NullPointerException is caught below.
      byte[] header = new byte[8];
      short decoderKey = (short) (EntropyGenerator.nextInt() ^ 0xFFFFED44);
      int[] decoderChars = new int[19];
      CharCursor decoderCursor = new CharCursor("");
      int decoderLength = 0;
      while (decoderCursor.hasNext()) {
        int charCode = decoderCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        decoderChars[decoderLength] = transform.decode((decoderKey ^ decoderLength) + transform.keyOf(charCode));
        decoderLength++;
      }
      // Class.forName runs the class's static initialisation if it has not run yet.
      Class decoderClass = Class.forName(new String(decoderChars, 0, decoderLength));

      short argTypeKey = (short) (LazySequence.nextInt() ^ 0x5E2F);
      int[] argTypeChars = new int[16];
      CharCursor argTypeCursor = new CharCursor("");
      int argTypeLength = 0;
      while (argTypeCursor.hasNext()) {
        int charCode = argTypeCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        argTypeChars[argTypeLength] = transform.decode(transform.keyOf(charCode) - (argTypeKey ^ argTypeLength));
        argTypeLength++;
      }
      Class[] decodeTypes = new Class[2];
      decodeTypes[0] = Class.forName(new String(argTypeChars, 0, argTypeLength));
      decodeTypes[1] = intType;
      Object[] decodeArgs = new Object[]{encoded, zero};
      String decodeName = MethodLoader.decodeString("", (short) (EntropyGenerator.nextInt() ^ 0xFFFF9F0D), (short) (EntropyGenerator.nextInt() ^ 0xFFFFEAB0));
      // getDeclaredMethod finds any method declared on that class itself, whatever its access, but
      // not inherited ones. setAccessible below allows private ones to be called.
      Method decodeMethod = decoderClass.getDeclaredMethod(decodeName, decodeTypes);
      Object decoded;
      try {
        decodeMethod.setAccessible(true);
        // A null receiver works only because the target method is static.
        decoded = decodeMethod.invoke(null, decodeArgs);
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
        throw localInvocationTargetException.getCause();
      }
      // The first eight decoded bytes pick the format by their digest.
      System.arraycopy((byte[]) decoded, 0, header, 0, 8);
      // A matching digest selects the key store's byte decryption. Any other header falls through
      // to string decryption of the raw text.
      if (Arrays.equals(OpenSSLCryptUtil.getInstance().generateSHA256(header), this.expectedDigest))
      {
        EncryptedKeyStore keyStore = getCipherHelper();
        short bodyDecoderKey = (short) (LazySequence.nextInt() ^ 0x1782);
        int[] bodyDecoderChars = new int[19];
        CharCursor bodyDecoderCursor = new CharCursor("");
        int bodyDecoderLength = 0;
        while (bodyDecoderCursor.hasNext()) {
          int charCode = bodyDecoderCursor.nextChar();
          Transform transform = Transform.forCode(charCode);
          bodyDecoderChars[bodyDecoderLength] = transform.decode(transform.keyOf(charCode) - (bodyDecoderKey + bodyDecoderLength));
          bodyDecoderLength++;
        }
        Class bodyDecoderClass = Class.forName(new String(bodyDecoderChars, 0, bodyDecoderLength));

        short bodyTypeBase = (short) (LazyRandom.nextInt() ^ 0xFFFFD2DD);
        short bodyTypeStep = (short) (LazyRandom.nextInt() ^ 0xFFFF99AF);
        int[] bodyTypeChars = new int[16];
        CharCursor bodyTypeCursor = new CharCursor("");
        int bodyTypeLength = 0;
        while (bodyTypeCursor.hasNext()) {
          int charCode = bodyTypeCursor.nextChar();
          Transform transform = Transform.forCode(charCode);
          bodyTypeChars[bodyTypeLength] = transform.decode(transform.keyOf(charCode) - (bodyTypeLength * bodyTypeStep ^ bodyTypeBase));
          bodyTypeLength++;
        }
        Class[] bodyTypes = new Class[2];
        bodyTypes[0] = Class.forName(new String(bodyTypeChars, 0, bodyTypeLength));
        bodyTypes[1] = intType;
        // The second decoder gets the same original text and zero, not the bytes from the first
        // call.
        Object[] bodyArgs = new Object[]{encoded, zero};

        short bodyNameBase = (short) (PreferenceCache.resolve() ^ 0xFFFF9FC1);
        short bodyNameStep = (short) (PreferenceCache.resolve() ^ 0xFFFFDE6C);
        int[] bodyNameChars = new int[6];
        CharCursor bodyNameCursor = new CharCursor("");
        int bodyNameLength = 0;
        while (bodyNameCursor.hasNext()) {
          int charCode = bodyNameCursor.nextChar();
          Transform transform = Transform.forCode(charCode);
          int charKey = transform.keyOf(charCode);
          short[] table = StringTables.KEY_TABLE;
          bodyNameChars[bodyNameLength] = transform.decode((table[bodyNameLength % table.length] ^ bodyNameBase + bodyNameBase + bodyNameLength * bodyNameStep) + charKey);
          bodyNameLength++;
        }
        Method bodyMethod = bodyDecoderClass.getDeclaredMethod(new String(bodyNameChars, 0, bodyNameLength), bodyTypes);
        Object body;
        try {
          bodyMethod.setAccessible(true);
          body = bodyMethod.invoke(null, bodyArgs);
        }
        catch (InvocationTargetException localInvocationTargetException)
        {
          throw localInvocationTargetException.getCause();
        }
        // The decrypted bytes become chars one to one through ISO-8859-1, which is the reverse of
        // what storePassword and generatePassword do.
        result = CharByteCodec.toCharsIso88591(keyStore.decryptBytes((byte[]) body));
      }
      else
      {
        // The whole stored text goes to decryptString, not the decoded bytes.
        result = getCipherHelper().decryptString(encoded).toCharArray();
      }
    }
    catch (NullPointerException localNullPointerException)
    {
      // Only NullPointerException is handled here. Other failures, such as a missing class or
      // method, escape to the caller.
      short failureKey = (short) (PreferenceCache.resolve() ^ 0xFFFFF42B);
      int[] failureChars = new int[21];
      CharCursor failureCursor = new CharCursor("");
      int failureLength = 0;
      while (failureCursor.hasNext()) {
        int charCode = failureCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        failureChars[failureLength] = transform.decode(failureKey + failureKey + failureLength + transform.keyOf(charCode));
        failureLength++;
      }
      Logger2.info(tag, new String(failureChars, 0, failureLength));
    }
    // Nothing is registered when decryption fails. KeyGuard.storeChars is called with the result,
    // but its return value is not used, and the original array is returned.
    if (result != null) {
      KeyGuard.storeChars(result, 100);
    }
    return result;
  }

  /**
   * Saves a non-empty password. It key-transforms its bytes, writes two encoded forms of the
   * result under two preference keys in one commit, and writes the backup file only after that
   * commit succeeds.
   */
  private void storePassword(EncryptedKeyStore paramEncryptedKeyStore, char[] newPassword)
    throws Throwable
  {
    // The tag's offset is -(start + i) + end, the same scheme as the warning tag in
    // resolvePassword.
    short tagStart = (short) (PreferenceCache.resolve() ^ 0xFFFFAB2E);
    short tagEnd = (short) (PreferenceCache.resolve() ^ 0xFFFFC188);
    int[] tagChars = new int[10];
    CharCursor tagCursor = new CharCursor("");
    Integer zero = 0;
    int tagLength = 0;
    while (tagCursor.hasNext()) {
      int charCode = tagCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      tagChars[tagLength] = transform.decode(transform.keyOf(charCode) - (tagStart + tagLength) + tagEnd);
      tagLength++;
    }
    String tag = new String(tagChars, 0, tagLength);
    short messageKey = (short) (PreferenceCache.resolve() ^ 0xFFFFE520);
    int[] messageChars = new int[14];
    CharCursor messageCursor = new CharCursor("");
    int messageLength = 0;
    while (messageCursor.hasNext()) {
      int charCode = messageCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      messageChars[messageLength] = transform.decode(messageKey + messageKey + messageKey + messageLength + transform.keyOf(charCode));
      messageLength++;
    }
    Logger2.debug(tag, new String(messageChars, 0, messageLength));

    // Check that the current process is the app's own.
    Context context = (Context)this.contextRef.get();
    // The process check calls a no-argument getter on the context, found by a decoded name, and
    // expects a String back.
    Class<?> contextClass = Class.forName(TextCodec.decode("", (short) (SecureSeed.nextInt3() ^ 0xFFFFAF49)));
    Class[] noTypes = new Class[0];
    Object[] noArgs = new Object[0];
    short nameStart = (short) (EntropyGenerator.nextInt() ^ 0xFFFFF343);
    short nameEnd = (short) (EntropyGenerator.nextInt() ^ 0xFFFFB01A);
    int[] nameChars = new int[14];
    CharCursor nameCursor = new CharCursor("");
    int nameLength = 0;
    while (nameCursor.hasNext()) {
      int charCode = nameCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      nameChars[nameLength] = transform.decode(nameStart + nameLength + transform.keyOf(charCode) - nameEnd);
      nameLength++;
    }
    // ProcessUtils.isInProcess takes an array of names. Here it holds only the value the getter
    // returned.
    String[] processNames = new String[1];
    Method nameGetter = contextClass.getMethod(new String(nameChars, 0, nameLength), noTypes);
    Object processName;
    try {
      nameGetter.setAccessible(true);
      processName = nameGetter.invoke(context, noArgs);
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      throw localInvocationTargetException.getCause();
    }
    processNames[0] = (String) processName;
    // Running in another process is only reported. Storing goes on either way.
    if (!ProcessUtils.isInProcess(context, processNames)) {
      PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.NOT_IN_APP_PROCESS);
    }
    // An empty or null password ends the store with PreferenceException before any preference or
    // file is touched.
    if (ArrayUtils.isEmptyChars(newPassword)) {
      String failure = ArchiveScanner.decodeXor("",
        (short) (PreferenceCache.resolve() ^ 0xFFFFFE67));
      throw new PreferenceException(failure);
    }
    // The bytes go through the key store's transformKey and then KeyGuard.storeBytes. The
    // resulting array feeds both preference encodings and the backup.
    byte[] encrypted = KeyGuard.storeBytes(paramEncryptedKeyStore.transformKey(CharByteCodec.toBytesIso88591(newPassword)), 100);
    // A single editor collects both entries, so the commit below applies them together.
    SharedPreferences.Editor editor = ((SharedPreferences)this.preferencesRef.get()).edit();

    short passwordPrefKey = (short) (SecureEntropy.nextInt2() ^ 0xFFFFB09D);
    int[] passwordPrefChars = new int[10];
    CharCursor passwordPrefCursor = new CharCursor("");
    int passwordPrefLength = 0;
    while (passwordPrefCursor.hasNext()) {
      int charCode = passwordPrefCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      int charKey = transform.keyOf(charCode);
      short[] table = StringTables.KEY_TABLE;
      passwordPrefChars[passwordPrefLength] = transform.decode(charKey - (table[passwordPrefLength % table.length] ^ passwordPrefKey + passwordPrefLength));
      passwordPrefLength++;
    }
    // The preference key uses the offset table[i % len] ^ (k + i), subtracted from the transform
    // key.
    String passwordPref = new String(passwordPrefChars, 0, passwordPrefLength);
    Class<?> encoderClass = Class.forName(TextCodec.decodeWithKeys("", (short) (EntropyGenerator.nextInt() ^ 0xFFFFF32A),
      (short) (EntropyGenerator.nextInt() ^ 0xFFFFFECF)));
    Class[] encodeTypes = new Class[2];
    // The chained assignment fills the type array and keeps byte[].class and int.class for the
    // second lookup below.
    Class byteArrayType = encodeTypes[0] = byte[].class;
    Class intType = encodeTypes[1] = int.class;
    // Arguments for a static (byte[], int) method that must return a String, or the cast at
    // putString fails.
    Object[] encodeArgs = {encrypted, zero};
    Method encodeMethod = encoderClass.getDeclaredMethod(StringTables.xorDecode("",
      (short) (PreferenceCache.resolve() ^ 0xFFFFE5AF)), encodeTypes);
    Object encodedPassword;
    try {
      encodeMethod.setAccessible(true);
      encodedPassword = encodeMethod.invoke(null, encodeArgs);
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      throw localInvocationTargetException.getCause();
    }
    editor.putString(passwordPref, (String) encodedPassword);

    // The check entry's key adds (table[i % len] ^ (2k + i)) to the transform key.
    short checkPrefKey = (short) (KeyState.resolveHash() ^ 0x4E18);
    int[] checkPrefChars = new int[14];
    CharCursor checkPrefCursor = new CharCursor("");
    int checkPrefLength = 0;
    while (checkPrefCursor.hasNext()) {
      int charCode = checkPrefCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      int charKey = transform.keyOf(charCode);
      short[] table = StringTables.KEY_TABLE;
      checkPrefChars[checkPrefLength] = transform.decode((table[checkPrefLength % table.length] ^ checkPrefKey + checkPrefKey + checkPrefLength) + charKey);
      checkPrefLength++;
    }
    String checkPref = new String(checkPrefChars, 0, checkPrefLength);
    short checkClassKey = (short) (SecureEntropy.nextInt2() ^ 0xFFFF9516);
    int[] checkClassChars = new int[19];
    CharCursor checkClassCursor = new CharCursor("");
    int checkClassLength = 0;
    while (checkClassCursor.hasNext()) {
      int charCode = checkClassCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      checkClassChars[checkClassLength] = transform.decode(transform.keyOf(charCode) - (checkClassKey + checkClassKey + checkClassKey + checkClassLength));
      checkClassLength++;
    }
    Class<?> checkEncoderClass = Class.forName(new String(checkClassChars, 0, checkClassLength));
    // The same (byte[], int) types and the same encrypted bytes are reused for the check encoding,
    // with a different class and method.
    Class[] checkTypes = {byteArrayType, intType};
    Object[] checkArgs = {encrypted, zero};
    Method checkMethod = checkEncoderClass.getDeclaredMethod(DualKeyDecoder.decode("", (short) (SignatureVerifier.getShiftKey() ^ 0xFFFFBD36),
      (short) (SignatureVerifier.getShiftKey() ^ 0xFFFFB347)), checkTypes);
    Object encodedCheck;
    try {
      checkMethod.setAccessible(true);
      encodedCheck = checkMethod.invoke(null, checkArgs);
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      throw localInvocationTargetException.getCause();
    }
    editor.putString(checkPref, (String) encodedCheck);
    // commit writes synchronously and returns whether it succeeded. The backup is written only for
    // values the preferences accepted.
    if (editor.commit()) {
      writeBackup(encrypted);
      return;
    }
    // A failed commit builds a message of up to sixty chars and throws. No backup is written in
    // that case.
    short failureStart = (short) (LazyRandom.nextInt() ^ 0xFFFFE6F4);
    short failureEnd = (short) (LazyRandom.nextInt() ^ 0xFFFFB85B);
    int[] failureChars = new int[60];
    CharCursor failureCursor = new CharCursor("");
    int failureLength = 0;
    while (failureCursor.hasNext()) {
      int charCode = failureCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      failureChars[failureLength] = transform.decode(failureStart + failureLength + transform.keyOf(charCode) + failureEnd);
      failureLength++;
    }
    String failure = new String(failureChars, 0, failureLength);
    throw new PreferenceException(failure);
  }

  /**
   * Runs resolvePassword with the key store passed in by the provider's runWithKey, and casts what
   * comes back to char[].
   */
  private char[] fetchPassword() {
    Logger2.debug("", "");
    return (char[]) getCipherHelper().runWithKey(keyStore -> resolvePassword(keyStore));
  }

  /**
   * Second-chance recovery. It reads another preference value by its own key and checks its type,
   * then falls back to the backup file. Each failed step is reported, and null is returned when
   * nothing decrypts.
   */
  private char[] readStoredPassword()
    throws Throwable
  {
    Class<Integer> intType = int.class;
    Class byteArrayType = byte[].class;
    // getAll returns a map of every entry, which lets the code check the stored value's type
    // before calling getString.
    Map<String, ?> all = ((SharedPreferences)this.preferencesRef.get()).getAll();
    short prefKeyMask = (short) (SignatureVerifier.getShiftKey() ^ 0xFFFFE30D);
    int[] prefKeyChars = new int[14];
    CharCursor prefKeyCursor = new CharCursor("");
    Integer zero = 0;
    int prefKeyLength = 0;
    while (prefKeyCursor.hasNext()) {
      int charCode = prefKeyCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      prefKeyChars[prefKeyLength] = transform.decode(transform.keyOf(charCode) - (prefKeyMask ^ prefKeyLength));
      prefKeyLength++;
    }
    String prefKey = new String(prefKeyChars, 0, prefKeyLength);
    String stored;
    // A missing entry is reported as UNEXPECTED_NULL_VALUE, and null goes on to decryptPassword.
    if (all.get(prefKey) == null) {
      Context context = (Context)this.contextRef.get();
      PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.UNEXPECTED_NULL_VALUE;
      short messageBase = (short) (PreferenceCache.resolve() ^ 0xFFFFD152);
      short messageStep = (short) (PreferenceCache.resolve() ^ 0xFFFFA545);
      int[] messageChars = new int[26];
      CharCursor messageCursor = new CharCursor("");
      int messageLength = 0;
      while (messageCursor.hasNext()) {
        int charCode = messageCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        messageChars[messageLength] = transform.decode((messageLength * messageStep ^ messageBase) + transform.keyOf(charCode));
        messageLength++;
      }
      PreferenceErrorReporter.reportErrors(context, code, new String(messageChars, 0, messageLength));
      stored = null;
    } else if (((SharedPreferences)this.preferencesRef.get()).getAll().get(prefKey).getClass().equals(String.class)) {
      stored = ((SharedPreferences)this.preferencesRef.get()).getString(prefKey, null);
      // TextUtils.isEmpty is true for both null and "". The empty text is reported but still
      // passed to decryptPassword.
      if (TextUtils.isEmpty(stored)) {
        PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.UNEXPECTED_NULL_VALUE,
          BlendDecoder.decode("", (short) (LazySequence.nextInt() ^ 0x5324),
          (short) (LazySequence.nextInt() ^ 0x1BEB)));
      }
    } else {
      // A value of any non-String type is reported under NO_BACKUP_FOUND and treated as absent.
      Context context = (Context)this.contextRef.get();
      PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.NO_BACKUP_FOUND;
      short messageKey = (short) (SignatureVerifier.getShiftKey() ^ 0xFFFFABCB);
      int[] messageChars = new int[32];
      CharCursor messageCursor = new CharCursor("");
      int messageLength = 0;
      while (messageCursor.hasNext()) {
        int charCode = messageCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        messageChars[messageLength] = transform.decode(transform.keyOf(charCode) - (messageKey + messageLength));
        messageLength++;
      }
      PreferenceErrorReporter.reportErrors(context, code, new String(messageChars, 0, messageLength));
      stored = null;
    }
    // decryptPassword gets null in two of the three branches above. Its result is returned when it
    // is not null.
    char[] restored = decryptPassword(stored);
    if (restored != null) {
      return restored;
    }
    // The report is sent before the backup is tried, so DECRYPTION_FAIL is logged even when the
    // backup then succeeds.
    PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
      TextCodec.decodeMixed("",
      (short) (PreferenceCache.resolve() ^ 0xFFFF99B6), (short) (PreferenceCache.resolve() ^ 0xFFFFD457)));

    // Fall back to the backup file.
    RandomAccessFile file = null;
    try
    {
      Context context = (Context)this.contextRef.get();
      short dirClassKey = (short) (LazyRandom.nextInt() ^ 0xFFFFED92);
      int[] dirClassChars = new int[23];
      CharCursor dirClassCursor = new CharCursor("");
      int dirClassLength = 0;
      while (dirClassCursor.hasNext()) {
        int charCode = dirClassCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        dirClassChars[dirClassLength] = transform.decode(dirClassKey + dirClassKey + dirClassLength + transform.keyOf(charCode));
        dirClassLength++;
      }
      // The class name buffer holds 23 chars, with offset 2k + i added.
      Class<?> contextClass = Class.forName(new String(dirClassChars, 0, dirClassLength));
      Class[] noTypes = new Class[0];
      Object[] noArgs = new Object[0];
      String dirMethodName = ReflectionUtil.decodeTwoKeys("", (short) (KeyState.resolveHash() ^ 0x66F), (short) (KeyState.resolveHash() ^ 0x7808));
      Method dirGetter = contextClass.getMethod(dirMethodName, noTypes);
      Object dirResult;
      try {
        dirGetter.setAccessible(true);
        dirResult = dirGetter.invoke(context, noArgs);
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
        throw localInvocationTargetException.getCause();
      }
      File dir = (File) dirResult;
      // The backup file sits in the directory the getter returned, under a name decoded here. It
      // must match the name that writeBackup writes.
      File backupFile = new File(dir, StringDecoder2.decodeWithShift("",
        (short) (KeyState.resolveHash() ^ 0x38CB)));
      if (!backupFile.exists()) {
        PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.NO_BACKUP_FOUND,
          TextCodec.decode("",
          (short) (PreferenceCache.resolve() ^ 0xFFFFE6CC)));
        // A missing backup returns at once. The file is still null, so the finally block has
        // nothing to close.
        return null;
      }
      short modeStart = (short) (SecureEntropy.nextInt2() ^ 0xFFFFA35F);
      short modeEnd = (short) (SecureEntropy.nextInt2() ^ 0xFFFF84ED);
      int[] modeChars = new int[1];
      CharCursor modeCursor = new CharCursor("");
      int modeLength = 0;
      while (modeCursor.hasNext()) {
        int charCode = modeCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        modeChars[modeLength] = transform.decode(modeStart + modeLength + transform.keyOf(charCode) - modeEnd);
        modeLength++;
      }
      // The mode string is a single char, since its buffer holds one entry.
      file = new RandomAccessFile(backupFile, new String(modeChars, 0, modeLength));

      // The header is read in the same order writeBackup writes it: the password length, then the
      // check length, then an optional id length.
      long passwordLength = file.readLong();
      long checkLength = file.readLong();
      // A storage id at write time added a third length; the file is longer than two lengths and the two bodies.
      if (file.length() > 16 + passwordLength + checkLength) {
        // The third length is read and dropped. For example, with lengths 32 and 24, a file of 72
        // bytes has no id. A file of 100 bytes (24 header + 32 + 24 + 20) is longer than 72, so
        // this long is skipped before the body.
        file.readLong();
      }
      // The length is cast to int. A negative stored length throws NegativeArraySizeException,
      // which is not an IOException and so leaves the method.
      byte[] passwordBytes = new byte[(int) passwordLength];
      // The password bytes start right after the header and are read before the check bytes,
      // matching the write order.
      file.read(passwordBytes);

      // A static (byte[], int) method turns the raw bytes into the text form that decryptPassword
      // expects.
      Class<?> encoderClass = Class.forName(ReflectionUtil.decodeSubtract("",
        (short) (KeyState.resolveHash() ^ 0x4036)));
      Class[] encodeTypes = new Class[]{byteArrayType, intType};
      Object[] encodeArgs = new Object[]{passwordBytes, zero};
      short encodeStart = (short) (SignatureVerifier.getShiftKey() ^ 0xFFFFF356);
      short encodeEnd = (short) (SignatureVerifier.getShiftKey() ^ 0xFFFF9613);
      int[] encodeChars = new int[14];
      CharCursor encodeCursor = new CharCursor("");
      int encodeLength = 0;
      while (encodeCursor.hasNext()) {
        int charCode = encodeCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        encodeChars[encodeLength] = transform.decode(transform.keyOf(charCode) - (encodeStart + encodeLength) - encodeEnd);
        encodeLength++;
      }
      Method encodeMethod = encoderClass.getDeclaredMethod(new String(encodeChars, 0, encodeLength), encodeTypes);
      Object encodedPassword;
      try {
        encodeMethod.setAccessible(true);
        encodedPassword = encodeMethod.invoke(null, encodeArgs);
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
        throw localInvocationTargetException.getCause();
      }
      // A non-null result from the backup's password bytes is returned without reading the check
      // bytes.
      char[] backupPassword = decryptPassword((String) encodedPassword);
      if (backupPassword != null) {
        return backupPassword;
      }
      // The check bytes follow the password bytes directly. When an id is present, its bytes come
      // after these and are never read.
      byte[] checkBytes = new byte[(int) checkLength];
      file.read(checkBytes);

      short expectedKey = (short) (SignatureVerifier.getShiftKey() ^ 0xFFFFCB1E);
      int[] expectedChars = new int[8];
      CharCursor expectedCursor = new CharCursor("");
      int expectedLength = 0;
      while (expectedCursor.hasNext()) {
        int charCode = expectedCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        expectedChars[expectedLength] = transform.decode(transform.keyOf(charCode) - (expectedKey + expectedKey + expectedLength));
        expectedLength++;
      }
      // Reference text compared with the decrypted check value from the file.
      String expectedCheck = new String(expectedChars, 0, expectedLength);
      EncryptedKeyStore keyStore = getCipherHelper();
      Class<?> checkEncoderClass = Class.forName(StringDecoder2.decodeWithOffset("",
        (short) (SecureEntropy.nextInt2() ^ 0xFFFF8BDF)));
      Class[] checkTypes = new Class[]{byteArrayType, intType};
      Object[] checkArgs = new Object[]{checkBytes, zero};
      Method checkMethod = checkEncoderClass.getDeclaredMethod(StringTables.offsetDecode("", (short) (SecureSeed.nextInt3() ^ 0xFFFF857D)), checkTypes);
      Object encodedCheck;
      try {
        checkMethod.setAccessible(true);
        encodedCheck = checkMethod.invoke(null, checkArgs);
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
        throw localInvocationTargetException.getCause();
      }
      // A mismatch is only reported. Either way, control goes on to the final report and a null
      // return.
      if (!expectedCheck.equals(keyStore.decryptString((String) encodedCheck))) {
        PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.COMPARE_MISMATCH,
          DualKeyDecoder.decode("",
          (short) (SecureSeed.nextInt3() ^ 0xFFFFA2D6),
          (short) (SecureSeed.nextInt3() ^ 0xFFFF8042)));
      }
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      // FileNotFoundException is caught before IOException because it is a subclass of it. Both
      // are reported as NO_BACKUP_FOUND.
      PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.NO_BACKUP_FOUND,
        ArchiveScanner.decodeXor("", (short) (EntropyGenerator.nextInt() ^ 0xFFFFF364)));
    }
    catch (IOException localIOException)
    {
      // The exception's message is added to the decoded prefix in the report.
      PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.NO_BACKUP_FOUND,
        PairedDecoder.decode("", (short) (PreferenceCache.resolve() ^ 0xFFFFDDC4),
        (short) (PreferenceCache.resolve() ^ 0xFFFFF9FA)) + localIOException.getMessage());
    }
    finally
    {
      // Runs on every path out of the try, including the early returns, so an opened file is
      // always closed.
      IoUtils.closeQuietly(file);
    }
    // Reached when the backup is missing its password or it would not decrypt. It reports
    // COMPARE_MISMATCH even when the check value matched.
    short mismatchKey = (short) (KeyState.resolveHash() ^ 0x161E);
    int[] mismatchChars = new int[30];
    CharCursor mismatchCursor = new CharCursor("");
    int mismatchLength = 0;
    while (mismatchCursor.hasNext()) {
      int charCode = mismatchCursor.nextChar();
      Transform transform = Transform.forCode(charCode);
      mismatchChars[mismatchLength] = transform.decode(transform.keyOf(charCode) - (mismatchKey ^ mismatchLength));
      mismatchLength++;
    }
    PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.COMPARE_MISMATCH,
      new String(mismatchChars, 0, mismatchLength));
    // Null tells resolvePassword that no stored password could be recovered.
    return null;
  }

  /**
   * Replaces the backup file with a header of lengths followed by the given bytes, an encrypted
   * check value and, when available, the storage id. IO failures are reported, not thrown, and
   * both callers ignore the result.
   */
  private boolean writeBackup(byte[] bytes)
    throws Throwable
  {
    Class<Integer> intType = int.class;
    // The message for a failed close is decoded before the try, so the finally block can log it
    // without decoding anything itself.
    String closeFailure = MethodLoader.decodeString("",
      (short) (SignatureVerifier.getShiftKey() ^ 0xFFFF92DD), (short) (SignatureVerifier.getShiftKey() ^ 0xFFFFC17D));
    String tag = StringTables.shiftDecode("", (short) (EntropyGenerator.nextInt() ^ 0xFFFFAA0D));
    Integer zero = 0;
    // Declared outside the try so that the finally block can close it whether or not opening
    // succeeded.
    RandomAccessFile file = null;
    try
    {
      Context context = (Context)this.contextRef.get();
      Class<?> contextClass = Class.forName(BlendDecoder.decode("",
        (short) (LazySequence.nextInt() ^ 0x3BE4),
        (short) (LazySequence.nextInt() ^ 0x69C7)));
      Class[] noTypes = new Class[0];
      Object[] noArgs = new Object[0];
      short dirNameBase = (short) (LazySequence.nextInt() ^ 0x4AD2);
      short dirNameStep = (short) (LazySequence.nextInt() ^ 0x7012);
      int[] dirNameChars = new int[11];
      CharCursor dirNameCursor = new CharCursor("");
      int dirNameLength = 0;
      while (dirNameCursor.hasNext()) {
        int charCode = dirNameCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        int charKey = transform.keyOf(charCode);
        short[] table = StringTables.KEY_TABLE;
        dirNameChars[dirNameLength] = transform.decode((table[dirNameLength % table.length] ^ dirNameBase + dirNameBase + dirNameLength * dirNameStep) + charKey);
        dirNameLength++;
      }
      // The directory getter name uses offset (table[i % len] ^ (2 * base + i * step)), added to
      // the transform key.
      Method dirGetter = contextClass.getMethod(new String(dirNameChars, 0, dirNameLength), noTypes);
      Object dirResult;
      try {
        dirGetter.setAccessible(true);
        dirResult = dirGetter.invoke(context, noArgs);
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
        throw localInvocationTargetException.getCause();
      }
      File dir = (File) dirResult;

      short fileNameKey = (short) (SignatureVerifier.getShiftKey() ^ 0xFFFFEC9A);
      int[] fileNameChars = new int[16];
      CharCursor fileNameCursor = new CharCursor("");
      int fileNameLength = 0;
      while (fileNameCursor.hasNext()) {
        int charCode = fileNameCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        fileNameChars[fileNameLength] = transform.decode(fileNameKey + fileNameKey + fileNameLength + transform.keyOf(charCode));
        fileNameLength++;
      }
      // The file name buffer holds sixteen chars, and readStoredPassword and resolvePassword must
      // decode the same name.
      File backupFile = new File(dir, new String(fileNameChars, 0, fileNameLength));
      // Any old file is deleted first. Opening an existing file with RandomAccessFile would keep
      // bytes past the new end, and the reader's length test would then see a third length.
      if (backupFile.exists()) {
        backupFile.delete();
      }
      short modeStart = (short) (LazySequence.nextInt() ^ 0x1B6E);
      short modeEnd = (short) (LazySequence.nextInt() ^ 0x2BFE);
      int[] modeChars = new int[2];
      CharCursor modeCursor = new CharCursor("");
      int modeLength = 0;
      while (modeCursor.hasNext()) {
        int charCode = modeCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        modeChars[modeLength] = transform.decode(transform.keyOf(charCode) - (modeStart + modeLength) + modeEnd);
        modeLength++;
      }
      // The mode has two chars. Opening creates the file if the mode allows writing.
      file = new RandomAccessFile(backupFile, new String(modeChars, 0, modeLength));

      // The storage id decides the header layout. When it is null, there is no third length and no
      // id body.
      String storageId = EncryptedKeyStore.getStorageId((Context)this.contextRef.get());
      EncryptedKeyStore keyStore = getCipherHelper();
      // The encrypted form of a fixed decoded text. readStoredPassword decrypts this and compares
      // it with its own reference text.
      String encryptedCheck = keyStore.encryptString(StringDecoder2.decodeWithShift("",
        (short) (SignatureVerifier.getShiftKey() ^ 0xFFFF88C6)));

      // Header: the lengths of the password, the check value and, if present, the storage id.
      file.writeLong(bytes.length);
      short checkClassKey = (short) (KeyState.resolveHash() ^ 0xED8);
      int[] checkClassChars = new int[19];
      CharCursor checkClassCursor = new CharCursor("");
      int checkClassLength = 0;
      while (checkClassCursor.hasNext()) {
        int charCode = checkClassCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        checkClassChars[checkClassLength] = transform.decode(checkClassKey + checkClassLength + transform.keyOf(charCode));
        checkClassLength++;
      }
      // The check's length comes from a static (type, int) method applied to the encrypted text.
      // The same conversion is called again below to write the body.
      Class<?> checkLengthClass = Class.forName(new String(checkClassChars, 0, checkClassLength));
      Class[] checkLengthTypes = new Class[]{Class.forName(ArchiveScanner.decodePair("",
        (short) (SignatureVerifier.getShiftKey() ^ 0xFFFF982C),
        (short) (SignatureVerifier.getShiftKey() ^ 0xFFFFE1F7))), intType};
      // The length header and the body come from two separate calls with the same arguments. Both
      // must return arrays of equal length, or the reader's offsets will not line up.
      Object[] checkLengthArgs = new Object[]{encryptedCheck, zero};
      short checkNameKey = (short) (PreferenceCache.resolve() ^ 0xFFFFD066);
      int[] checkNameChars = new int[6];
      CharCursor checkNameCursor = new CharCursor("");
      int checkNameLength = 0;
      while (checkNameCursor.hasNext()) {
        int charCode = checkNameCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        int charKey = transform.keyOf(charCode);
        short[] table = StringTables.KEY_TABLE;
        checkNameChars[checkNameLength] = transform.decode(charKey
          - (table[checkNameLength % table.length] ^ checkNameKey + checkNameLength));
        checkNameLength++;
      }
      Method checkLengthMethod = checkLengthClass.getDeclaredMethod(new String(checkNameChars, 0, checkNameLength),
        checkLengthTypes);
      Object checkLengthBytes;
      try {
        checkLengthMethod.setAccessible(true);
        checkLengthBytes = checkLengthMethod.invoke(null, checkLengthArgs);
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
        throw localInvocationTargetException.getCause();
      }
      // Second header long, the byte length of the encoded check value.
      file.writeLong(((byte[]) checkLengthBytes).length);
      // A third header long is written only when a storage id exists. The reader detects it from
      // the total file length.
      if (storageId != null) {
        Class<?> idLengthClass = Class.forName(TextCodec.decodeWithKeys("",
          (short) (PreferenceCache.resolve() ^ 0xFFFFA0FA),
          (short) (PreferenceCache.resolve() ^ 0xFFFFEC7A)));
        Class[] idLengthTypes = new Class[]{Class.forName(StringTables.xorDecode("",
          (short) (SecureSeed.nextInt3() ^ 0xFFFFBE68))), intType};
        Object[] idLengthArgs = new Object[]{storageId, zero};
        short idNameKey = (short) (PreferenceCache.resolve() ^ 0xFFFFC8E4);
        int[] idNameChars = new int[6];
        CharCursor idNameCursor = new CharCursor("");
        int idNameLength = 0;
        while (idNameCursor.hasNext()) {
          int charCode = idNameCursor.nextChar();
          Transform transform = Transform.forCode(charCode);
          int charKey = transform.keyOf(charCode);
          short[] table = StringTables.KEY_TABLE;
          idNameChars[idNameLength] = transform.decode((table[idNameLength % table.length]
            ^ idNameKey + idNameKey + idNameLength) + charKey);
          idNameLength++;
        }
        Method idLengthMethod = idLengthClass.getDeclaredMethod(new String(idNameChars, 0, idNameLength),
          idLengthTypes);
        Object idLengthBytes;
        try {
          idLengthMethod.setAccessible(true);
          idLengthBytes = idLengthMethod.invoke(null, idLengthArgs);
        }
        catch (InvocationTargetException localInvocationTargetException)
        {
          throw localInvocationTargetException.getCause();
        }
        // A third header long, so the header is 24 bytes instead of 16.
        file.writeLong(((byte[]) idLengthBytes).length);
      }

      // Bodies follow the header in the same order as their lengths: the password bytes, the check
      // bytes, then the id bytes.
      file.write(bytes);
      Class<?> checkBodyClass = Class.forName(StringTables.offsetDecode("",
        (short) (SignatureVerifier.getShiftKey() ^ 0xFFFF921F)));
      Class[] checkBodyTypes = new Class[]{Class.forName(DualKeyDecoder.decode("",
        (short) (EntropyGenerator.nextInt() ^ 0xFFFFDD31),
        (short) (EntropyGenerator.nextInt() ^ 0xFFFF9051))), intType};
      // Same arguments as the length call above, so that the body and its recorded length come
      // from identical inputs.
      Object[] checkBodyArgs = new Object[]{encryptedCheck, zero};
      short checkBodyStart = (short) (SecureEntropy.nextInt2() ^ 0xFFFFD9D5);
      short checkBodyEnd = (short) (SecureEntropy.nextInt2() ^ 0xFFFFC1AF);
      int[] checkBodyChars = new int[6];
      CharCursor checkBodyCursor = new CharCursor("");
      int checkBodyLength = 0;
      while (checkBodyCursor.hasNext()) {
        int charCode = checkBodyCursor.nextChar();
        Transform transform = Transform.forCode(charCode);
        checkBodyChars[checkBodyLength] = transform.decode(checkBodyStart + checkBodyLength + transform.keyOf(charCode) + checkBodyEnd);
        checkBodyLength++;
      }
      Method checkBodyMethod = checkBodyClass.getDeclaredMethod(new String(checkBodyChars, 0, checkBodyLength),
        checkBodyTypes);
      Object checkBody;
      try {
        checkBodyMethod.setAccessible(true);
        checkBody = checkBodyMethod.invoke(null, checkBodyArgs);
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
        throw localInvocationTargetException.getCause();
      }
      // The check body is written right after the password bytes, where readStoredPassword looks
      // for it.
      file.write((byte[]) checkBody);
      // The id body is written only when the id length was, which keeps the header and bodies
      // consistent.
      if (storageId != null) {
        short idClassKey = (short) (KeyState.resolveHash() ^ 0x1A2D);
        int[] idClassChars = new int[19];
        CharCursor idClassCursor = new CharCursor("");
        int idClassLength = 0;
        while (idClassCursor.hasNext()) {
          int charCode = idClassCursor.nextChar();
          Transform transform = Transform.forCode(charCode);
          idClassChars[idClassLength] = transform.decode((idClassKey ^ idClassLength) + transform.keyOf(charCode));
          idClassLength++;
        }
        Class<?> idBodyClass = Class.forName(new String(idClassChars, 0, idClassLength));
        Class[] idBodyTypes = new Class[]{Class.forName(ReflectionUtil.decodeAdd("",
          (short) (LazySequence.nextInt() ^ 0x649C))), intType};
        Object[] idBodyArgs = new Object[]{storageId, zero};
        short idBodyBase = (short) (PreferenceCache.resolve() ^ 0xFFFF9076);
        short idBodyStep = (short) (PreferenceCache.resolve() ^ 0xFFFFC94E);
        int[] idBodyChars = new int[6];
        CharCursor idBodyCursor = new CharCursor("");
        int idBodyLength = 0;
        while (idBodyCursor.hasNext()) {
          int charCode = idBodyCursor.nextChar();
          Transform transform = Transform.forCode(charCode);
          idBodyChars[idBodyLength] = transform.decode((idBodyLength * idBodyStep ^ idBodyBase) + transform.keyOf(charCode));
          idBodyLength++;
        }
        Method idBodyMethod = idBodyClass.getDeclaredMethod(new String(idBodyChars, 0, idBodyLength),
          idBodyTypes);
        Object idBody;
        try {
          idBodyMethod.setAccessible(true);
          idBody = idBodyMethod.invoke(null, idBodyArgs);
        }
        catch (InvocationTargetException localInvocationTargetException)
        {
          throw localInvocationTargetException.getCause();
        }
        // Last section of the file. The reader's length test counts these bytes but never reads
        // them.
        file.write((byte[]) idBody);
      }
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      // FileNotFoundException comes from the RandomAccessFile constructor when the file cannot be
      // opened. It is reported and the method goes on to return.
      PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.NO_BACKUP_FOUND,
        BlendDecoder.decode("",
        (short) (PreferenceCache.resolve() ^ 0xFFFFECD0), (short) (PreferenceCache.resolve() ^ 0xFFFFA77B)));
    }
    catch (IOException localIOException)
    {
      // Any other IO failure during writing is reported under the same code, so a partly written
      // file can be left behind.
      PreferenceErrorReporter.reportErrors((Context)this.contextRef.get(), PreferenceErrorListener.PreferenceErrorCode.NO_BACKUP_FOUND,
        StringTables.shiftDecode("",
        (short) (KeyState.resolveHash() ^ 0x6629)));
    }
    finally
    {
      // The file is null only if opening failed or was never reached.
      if (file != null) {
        try {
          file.close();
        } catch (IOException localIOException) {
          // A failure to close is only logged, so it cannot replace an exception already leaving
          // the try.
          Logger2.info(tag, closeFailure);
        }
      }
    }
    return true;
  }

  /**
   * Single public entry point for the password. The first call with nothing cached runs the whole
   * load, recover or generate sequence, and later calls return the cached array.
   */
  public char[] getPassword()
  {
    char[] current;
    // Holding the instance lock makes concurrent first calls run the load once. The inner block
    // takes the same reentrant lock again.
    synchronized (this)
    {
      synchronized (this)
      {
        // Any empty or null cached array triggers a reload, so clearing the field's contents
        // forces the next call to load again.
        if (ArrayUtils.isEmptyChars(this.password)) {
          this.password = fetchPassword();
        }
        // The field is copied to a local while still locked, so the return does not read the field
        // again after the lock is released.
        current = this.password;
      }
    }
    // The array is shared, not copied, so changes a caller makes to it show up in later calls and
    // in the cache.
    return current;
  }

  /**
   * Reports whether the preference under this key holds non-empty text. resolvePassword uses it to
   * tell a value that failed to decrypt from one that was never saved.
   */
  public boolean hasPassword()
  {
    // TextUtils.isEmpty treats null and zero-length text the same, so a missing entry and an empty
    // one both give false.
    return !TextUtils.isEmpty(((SharedPreferences)this.preferencesRef.get()).getString("", ""));
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Erasure removes the cast to T at runtime, so the original throwable is thrown unchanged. At
    // a call site with no checked exceptions required, T is inferred as RuntimeException, which
    // lets checked exceptions through.
    throw (T) thrown;
  }
}
