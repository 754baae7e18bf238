/*
 * Keeps a master key in memory, persists wrapped and encoded forms of it through SecureStorage,
 * and uses OpenSSLCryptUtil to encrypt and decrypt strings, byte arrays and files with it. Almost
 * every method is a thin wrapper that passes an integer id and its arguments to a router. dispatch
 * and dispatchStatic reduce the id modulo a value derived from KeyState.resolveHash() and switch
 * on the remainder. dispatch passes cases it does not handle to dispatchCrypto, which passes its
 * own unhandled cases to dispatchKeys. Cases that touch the key bracket their work with lock() and
 * unlock(), and labeled blocks send each exit to the matching unlock. Subclasses supply isValidKey
 * and getFallbackKey, and the inner KeyValidator uses the store's identity to judge a candidate
 * key.
 */
package app.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLHashAlgorithms;
import com.lanrilor.storage.PreferenceErrorListener;

import app.util.ArrayUtils;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.RandomGenerator;
import app.util.StringUtils2;

import keyguard.KeyGuard;

import task.queue.DefaultTasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.MethodLoader;
import app.loader.PairCodec;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringCodec;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;

/**
 * Abstract base whose state is split between per-store fields (key, identity, storage) and static
 * fields shared by every store (tag, appContext, instance). appContext is overwritten by each
 * construction and instance is cleared by the reset cases, so all live stores report errors to the
 * same context and share one instance slot.
 */
public abstract class EncryptedKeyStore {

  private static final String errorPrefix;
  private static final String storeName;
  private static final String keyAlias;
  private static Context appContext;
  /**
   * Log tag passed to Logger2 by nearly every failure path and by the error-reporting case. It is
   * assigned first in the static initializer, so the later initializer steps and every store log
   * under it.
   */
  private static String tag = "";
  /**
   * Shared slot for one store. It is volatile, so a reader on another thread sees a cleared slot.
   * Case 71 also clears it while synchronized on the class, and cases 88 and 89 set it to null
   * when no stored key remains after a rekey.
   */
  protected static volatile EncryptedKeyStore instance;

  static {
    // Each static string comes from a decoder helper given a key short, computed as a generator
    // value XOR a constant; changing either operand changes the resulting string.
    tag = MethodLoader.decodeString("", (short) (LazyRandom.nextInt() ^ 0xffffd3ff), (short) (LazyRandom.nextInt() ^ 0xffffe307));
    keyAlias = StringTables.shiftDecode("", (short) (MersenneTwister.nextInt() ^ 0xffff8633));
    short shiftA = (short) (SecureSeed.nextInt3() ^ 0xffffcf0c);
    short shiftB = (short) (SecureSeed.nextInt3() ^ 0xffffd99a);
    // Character loop used throughout the class. Each code point from the cursor picks its own
    // Transform, and its key value is shifted by an amount that depends on the position cnt and on
    // shiftA and shiftB. The result is converted back to a code point. The array length bounds the
    // output, so input longer than 51 code points would throw ArrayIndexOutOfBoundsException.
    int[] chars = new int[51];
    CharCursor cur = new CharCursor("");
    int cnt = 0;
    while (cur.hasNext()) {
      int ch = cur.nextChar();
      Transform tr = Transform.forCode(ch);
      chars[cnt] = tr.decode(tr.keyOf(ch) - (cnt * shiftB ^ shiftA));
      cnt++;
    }
    // Only the first cnt slots hold output, so the String is built from that prefix rather than
    // the whole array.
    errorPrefix = new String(chars, 0, cnt);
    storeName = ReflectHelper.decodeStr("", (short) (SecureEntropy.nextInt2() ^ 0xffffe95e), (short) (SecureEntropy.nextInt2() ^ 0xffff99cd));
  }

  /**
   * Master key in memory; null until a load case sets it. Case 2 overwrites the array with zeros
   * before nulling the field, so any other holder of the same array also sees zeros. Cases 45 and
   * 46 store a caller-supplied array by reference.
   */
  private byte[] key;
  /**
   * Set at the start of each load case, before any validation, so KeyValidator sees the new
   * identity. The migration cases 34 and 36 later replace it with normalizeIdentity's result once
   * a key is accepted.
   */
  protected String identity;
  /**
   * Backing store for salt, IV, password, version and the initialized flag. It is assigned at the
   * end of the base constructor, so the init calls in the chained constructors can already use it.
   */
  private SecureStorage storage;

  /**
   * Resolves the application context reflectively. It builds a class name and a method name,
   * invokes that no-argument method on the given context, and stores the result in the static
   * appContext. Error reports therefore reach the context of the most recently constructed store.
   * Storage is looked up last, after appContext is set.
   */
  public EncryptedKeyStore(Context context) {
    try {
      short shift = (short) (SecureEntropy.nextInt2() ^ 0xffffc71b);
      // The class name is built with the same per-character scheme as the static initializer; here
      // the offset adds 2*shift plus the position, and the array caps the name at 23 code points.
      int[] chars = new int[23];
      CharCursor cur = new CharCursor("");
      int cnt = 0;
      while (cur.hasNext()) {
        int ch = cur.nextChar();
        Transform tr = Transform.forCode(ch);
        chars[cnt] = tr.decode(shift + shift + cnt + tr.keyOf(ch));
        cnt++;
      }
      Class<?> cls = Class.forName(new String(chars, 0, cnt));
      Class[] paramTypes = new Class[0];
      Object[] args = new Object[0];
      Method method = cls.getMethod(StringDecoder2.decodeWithXor("", (short) (SecureSeed.nextInt3() ^ 0xffffdbc7), (short) (SecureSeed.nextInt3() ^ 0xffff9584)), paramTypes);
      Object obj;
      try {
        // setAccessible lets the call proceed even if the resolved method is not public.
        method.setAccessible(true);
        obj = method.invoke(context, args);
      } catch (InvocationTargetException e) {
        // Unwrapping InvocationTargetException makes the caller see the exception the target
        // method threw, not the reflection wrapper around it.
        throw e.getCause();
      }
      // Static field: each new store replaces the context that every store uses for error
      // reporting.
      appContext = (Context) obj;
      Logger2.debug(tag, ReflectionUtil.decodeShifted("", (short) (SecureEntropy.nextInt2() ^ 0xffff9ba6)));
      storage = getStorage(context);
    } catch (Throwable undeclared) {
      // rethrow passes any Throwable, checked or not, to the caller without declaring it; the
      // throw keyword here only satisfies the compiler.
      throw rethrow(undeclared);
    }
  }

  /**
   * The order matters: the base constructor must have set storage before initialize dispatches its
   * work.
   */
  protected EncryptedKeyStore(Context context, byte[] salt, String identity, String baseIdentity, boolean flag) {
    this(context);
    initialize(context, salt, identity, baseIdentity, flag);
  }

  /**
   * The salt is seeded from keyBlob and salt only when salt is non-null; initWithKeys runs in both
   * cases.
   */
  protected EncryptedKeyStore(byte[] keyBlob, byte[] passcodeBytes, String password, Context context, String salt) {
    this(context);
    if (salt != null) {
      initSalt(keyBlob, salt);
    }
    initWithKeys(keyBlob, passcodeBytes, password);
  }

  /**
   * Same pattern as the previous constructor, but the salt is seeded from passcodeBytes and
   * loading goes through loadWithPassword with the useBase flag.
   */
  protected EncryptedKeyStore(Context context, boolean useBase, byte[] passcodeBytes, String password, String salt) {
    this(context);
    if (salt != null) {
      initSalt(passcodeBytes, salt);
    }
    loadWithPassword(passcodeBytes, password, useBase);
  }

  /**
   * Thin wrapper, like the ones that follow. Each passes a fixed id and its arguments to
   * dispatchStatic or dispatch and casts the returned Object. The id, not the method name, decides
   * which case runs, and a cast that does not match shows up as ClassCastException at the call
   * site.
   */
  public static boolean refreshSession(EncryptedKeyStore store) {
    return (Boolean) dispatchStatic(323283, store);
  }

  private static byte[] generateSalt() {
    return (byte[]) dispatchStatic(5291);
  }

  private static byte[] composeKeyMaterial(String first, byte[] middle, String last) {
    return (byte[]) dispatchStatic(104339, first, middle, last);
  }

  public static OpenSSLCryptUtil getCrypto() {
    // Most crypto calls in the class reach the utility through this accessor; cases 6, 14, 23, 24
    // and 47 call OpenSSLCryptUtil.getInstance() directly.
    return (OpenSSLCryptUtil) dispatchStatic(338925);
  }

  private String getStoredHash() {
    return (String) dispatch(177323);
  }

  public static String loadStoredHash(Context context) {
    return (String) dispatchStatic(192963, context);
  }

  static SecureStorage getStorage(Context context) {
    // Package-visible and static, so the static cases can look up storage for any Context without
    // a store instance.
    return (SecureStorage) dispatchStatic(5297, context);
  }

  private byte[] deriveSalt(String text) {
    return (byte[]) dispatch(239883, text);
  }

  private byte[] getOrCreateSalt(boolean createNew) {
    return (byte[]) dispatch(307653, createNew);
  }

  protected static boolean hasStoredHash(Context context) {
    return (Boolean) dispatchStatic(464044, context);
  }

  private void storeKey(byte[] keyBytes) {
    dispatch(78283, new Object[]{keyBytes});
  }

  private void saveKeyWithSalt(byte[] keyBytes, String saltText) {
    dispatch(26154, keyBytes, saltText);
  }

  private byte[] getOrCreateSeed() {
    return (byte[]) dispatch(83498);
  }

  static byte[] getKeyOf(EncryptedKeyStore store) {
    // Static accessors for the private key field; KeyValidator uses them to swap a store's key
    // temporarily and then restore it.
    return (byte[]) dispatchStatic(427521, store);
  }

  static void setKeyOf(EncryptedKeyStore store, byte[] keyBytes) {
    dispatchStatic(344114, store, keyBytes);
  }

  static String getIdentityOf(EncryptedKeyStore store) {
    // KeyValidator rejects a candidate outright when this returns null.
    return (String) dispatchStatic(166873, store);
  }

  private void lock() {
    // lock() must be paired with unlock() in each case. A new case that returns early after lock()
    // must unlock first, or the lock stays held for every later operation.
    dispatch(401492);
  }

  static void beginOperation(EncryptedKeyStore store) {
    // beginOperation and endOperation bracket the background refresh run by SessionRefreshTask.
    dispatchStatic(333690, store);
  }

  // Implementations of the key operations that need the store lock or the master key.
  private Object dispatchCrypto(int id, Object... args) throws Throwable {
    // Receives the case number already reduced by dispatch. Reducing it again leaves a
    // non-negative remainder unchanged, because it is smaller than the divisor. Exits are grouped:
    // a break out of release unlocks and returns value; a plain break from the switch logs logTag
    // and logMessage and returns null; other cases return directly after unlocking themselves.
    int op = id % (KeyState.resolveHash() ^ 0xb8593bd3);
    // rounds is the count handed to KeyGuard.storeBytes, zero is the int flag passed to the
    // reflective encoder calls, and result is the default answer of case 19.
    Integer rounds = 100;
    Class<Integer> intType = int.class;
    Class byteArrayType = byte[].class;
    boolean result = true;
    Integer zero = 0;
    Object value = null;
    // Breaking out of release jumps to the unlock() and return value at the end, so only cases
    // that have called lock() may use it.
    release: {
      String logTag;
      String logMessage;
      switch (op) {
        case 1:
          {
            // Case 1 runs a caller's Operation while the lock is held and returns its result after
            // unlocking. If the operation throws, the lock is released before the exception
            // propagates.
            Operation operation = (Operation) args[0];
            lock();
            try {
              value = operation.execute(this);
              break release;
            } catch (Throwable e) {
              unlock();
              throw e;
            }
          }
        case 2:
          // Case 2 wipes the in-memory key: zero-fill first, then drop the reference. The null
          // check makes a second call do nothing.
          lock();
          try {
            byte[] current = this.key;
            if (current != null) {
              Arrays.fill(current, (byte) 0);
              this.key = null;
            }
            break release;
          } catch (Throwable e) {
            unlock();
            throw e;
          }
        case 3:
          // Case 3 takes no lock. With no stored key it only logs a debug message; otherwise it
          // asks the crypto utility to create its key store from the master key.
          if (!hasStoredKey()) {
            String tagName = tag;
            short shift = (short) (LazySequence.nextInt() ^ 0xffffb128);
            int[] chars = new int[53];
            CharCursor cur = new CharCursor("");
            int cnt = 0;
            while (cur.hasNext()) {
              int ch = cur.nextChar();
              Transform tr = Transform.forCode(ch);
              chars[cnt] = tr.decode(tr.keyOf(ch) - (shift + cnt));
              cnt++;
            }
            Logger2.debug(tagName, new String(chars, 0, cnt));
            return null;
          }
          getCrypto().createKeyStore(getMasterKey());
          return null;
        case 4:
          {
            // Case 4 holds the lock only long enough to check for a stored key and fetch the
            // master key; decryption runs unlocked. The finally block also releases the lock on
            // the early null return.
            String text = (String) args[0];
            lock();
            byte[] masterKey;
            try {
              if (!hasStoredKey()) {
                return null;
              }
              masterKey = getMasterKey();
            } finally {
              unlock();
            }
            if (masterKey != null) {
              return decodeAndDecrypt(text, masterKey);
            }
            return null;
          }
        case 5:
          {
            // Case 5 is the string form of case 4. A null text or a missing key yields null
            // without decrypting, and the decrypted bytes become a String in the platform default
            // charset.
            String text = (String) args[0];
            lock();
            byte[] masterKey;
            try {
              if (hasStoredKey() && text != null) {
                masterKey = getMasterKey();
              } else {
                masterKey = null;
              }
            } finally {
              unlock();
            }
            if (masterKey != null && masterKey.length > 0) {
              try {
                byte[] decrypted = decodeAndDecrypt(text, masterKey);
                if (decrypted != null) {
                  return new String(decrypted);
                }
                return null;
              } catch (Exception e) {
                // The failure message is set here, and the plain break leaves the switch for the
                // shared Logger2.error call and null return; the finally above has already
                // released the lock.
                logTag = tag;
                logMessage = PairCodec.decode("", (short) (MersenneTwister.nextInt() ^ 0xfffff7ef), (short) (MersenneTwister.nextInt() ^ 0xffffc63e));
                break;
              }
            }
            return null;
          }
        case 6:
          {
            // Case 6 decrypts a byte array with the same lock-then-release pattern; an exception
            // is logged and null is returned instead of propagating it.
            byte[] encrypted = (byte[]) args[0];
            lock();
            byte[] masterKey;
            try {
              if (hasStoredKey() && encrypted != null) {
                masterKey = getMasterKey();
              } else {
                masterKey = null;
              }
            } finally {
              unlock();
            }
            if (masterKey != null && masterKey.length > 0) {
              try {
                return OpenSSLCryptUtil.getInstance().decryptByte(encrypted, masterKey);
              } catch (Exception e) {
                logTag = tag;
                short shift = (short) (KeyState.resolveHash() ^ 0x7c8a);
                short shift2 = (short) (KeyState.resolveHash() ^ 0x4add);
                int[] chars = new int[20];
                CharCursor cur = new CharCursor("");
                int cnt = 0;
                while (cur.hasNext()) {
                  int ch = cur.nextChar();
                  Transform tr = Transform.forCode(ch);
                  int code = tr.keyOf(ch);
                  short[] table = StringTables.table;
                  chars[cnt] = tr.decode((table[cnt % table.length] ^ shift + shift + cnt * shift2) + code);
                  cnt++;
                }
                logMessage = new String(chars, 0, cnt);
                break;
              }
            }
            return null;
          }
        case 7:
          {
            // Case 7 decrypts a file. Unlike the later file cases, it releases the lock before
            // decryptFile runs, so the file work does not hold up other key operations. With no
            // stored key it logs and exits through release.
            File source = (File) args[0];
            File target = (File) args[1];
            lock();
            String tagName;
            Throwable error;
            notStored: {
              byte[] masterKey;
              try {
                if (!hasStoredKey()) {
                  tagName = tag;
                  // Leaving notStored skips the decryption and falls to the debug log below, still
                  // holding the lock until the release exit.
                  break notStored;
                }
                masterKey = getMasterKey();
              } catch (Throwable e) {
                error = e;
                unlock();
                throw error;
              }
              unlock();
              getCrypto().decryptFile(source, target, masterKey);
              return null;
            }
            String message = ReflectionUtil.decodeRotated("", (short) (SecureEntropy.nextInt2() ^ 0xffffbd7b));
            try {
              Logger2.debug(tagName, message);
              break release;
            } catch (Throwable e) {
              error = e;
            }
            unlock();
            throw error;
          }
        case 8:
          {
            // Cases 8, 9 and 10 pass the master key to cipherFile in three forms: a String in the
            // default charset, a String from StringUtils2.decodeUtf8, and the raw bytes. All three
            // pass mode 0 and hold the lock during the file work. Cases 16, 17 and 18 repeat the
            // same three forms with mode 1.
            File source = (File) args[0];
            File target = (File) args[1];
            lock();
            String tagName;
            Throwable error;
            try {
              if (hasStoredKey()) {
                getCrypto().cipherFile(source, target, new String(getMasterKey()), 0);
                break release;
              }
              tagName = tag;
            } catch (Throwable e) {
              error = e;
              unlock();
              throw error;
            }
            String message = StringDecoder2.decodeWithXor("", (short) (LazySequence.nextInt() ^ 0xffffeb83), (short) (LazySequence.nextInt() ^ 0xffffbe2a));
            try {
              Logger2.debug(tagName, message);
              break release;
            } catch (Throwable e) {
              error = e;
            }
            unlock();
            throw error;
          }
        case 9:
          {
            File source = (File) args[0];
            File target = (File) args[1];
            lock();
            String tagName;
            Throwable error;
            try {
              if (hasStoredKey()) {
                // UTF-8 variant of case 8's key string.
                getCrypto().cipherFile(source, target, StringUtils2.decodeUtf8(getMasterKey()), 0);
                break release;
              }
              tagName = tag;
            } catch (Throwable e) {
              error = e;
              unlock();
              throw error;
            }
            short shift = (short) (MersenneTwister.nextInt() ^ 0xffffc565);
            int[] chars = new int[49];
            CharCursor cur = new CharCursor("");
            int cnt = 0;
            while (cur.hasNext()) {
              int ch = cur.nextChar();
              Transform tr = Transform.forCode(ch);
              chars[cnt] = tr.decode(shift + shift + shift + cnt + tr.keyOf(ch));
              cnt++;
            }
            String message = new String(chars, 0, cnt);
            try {
              Logger2.debug(tagName, message);
              break release;
            } catch (Throwable e) {
              error = e;
            }
            unlock();
            throw error;
          }
        case 10:
          {
            File source = (File) args[0];
            File target = (File) args[1];
            lock();
            String tagName;
            Throwable error;
            try {
              if (hasStoredKey()) {
                // Raw-bytes variant: the key is passed without any String conversion.
                getCrypto().cipherFile(source, target, getMasterKey(), 0);
                break release;
              }
              tagName = tag;
            } catch (Throwable e) {
              error = e;
              unlock();
              throw error;
            }
            short shift = (short) (MersenneTwister.nextInt() ^ 0xffff8d72);
            int[] chars = new int[49];
            CharCursor cur = new CharCursor("");
            int cnt = 0;
            while (cur.hasNext()) {
              int ch = cur.nextChar();
              Transform tr = Transform.forCode(ch);
              chars[cnt] = tr.decode(shift + cnt + tr.keyOf(ch));
              cnt++;
            }
            String message = new String(chars, 0, cnt);
            try {
              Logger2.debug(tagName, message);
              break release;
            } catch (Throwable e) {
              error = e;
            }
            unlock();
            throw error;
          }
        case 11:
          {
            // Case 11 encrypts text.getBytes() under the lock. With no stored key, value stays
            // null and null is returned after unlocking. A null text throws inside the try, which
            // unlocks and rethrows.
            String text = (String) args[0];
            lock();
            try {
              if (hasStoredKey()) {
                byte[] masterKey = getMasterKey();
                value = encryptToString(text.getBytes(), masterKey);
              }
              break release;
            } catch (Throwable e) {
              unlock();
              throw e;
            }
          }
        case 12:
          {
            // Case 12 is the byte-array counterpart of case 11, with encryptToEncodedString as the
            // encoder.
            byte[] plain = (byte[]) args[0];
            lock();
            try {
              if (hasStoredKey()) {
                value = encryptToEncodedString(plain, getMasterKey());
              }
              break release;
            } catch (Throwable e) {
              unlock();
              throw e;
            }
          }
        case 13:
          {
            // Case 13 takes no lock and makes no stored-key check before fetching the master key;
            // a null text returns null at once.
            String text = (String) args[0];
            if (text == null) {
              return null;
            }
            return encryptToEncodedString(text.getBytes(), getMasterKey());
          }
        case 14:
          {
            // Case 14 encrypts bytes with the same pattern as case 6; a null input or a missing
            // key returns null.
            byte[] plain = (byte[]) args[0];
            lock();
            byte[] masterKey;
            try {
              if (hasStoredKey() && plain != null) {
                masterKey = getMasterKey();
              } else {
                masterKey = null;
              }
            } finally {
              unlock();
            }
            if (masterKey != null && masterKey.length > 0) {
              try {
                return OpenSSLCryptUtil.getInstance().encryptByte(plain, masterKey);
              } catch (Exception e) {
                logTag = tag;
                logMessage = StringCodec.decodePair("", (short) (LazySequence.nextInt() ^ 0xffffa3c5), (short) (LazySequence.nextInt() ^ 0xffffa0be));
                break;
              }
            }
            return null;
          }
        case 15:
          {
            // Case 15 encrypts a file without passing a key and without the lock; only the
            // stored-key check guards it.
            File source = (File) args[0];
            File target = (File) args[1];
            if (!hasStoredKey()) {
              String tagName = tag;
              short shift = (short) (SecureSeed.nextInt3() ^ 0xffffca47);
              int[] chars = new int[49];
              CharCursor cur = new CharCursor("");
              int cnt = 0;
              while (cur.hasNext()) {
                int ch = cur.nextChar();
                Transform tr = Transform.forCode(ch);
                int code = tr.keyOf(ch);
                short[] table = StringTables.table;
                chars[cnt] = tr.decode(code - (table[cnt % table.length] ^ shift + cnt));
                cnt++;
              }
              Logger2.debug(tagName, new String(chars, 0, cnt));
              return null;
            }
            getCrypto().encryptFile(source, target);
            return null;
          }
        case 16:
          {
            // Mode 1 counterparts of cases 8, 9 and 10 follow, again with the lock held across
            // cipherFile.
            File source = (File) args[0];
            File target = (File) args[1];
            lock();
            String tagName;
            Throwable error;
            try {
              if (hasStoredKey()) {
                getCrypto().cipherFile(source, target, new String(getMasterKey()), 1);
                break release;
              }
              tagName = tag;
            } catch (Throwable e) {
              error = e;
              unlock();
              throw error;
            }
            String message = ReflectHelper.decodePair("", (short) (KeyState.resolveHash() ^ 0x151f), (short) (KeyState.resolveHash() ^ 0x6c76));
            try {
              Logger2.debug(tagName, message);
              break release;
            } catch (Throwable e) {
              error = e;
            }
            unlock();
            throw error;
          }
        case 17:
          {
            File source = (File) args[0];
            File target = (File) args[1];
            lock();
            String tagName;
            Throwable error;
            try {
              if (hasStoredKey()) {
                getCrypto().cipherFile(source, target, StringUtils2.decodeUtf8(getMasterKey()), 1);
                break release;
              }
              tagName = tag;
            } catch (Throwable e) {
              error = e;
              unlock();
              throw error;
            }
            short shift = (short) (EntropyGenerator.nextInt() ^ 0xffffdf3f);
            int[] chars = new int[51];
            CharCursor cur = new CharCursor("");
            int cnt = 0;
            while (cur.hasNext()) {
              int ch = cur.nextChar();
              Transform tr = Transform.forCode(ch);
              chars[cnt] = tr.decode(tr.keyOf(ch) - (shift + shift + cnt));
              cnt++;
            }
            String message = new String(chars, 0, cnt);
            try {
              Logger2.debug(tagName, message);
              break release;
            } catch (Throwable e) {
              error = e;
            }
            unlock();
            throw error;
          }
        case 18:
          {
            File source = (File) args[0];
            File target = (File) args[1];
            lock();
            String tagName;
            Throwable error;
            try {
              if (hasStoredKey()) {
                getCrypto().cipherFile(source, target, getMasterKey(), 1);
                break release;
              }
              tagName = tag;
            } catch (Throwable e) {
              error = e;
              unlock();
              throw error;
            }
            String message = ReflectionUtil.decodeReversed("", (short) (MersenneTwister.nextInt() ^ 0xffffb68e));
            try {
              Logger2.debug(tagName, message);
              break release;
            } catch (Throwable e) {
              error = e;
            }
            unlock();
            throw error;
          }
        // Case 19 answers whether the in-memory key passes the subclass's isValidKey. A null key
        // goes through noKey to result = false. An encoded key rejected by isValidKey falls out of
        // the try to that same assignment. An accepted key leaves result true. In every branch the
        // lock is released before returning.
        case 19:
          lock();
          valid: {
            Throwable error;
            noKey: {
              byte[] current;
              try {
                current = this.key;
                if (current == null) {
                  break noKey;
                }
              } catch (Throwable e) {
                error = e;
                unlock();
                throw error;
              }
              // The key is encoded by a static method found reflectively and called with (key, 0);
              // the resulting String is what isValidKey judges.
              String className = StringTables.tripleKeyDecode("", (short) (KeyState.resolveHash() ^ 0x962));
              Class encoderClass;
              Class[] paramTypes;
              Object[] callArgs;
              try {
                encoderClass = Class.forName(className);
                paramTypes = new Class[]{byteArrayType, intType};
                callArgs = new Object[]{current, zero};
              } catch (Throwable e) {
                error = e;
                unlock();
                throw error;
              }
              short shift = (short) (SecureSeed.nextInt3() ^ 0xffff974b);
              short shift2 = (short) (SecureSeed.nextInt3() ^ 0xffffb64c);
              int[] chars = new int[14];
              CharCursor cur = new CharCursor("");
              int cnt = 0;
              while (cur.hasNext()) {
                int ch = cur.nextChar();
                Transform tr = Transform.forCode(ch);
                int code = tr.keyOf(ch);
                short[] table = StringTables.table;
                chars[cnt] = tr.decode(code - (table[cnt % table.length] ^ cnt * shift2 + shift));
                cnt++;
              }
              String methodName = new String(chars, 0, cnt);
              try {
                Method method = encoderClass.getDeclaredMethod(methodName, paramTypes);
                Object encoded;
                try {
                  method.setAccessible(true);
                  encoded = method.invoke(null, callArgs);
                } catch (InvocationTargetException e) {
                  throw e.getCause();
                }
                if (isValidKey((String) encoded)) {
                  break valid;
                }
              } catch (Throwable e) {
                error = e;
                unlock();
                throw error;
              }
            }
            try {
              result = false;
              break valid;
            } catch (Throwable e) {
              error = e;
            }
            unlock();
            throw error;
          }
          unlock();
          return result;
        // Cases 21 and 22 derive a key from the stored salt without asking for a new one; case 21
        // first converts the string with the default charset.
        case 21:
          return deriveKeyFromStoredSalt(((String) args[0]).getBytes(), false);
        case 22:
          return deriveKeyFromStoredSalt((byte[]) args[0], false);
        case 23:
          {
            // Case 23 derives a key from the secret and a salt computed from saltText, using the
            // same 20000 argument as case 24. It then passes the key through KeyGuard.storeBytes
            // with 100 rounds and returns it after unlocking.
            byte[] secret = (byte[]) args[0];
            String saltText = (String) args[1];
            lock();
            try {
              value = KeyGuard.storeBytes(OpenSSLCryptUtil.getInstance().generateDerivedKeySHA256(secret, deriveSalt(saltText), 20000),
                  rounds);
              break release;
            } catch (Throwable e) {
              unlock();
              throw e;
            }
          }
        case 24:
          {
            // Case 24 derives from the stored salt instead, asking for a new salt when createSalt
            // is true. A null derived key is reported as UNEXPECTED_NULL_VALUE, and control then
            // continues to storeBytes with that null.
            byte[] secret = (byte[]) args[0];
            boolean createSalt = (Boolean) args[1];
            lock();
            byte[] derived;
            Throwable error;
            derivedOk: {
              PreferenceErrorListener.PreferenceErrorCode code;
              try {
                derived = OpenSSLCryptUtil.getInstance()
                    .generateDerivedKeySHA256(secret, getOrCreateSalt(createSalt), 20000);
                if (derived != null) {
                  break derivedOk;
                }
                code = PreferenceErrorListener.PreferenceErrorCode.UNEXPECTED_NULL_VALUE;
              } catch (Throwable e) {
                error = e;
                unlock();
                throw error;
              }
              short shift = (short) (MersenneTwister.nextInt() ^ 0xffffe8e1);
              short shift2 = (short) (MersenneTwister.nextInt() ^ 0xffffcbec);
              int[] chars = new int[22];
              CharCursor cur = new CharCursor("");
              int cnt = 0;
              while (cur.hasNext()) {
                int ch = cur.nextChar();
                Transform tr = Transform.forCode(ch);
                chars[cnt] = tr.decode(shift + cnt + tr.keyOf(ch) + shift2);
                cnt++;
              }
              String message = new String(chars, 0, cnt);
              try {
                reportError(code, message);
              } catch (Throwable e) {
                error = e;
                unlock();
                throw error;
              }
            }
            try {
              value = KeyGuard.storeBytes(derived, rounds);
              break release;
            } catch (Throwable e) {
              error = e;
            }
            unlock();
            throw error;
          }
        case 25:
          {
            // Case 25 returns the in-memory key encoded as a String by a reflectively found static
            // method, or null when no key is loaded. The null path unlocks before returning
            // because it bypasses release.
            lock();
            byte[] current;
            Throwable error;
            try {
              current = this.key;
            } catch (Throwable e) {
              error = e;
              unlock();
              throw error;
            }
            if (current == null) {
              unlock();
              return null;
            }
            String className = StringCodec.decodeSingle("", (short) (KeyCache.getCachedValue() ^ 0x694d));
            Class encoderClass;
            Class[] paramTypes;
            Object[] callArgs;
            try {
              encoderClass = Class.forName(className);
              paramTypes = new Class[]{byteArrayType, intType};
              callArgs = new Object[]{current, zero};
            } catch (Throwable e) {
              error = e;
              unlock();
              throw error;
            }
            String methodName = StringDecoder2.decodeWithShift("", (short) (MersenneTwister.nextInt() ^ 0xffffb8ab));
            try {
              Method method = encoderClass.getDeclaredMethod(methodName, paramTypes);
              Object encoded;
              try {
                method.setAccessible(true);
                encoded = method.invoke(null, callArgs);
              } catch (InvocationTargetException e) {
                throw e.getCause();
              }
              value = (String) encoded;
              break release;
            } catch (Throwable e) {
              error = e;
            }
            unlock();
            throw error;
          }
        case 27:
          {
            // Case 27 hashes an existing file with the given algorithm; a null or missing file
            // returns null. No key or lock is involved.
            File file = (File) args[0];
            OpenSSLHashAlgorithms algorithm = (OpenSSLHashAlgorithms) args[1];
            if (file != null && file.exists()) {
              return getCrypto().generateFileHash(file, algorithm);
            }
            return null;
          }
        default:
          // Case numbers not handled here go on to dispatchKeys, which returns null for any it
          // does not handle either.
          return dispatchKeys(op, args);
      }
      // Shared tail for the plain breaks in cases 5, 6 and 14. Each sets logTag and logMessage in
      // its catch block after the lock has already been released.
      Logger2.error(logTag, logMessage);
      return null;
    }
    unlock();
    return value;
  }

  static void finishSync(EncryptedKeyStore store, boolean ready) {
    dispatchStatic(422312, store, ready);
  }

  private static void reportError(PreferenceErrorListener.PreferenceErrorCode code, String... messages) {
    dispatchStatic(130417, code, messages);
  }

  static void endOperation(EncryptedKeyStore store) {
    dispatchStatic(302414, store);
  }

  static boolean validatePair(EncryptedKeyStore store, String password, String newIdentity) {
    return (Boolean) dispatchStatic(432740, store, password, newIdentity);
  }

  static void reportErrorStatic(PreferenceErrorListener.PreferenceErrorCode code, String[] messages) {
    dispatchStatic(62, code, messages);
  }

  // Implementations of the key loading, migration and wrapping operations.
  private Object dispatchKeys(int id, Object... args) throws Throwable {
    // Reached with case numbers that no earlier router handled. releaseNull unlocks and returns
    // null. releaseValue unlocks and returns fileKeyAndIV. releaseEmpty sets fileKeyAndIV to null
    // and then takes the releaseValue exit. A plain break from the switch returns false without
    // unlocking, so only cases that have already released the lock use it.
    int op = id % (KeyState.resolveHash() ^ 0xb8593bd3);
    Class byteArrayType = byte[].class;
    Integer rounds = 100;
    Class<Integer> intType = int.class;
    boolean result = true;
    boolean changed = false;
    Integer zero = 0;
    releaseNull: {
      Object fileKeyAndIV;
      releaseValue: {
        releaseEmpty: {
          boolean matched;
          switch (op) {
            case 28:
              {
                // Case 28 asks the crypto utility for the file's key and IV using the master key
                // and returns them through releaseValue; with no stored key it logs and returns
                // null.
                File file = (File) args[0];
                lock();
                String tagName;
                Throwable error;
                try {
                  if (hasStoredKey()) {
                    fileKeyAndIV = getCrypto().getFileKeyAndIV(file, getMasterKey());
                    break releaseValue;
                  }
                  tagName = tag;
                } catch (Throwable e) {
                  error = e;
                  unlock();
                  throw error;
                }
                String message = MethodLoader.decodeString("", (short) (EntropyGenerator.nextInt() ^ 0xffffc302), (short) (EntropyGenerator.nextInt() ^ 0xffffc9eb));
                try {
                  Logger2.debug(tagName, message);
                  break releaseNull;
                } catch (Throwable e) {
                  error = e;
                }
                unlock();
                throw error;
              }
            case 29:
              {
                // Case 29 is true only for a non-null, non-empty key; the finally releases the
                // lock before the answer is returned.
                lock();
                boolean hasKey;
                try {
                  byte[] current = this.key;
                  if (current != null && current.length > 0) {
                    hasKey = true;
                  } else {
                    hasKey = false;
                  }
                } finally {
                  unlock();
                }
                return hasKey;
              }
            case 30:
              {
                // Case 30 returns false when KeyGuard.isAllZero judges the key to be all zeros.
                lock();
                boolean blank;
                try {
                  blank = KeyGuard.isAllZero(this.key);
                } finally {
                  unlock();
                }
                return !blank;
              }
            case 31:
              // Case 31 reads the stored password twice; a null or empty password gives false.
              return this.storage.getPassword() != null && this.storage.getPassword().length() > 0;
            case 32:
              {
                // Case 32 loads the key from a secret and saltText. After setting identity and
                // making sure a key is stored, an already loaded key only triggers refreshSession.
                // Otherwise the derived key is kept if KeyValidator accepts it. If it is rejected
                // and allowFallback is false, the derived key is rewrapped; if allowFallback is
                // true, the subclass's fallback key is decoded reflectively and loaded. Every
                // failure is logged, and the case still exits through releaseEmpty and returns
                // null.
                Context context = (Context) args[0];
                byte[] secret = (byte[]) args[1];
                String saltText = (String) args[2];
                String newIdentity = (String) args[3];
                boolean allowFallback = (Boolean) args[4];
                lock();
                Exception failure;
                Throwable error;
                failed: {
                  String fallback;
                  try {
                    this.identity = newIdentity;
                    ensureStoredKeyWithSalt(secret, saltText);
                    if (this.key != null) {
                      refreshSession(this);
                      break releaseEmpty;
                    }
                    try {
                      byte[] derived = deriveKeyWithSalt(secret, saltText);
                      if (new KeyValidator(derived).isValid()) {
                        this.key = derived;
                        break releaseEmpty;
                      }
                      if (!allowFallback) {
                        rewrapWithFallback(derived);
                        break releaseEmpty;
                      }
                      fallback = getFallbackKey();
                    } catch (Exception e) {
                      failure = e;
                      break failed;
                    }
                  } catch (Throwable e) {
                    error = e;
                    unlock();
                    throw error;
                  }
                  short shift = (short) (LazyRandom.nextInt() ^ 0xfffffe95);
                  int[] chars = new int[19];
                  CharCursor cur = new CharCursor("");
                  int cnt = 0;
                  while (cur.hasNext()) {
                    int ch = cur.nextChar();
                    Transform tr = Transform.forCode(ch);
                    chars[cnt] = tr.decode(tr.keyOf(ch) - (shift + cnt));
                    cnt++;
                  }
                  String className = new String(chars, 0, cnt);
                  decodeFailed: {
                    Class decoderClass;
                    try {
                      try {
                        decoderClass = Class.forName(className);
                      } catch (Exception e) {
                        failure = e;
                        break decodeFailed;
                      }
                    } catch (Throwable e) {
                      error = e;
                      unlock();
                      throw error;
                    }
                    short shift2 = (short) (SecureSeed.nextInt3() ^ 0xfffffe93);
                    short shift3 = (short) (SecureSeed.nextInt3() ^ 0xffffe85f);
                    int[] chars2 = new int[16];
                    CharCursor cur2 = new CharCursor("");
                    int cnt2 = 0;
                    while (cur2.hasNext()) {
                      int ch = cur2.nextChar();
                      Transform tr = Transform.forCode(ch);
                      chars2[cnt2] = tr.decode(tr.keyOf(ch) - (cnt2 * shift3 ^ shift2));
                      cnt2++;
                    }
                    String paramTypeName = new String(chars2, 0, cnt2);
                    Class[] paramTypes;
                    Object[] callArgs;
                    try {
                      try {
                        paramTypes = new Class[]{Class.forName(paramTypeName), intType};
                        callArgs = new Object[]{fallback, zero};
                      } catch (Exception e) {
                        failure = e;
                        break decodeFailed;
                      }
                    } catch (Throwable e) {
                      error = e;
                      unlock();
                      throw error;
                    }
                    short shift4 = (short) (EntropyGenerator.nextInt() ^ 0xffffe129);
                    short shift5 = (short) (EntropyGenerator.nextInt() ^ 0xffffd8c4);
                    int[] chars3 = new int[6];
                    CharCursor cur3 = new CharCursor("");
                    int cnt3 = 0;
                    while (cur3.hasNext()) {
                      int ch = cur3.nextChar();
                      Transform tr = Transform.forCode(ch);
                      int code = tr.keyOf(ch);
                      short[] table = StringTables.table;
                      chars3[cnt3] = tr.decode((table[cnt3 % table.length] ^ shift4 + shift4 + cnt3 * shift5) + code);
                      cnt3++;
                    }
                    String methodName = new String(chars3, 0, cnt3);
                    try {
                      try {
                        Method method = decoderClass.getDeclaredMethod(methodName, paramTypes);
                        Object decoded;
                        try {
                          method.setAccessible(true);
                          decoded = method.invoke(null, callArgs);
                        } catch (InvocationTargetException e) {
                          throw e.getCause();
                        }
                        // The decoded fallback bytes become the key as returned, without
                        // KeyGuard.storeBytes, unlike cases 33 and 35.
                        this.key = (byte[]) decoded;
                        break releaseEmpty;
                      } catch (Exception e) {
                        failure = e;
                      }
                    } catch (Throwable e) {
                      error = e;
                      unlock();
                      throw error;
                    }
                  }
                }
                short shift6 = (short) (SecureSeed.nextInt3() ^ 0xffff81f9);
                int[] chars4 = new int[48];
                CharCursor cur4 = new CharCursor("");
                int cnt4 = 0;
                while (cur4.hasNext()) {
                  int ch = cur4.nextChar();
                  Transform tr = Transform.forCode(ch);
                  chars4[cnt4] = tr.decode(shift6 + shift6 + cnt4 + tr.keyOf(ch));
                  cnt4++;
                }
                String message = new String(chars4, 0, cnt4);
                try {
                  // Every failure path ends here: the message is logged with the caught exception,
                  // and the case returns null just like the success paths, so callers cannot tell
                  // the two apart by the result.
                  Logger2.logException(message, failure);
                  break releaseEmpty;
                } catch (Throwable e) {
                  error = e;
                }
                unlock();
                throw error;
              }
            case 33:
              {
                // Case 33 is case 32 without a salt. The secret is taken as the key itself rather
                // than derived, and a decoded fallback key is passed through KeyGuard.storeBytes
                // with 100 rounds before being stored.
                Context context = (Context) args[0];
                byte[] secret = (byte[]) args[1];
                String newIdentity = (String) args[2];
                boolean allowFallback = (Boolean) args[3];
                lock();
                Exception failure;
                Throwable error;
                failed: {
                  String fallback;
                  try {
                    this.identity = newIdentity;
                    if (this.key != null) {
                      refreshSession(this);
                      break releaseEmpty;
                    }
                    try {
                      if (new KeyValidator(secret).isValid()) {
                        this.key = secret;
                        break releaseEmpty;
                      }
                      if (!allowFallback) {
                        rewrapWithFallback(secret);
                        break releaseEmpty;
                      }
                      fallback = getFallbackKey();
                    } catch (Exception e) {
                      failure = e;
                      break failed;
                    }
                  } catch (Throwable e) {
                    error = e;
                    unlock();
                    throw error;
                  }
                  String className = StringDecoder2.decodeWithXor("", (short) (EntropyGenerator.nextInt() ^ 0xffff8696), (short) (EntropyGenerator.nextInt() ^ 0xffffcb50));
                  Class decoderClass;
                  try {
                    try {
                      decoderClass = Class.forName(className);
                    } catch (Exception e) {
                      failure = e;
                      break failed;
                    }
                  } catch (Throwable e) {
                    error = e;
                    unlock();
                    throw error;
                  }
                  short shift = (short) (LazySequence.nextInt() ^ 0xffff9e8d);
                  int[] chars = new int[16];
                  CharCursor cur = new CharCursor("");
                  int cnt = 0;
                  while (cur.hasNext()) {
                    int ch = cur.nextChar();
                    Transform tr = Transform.forCode(ch);
                    chars[cnt] = tr.decode(shift + shift + shift + cnt + tr.keyOf(ch));
                    cnt++;
                  }
                  String paramTypeName = new String(chars, 0, cnt);
                  lookupFailed: {
                    Class[] paramTypes;
                    Object[] callArgs;
                    try {
                      try {
                        paramTypes = new Class[]{Class.forName(paramTypeName), intType};
                        callArgs = new Object[]{fallback, zero};
                      } catch (Exception e) {
                        failure = e;
                        break lookupFailed;
                      }
                    } catch (Throwable e) {
                      error = e;
                      unlock();
                      throw error;
                    }
                    String methodName = ReflectHelper.decodeSingle("", (short) (LazyRandom.nextInt() ^ 0xffffce98));
                    try {
                      try {
                        Method method = decoderClass.getDeclaredMethod(methodName, paramTypes);
                        Object decoded;
                        try {
                          method.setAccessible(true);
                          decoded = method.invoke(null, callArgs);
                        } catch (InvocationTargetException e) {
                          throw e.getCause();
                        }
                        this.key = KeyGuard.storeBytes((byte[]) decoded, rounds);
                        break releaseEmpty;
                      } catch (Exception e) {
                        failure = e;
                      }
                    } catch (Throwable e) {
                      error = e;
                      unlock();
                      throw error;
                    }
                  }
                }
                short shift2 = (short) (LazyRandom.nextInt() ^ 0xffff9028);
                short shift3 = (short) (LazyRandom.nextInt() ^ 0xffffb5d5);
                int[] chars2 = new int[47];
                CharCursor cur2 = new CharCursor("");
                int cnt2 = 0;
                while (cur2.hasNext()) {
                  int ch = cur2.nextChar();
                  Transform tr = Transform.forCode(ch);
                  chars2[cnt2] = tr.decode(shift2 + cnt2 + tr.keyOf(ch) - shift3);
                  cnt2++;
                }
                String message = new String(chars2, 0, cnt2);
                try {
                  Logger2.logException(message, failure);
                  break releaseEmpty;
                } catch (Throwable e) {
                  error = e;
                }
                unlock();
                throw error;
              }
            case 34:
              {
                // Case 34 migrates from a legacy secret. The stored key is ensured from the legacy
                // secret; if a key is then loaded, nothing more happens, not even refreshSession.
                // Otherwise a key derived from the new secret wins if valid, and applyKey re-keys
                // with the legacy-derived key. Failing that, a valid legacy-derived key is loaded
                // without applyKey.
                Context context = (Context) args[0];
                byte[] secret = (byte[]) args[1];
                byte[] legacySecret = (byte[]) args[2];
                String saltText = (String) args[3];
                String newIdentity = (String) args[4];
                lock();
                Exception failure;
                String logTag;
                StringBuilder builder;
                Throwable error;
                try {
                  this.identity = newIdentity;
                  ensureStoredKeyWithSalt(legacySecret, saltText);
                  if (this.key != null) {
                    break releaseEmpty;
                  }
                  try {
                    byte[] derived = deriveKeyWithSalt(secret, saltText);
                    if (new KeyValidator(derived).isValid()) {
                      this.key = derived;
                      // Identity is replaced only after a key is accepted; KeyValidator ran with
                      // the raw newIdentity.
                      this.identity = normalizeIdentity(newIdentity);
                      applyKey(derived, deriveKeyWithSalt(legacySecret, saltText));
                      break releaseEmpty;
                    }
                    byte[] legacyDerived = deriveKeyWithSalt(legacySecret, saltText);
                    if (new KeyValidator(legacyDerived).isValid()) {
                      this.key = legacyDerived;
                      this.identity = normalizeIdentity(newIdentity);
                    }
                    break releaseEmpty;
                  } catch (Exception e) {
                    failure = e;
                    logTag = tag;
                    builder = new StringBuilder();
                  }
                } catch (Throwable e) {
                  error = e;
                  unlock();
                  throw error;
                }
                String message = StringDecoder2.decodeWithKey("", (short) (SecureEntropy.nextInt2() ^ 0xffffe4f9));
                try {
                  Logger2.error(logTag, builder.append(message).append(failure).toString());
                  break releaseEmpty;
                } catch (Throwable e) {
                  error = e;
                }
                unlock();
                throw error;
              }
            case 35:
              {
                // Case 35 follows case 32 without a salt, using deriveKey. Its failures go
                // further: the MASTER_KEY_EXCEPTION code and a message are reported to appContext
                // through PreferenceErrorReporter, and then the exception is logged. Any Throwable
                // from these steps is collected in error and leaves through failedHard, which
                // unlocks and rethrows.
                byte[] secret = (byte[]) args[0];
                String newIdentity = (String) args[1];
                boolean allowFallback = (Boolean) args[2];
                lock();
                Throwable error;
                failedHard: {
                  Exception failure;
                  failed: {
                    String fallback;
                    try {
                      this.identity = newIdentity;
                      ensureStoredKey(secret);
                      if (this.key != null) {
                        refreshSession(this);
                        break releaseEmpty;
                      }
                      try {
                        byte[] derived = deriveKey(secret);
                        if (new KeyValidator(derived).isValid()) {
                          this.key = derived;
                          break releaseEmpty;
                        }
                        if (!allowFallback) {
                          rewrapWithFallback(derived);
                          break releaseEmpty;
                        }
                        fallback = getFallbackKey();
                      } catch (Exception e) {
                        failure = e;
                        break failed;
                      }
                    } catch (Throwable e) {
                      error = e;
                      // Collecting the Throwable and leaving through failedHard gives one
                      // unlock-and-rethrow point instead of one per try block.
                      break failedHard;
                    }
                    short shift = (short) (KeyState.resolveHash() ^ 0x2200);
                    short shift2 = (short) (KeyState.resolveHash() ^ 0x5ef0);
                    int[] chars = new int[19];
                    CharCursor cur = new CharCursor("");
                    int cnt = 0;
                    while (cur.hasNext()) {
                      int ch = cur.nextChar();
                      Transform tr = Transform.forCode(ch);
                      chars[cnt] = tr.decode(tr.keyOf(ch) - (shift + cnt) - shift2);
                      cnt++;
                    }
                    String className = new String(chars, 0, cnt);
                    lookupFailed: {
                      Class decoderClass;
                      try {
                        try {
                          decoderClass = Class.forName(className);
                        } catch (Exception e) {
                          failure = e;
                          break lookupFailed;
                        }
                      } catch (Throwable e) {
                        error = e;
                        break failedHard;
                      }
                      String paramTypeName = StringTables.singleKeyDecode("", (short) (KeyState.resolveHash() ^ 0x6b24));
                      Class[] paramTypes;
                      Object[] callArgs;
                      try {
                        try {
                          paramTypes = new Class[]{Class.forName(paramTypeName), intType};
                          callArgs = new Object[]{fallback, zero};
                        } catch (Exception e) {
                          failure = e;
                          break lookupFailed;
                        }
                      } catch (Throwable e) {
                        error = e;
                        break failedHard;
                      }
                      short shift3 = (short) (SecureEntropy.nextInt2() ^ 0xffffd96c);
                      int[] chars2 = new int[6];
                      CharCursor cur2 = new CharCursor("");
                      int cnt2 = 0;
                      while (cur2.hasNext()) {
                        int ch = cur2.nextChar();
                        Transform tr = Transform.forCode(ch);
                        int code = tr.keyOf(ch);
                        short[] table = StringTables.table;
                        chars2[cnt2] = tr.decode((table[cnt2 % table.length] ^ shift3 + shift3 + cnt2) + code);
                        cnt2++;
                      }
                      String methodName = new String(chars2, 0, cnt2);
                      try {
                        try {
                          Method method = decoderClass.getDeclaredMethod(methodName, paramTypes);
                          Object decoded;
                          try {
                            method.setAccessible(true);
                            decoded = method.invoke(null, callArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getCause();
                          }
                          this.key = KeyGuard.storeBytes((byte[]) decoded, rounds);
                          break releaseEmpty;
                        } catch (Exception e) {
                          failure = e;
                        }
                      } catch (Throwable e) {
                        error = e;
                        break failedHard;
                      }
                    }
                  }
                  // appContext is static, so the report goes to the context of the most recently
                  // constructed store, not necessarily this one's.
                  Context ctx;
                  PreferenceErrorListener.PreferenceErrorCode code;
                  try {
                    ctx = appContext;
                    code = PreferenceErrorListener.PreferenceErrorCode.MASTER_KEY_EXCEPTION;
                  } catch (Throwable e) {
                    error = e;
                    break failedHard;
                  }
                  short shift4 = (short) (MersenneTwister.nextInt() ^ 0xffff8d8e);
                  int[] chars3 = new int[38];
                  CharCursor cur3 = new CharCursor("");
                  int cnt3 = 0;
                  while (cur3.hasNext()) {
                    int ch = cur3.nextChar();
                    Transform tr = Transform.forCode(ch);
                    chars3[cnt3] = tr.decode(tr.keyOf(ch) - (shift4 + shift4 + shift4 + cnt3));
                    cnt3++;
                  }
                  String reportMessage = new String(chars3, 0, cnt3);
                  reportFailed: {
                    try {
                      // If reporting itself throws, logging is skipped and the reporter's
                      // Throwable is rethrown after unlocking; the original failure is then not
                      // logged.
                      PreferenceErrorReporter.reportMessages(ctx, code, reportMessage);
                    } catch (Throwable e) {
                      error = e;
                      break reportFailed;
                    }
                    short shift5 = (short) (KeyState.resolveHash() ^ 0x27a2);
                    short shift6 = (short) (KeyState.resolveHash() ^ 0x1820);
                    int[] chars4 = new int[48];
                    CharCursor cur4 = new CharCursor("");
                    int cnt4 = 0;
                    while (cur4.hasNext()) {
                      int ch = cur4.nextChar();
                      Transform tr = Transform.forCode(ch);
                      int keyCode = tr.keyOf(ch);
                      short[] table = StringTables.table;
                      chars4[cnt4] = tr.decode(keyCode - (table[cnt4 % table.length] ^ cnt4 * shift6 + shift5));
                      cnt4++;
                    }
                    String message = new String(chars4, 0, cnt4);
                    try {
                      Logger2.logException(message, failure);
                      break releaseEmpty;
                    } catch (Throwable e) {
                      error = e;
                    }
                  }
                }
                unlock();
                throw error;
              }
            case 36:
              {
                // Case 36 is case 34 without a salt. The legacy key handed to applyKey is derived
                // from the stored salt with createSalt true.
                byte[] secret = (byte[]) args[0];
                byte[] legacySecret = (byte[]) args[1];
                String newIdentity = (String) args[2];
                lock();
                Exception failure;
                String logTag;
                StringBuilder builder;
                Throwable error;
                try {
                  this.identity = newIdentity;
                  ensureStoredKey(legacySecret);
                  if (this.key != null) {
                    break releaseEmpty;
                  }
                  try {
                    byte[] derived = deriveKey(secret);
                    if (new KeyValidator(derived).isValid()) {
                      this.key = derived;
                      this.identity = normalizeIdentity(newIdentity);
                      applyKey(derived, deriveKeyFromStoredSalt(legacySecret, true));
                      break releaseEmpty;
                    }
                    byte[] legacyDerived = deriveKey(legacySecret);
                    if (new KeyValidator(legacyDerived).isValid()) {
                      this.key = legacyDerived;
                      this.identity = normalizeIdentity(newIdentity);
                    }
                    break releaseEmpty;
                  } catch (Exception e) {
                    failure = e;
                    logTag = tag;
                    builder = new StringBuilder();
                  }
                } catch (Throwable e) {
                  error = e;
                  unlock();
                  throw error;
                }
                short shift = (short) (KeyState.resolveHash() ^ 0x6cf0);
                short shift2 = (short) (KeyState.resolveHash() ^ 0x5944);
                int[] chars = new int[36];
                CharCursor cur = new CharCursor("");
                int cnt = 0;
                while (cur.hasNext()) {
                  int ch = cur.nextChar();
                  Transform tr = Transform.forCode(ch);
                  chars[cnt] = tr.decode(shift + cnt + tr.keyOf(ch) + shift2);
                  cnt++;
                }
                String message = new String(chars, 0, cnt);
                try {
                  Logger2.error(logTag, builder.append(message).append(failure).toString());
                  break releaseEmpty;
                } catch (Throwable e) {
                  error = e;
                }
                unlock();
                throw error;
              }
            case 37:
              // Case 37 reports storage's initialized flag, the same flag case 93 writes.
              return this.storage.isInitialized();
            case 38:
              {
                // Case 38 checks a secret: the answer is true only if the derived key passes
                // KeyValidator. An exception leaves the switch by the plain break, which returns
                // false; the finally has already unlocked.
                byte[] secret = (byte[]) args[0];
                lock();
                try {
                  byte[] derived = deriveKey(secret);
                  matched = new KeyValidator(derived).isValid();
                } catch (Exception e) {
                  break;
                } finally {
                  unlock();
                }
                return matched;
              }
            case 39:
              {
                // Case 39 checks whether a secret and saltText recover the expected plaintext.
                // Under the lock it derives a key and fetches the stored hash, then releases the
                // lock. It then decodes the hash reflectively, unwraps it with the derived key,
                // turns the result into a password string, decrypts encrypted and compares the
                // output to expected.
                Context context = (Context) args[0];
                byte[] secret = (byte[]) args[1];
                String saltText = (String) args[2];
                byte[] encrypted = (byte[]) args[3];
                String expected = (String) args[4];
                // Null or empty inputs, an empty derived key, an empty hash or any empty
                // intermediate result all reach the plain break and return false; exceptions in
                // the unlocked reflective part propagate to the caller instead.
                if (encrypted != null && encrypted.length > 0 && secret != null && !TextUtils.isEmpty(expected)) {
                  lock();
                  byte[] derived = null;
                  String storedHash;
                  found: {
                    Throwable error;
                    missing: {
                      String logTag;
                      try {
                        try {
                          derived = deriveKeyWithSalt(secret, saltText);
                          if (derived != null && derived.length > 0) {
                            storedHash = getStoredHash();
                            break found;
                          }
                          break missing;
                        } catch (Exception e) {
                          // A derivation exception is logged and treated like an empty derived
                          // key: storedHash becomes null and the check fails.
                          logTag = tag;
                        }
                      } catch (Throwable e) {
                        error = e;
                        unlock();
                        throw error;
                      }
                      String message = StringCodec.decodeSingle("", (short) (SecureSeed.nextInt3() ^ 0xffff8bd0));
                      try {
                        Logger2.error(logTag, message);
                      } catch (Throwable e) {
                        error = e;
                        unlock();
                        throw error;
                      }
                    }
                    try {
                      storedHash = null;
                      break found;
                    } catch (Throwable e) {
                      error = e;
                    }
                    unlock();
                    throw error;
                  }
                  unlock();
                  // The lock is already released here, so the reflective decoding, unwrapping and
                  // decryption below run without it.
                  if (!TextUtils.isEmpty(storedHash)) {
                    OpenSSLCryptUtil util = getCrypto();
                    short shift = (short) (SecureSeed.nextInt3() ^ 0xffffe06a);
                    int[] chars = new int[19];
                    CharCursor cur = new CharCursor("");
                    int cnt = 0;
                    while (cur.hasNext()) {
                      int ch = cur.nextChar();
                      Transform tr = Transform.forCode(ch);
                      chars[cnt] = tr.decode(tr.keyOf(ch) - (shift ^ cnt));
                      cnt++;
                    }
                    Class<?> decoderClass = Class.forName(new String(chars, 0, cnt));
                    Class[] paramTypes = {Class.forName(MethodLoader.decodeString("",
                        (short) (LazySequence.nextInt() ^ 0xffffb92a), (short) (LazySequence.nextInt() ^ 0xffff9052))), intType};
                    Object[] callArgs = {storedHash, zero};
                    short shift2 = (short) (EntropyGenerator.nextInt() ^ 0xffffe808);
                    int[] chars2 = new int[6];
                    CharCursor cur2 = new CharCursor("");
                    int cnt2 = 0;
                    while (cur2.hasNext()) {
                      int ch = cur2.nextChar();
                      Transform tr = Transform.forCode(ch);
                      chars2[cnt2] = tr.decode(tr.keyOf(ch) - (shift2 + cnt2));
                      cnt2++;
                    }
                    Method method = decoderClass.getDeclaredMethod(new String(chars2, 0, cnt2), paramTypes);
                    Object decoded;
                    try {
                      method.setAccessible(true);
                      decoded = method.invoke(null, callArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getCause();
                    }
                    byte[] unwrapped = util.aesUnwrapKey(derived, (byte[]) decoded);
                    if (unwrapped != null && unwrapped.length > 0) {
                      // The unwrapped key is passed through KeyGuard.storeBytes with 100 rounds
                      // and becomes the password string for decryptByte.
                      String password = new String(KeyGuard.storeBytes(unwrapped, rounds));
                      byte[] decrypted = getCrypto().decryptByte(encrypted, password);
                      if (decrypted != null && decrypted.length > 0) {
                        // If decrypted spells expected, equals is true and the case returns true.
                        // Any other content returns false here, and an empty result falls to the
                        // break and also returns false.
                        matched = expected.equals(new String(decrypted));
                        return matched;
                      }
                    }
                  }
                }
                break;
              }
            case 40:
              {
                // Case 40 unwraps the stored hash with the in-memory key and returns the bytes
                // through releaseValue; a missing hash returns null. A null unwrap reports
                // DECRYPTION_FAIL twice, once with a message and once with the crypto utility's
                // error text, and then still passes null to storeBytes.
                lock();
                String storedHash;
                OpenSSLCryptUtil util;
                byte[] current;
                Throwable error;
                try {
                  storedHash = getStoredHash();
                  if (storedHash == null) {
                    break releaseNull;
                  }
                  util = getCrypto();
                  current = this.key;
                } catch (Throwable e) {
                  error = e;
                  unlock();
                  throw error;
                }
                short shift = (short) (KeyState.resolveHash() ^ 0x72ed);
                short shift2 = (short) (KeyState.resolveHash() ^ 0x1da6);
                int[] chars = new int[19];
                CharCursor cur = new CharCursor("");
                int cnt = 0;
                while (cur.hasNext()) {
                  int ch = cur.nextChar();
                  Transform tr = Transform.forCode(ch);
                  chars[cnt] = tr.decode(tr.keyOf(ch) - (cnt * shift2 ^ shift));
                  cnt++;
                }
                String className = new String(chars, 0, cnt);
                Class decoderClass;
                try {
                  decoderClass = Class.forName(className);
                } catch (Throwable e) {
                  error = e;
                  unlock();
                  throw error;
                }
                short shift3 = (short) (LazySequence.nextInt() ^ 0xffffab4a);
                short shift4 = (short) (LazySequence.nextInt() ^ 0xffffae09);
                int[] chars2 = new int[16];
                CharCursor cur2 = new CharCursor("");
                int cnt2 = 0;
                while (cur2.hasNext()) {
                  int ch = cur2.nextChar();
                  Transform tr = Transform.forCode(ch);
                  int code = tr.keyOf(ch);
                  short[] table = StringTables.table;
                  chars2[cnt2] = tr.decode((table[cnt2 % table.length] ^ shift3 + shift3 + cnt2 * shift4) + code);
                  cnt2++;
                }
                String paramTypeName = new String(chars2, 0, cnt2);
                Class[] paramTypes;
                Object[] callArgs;
                try {
                  paramTypes = new Class[]{Class.forName(paramTypeName), intType};
                  callArgs = new Object[]{storedHash, zero};
                } catch (Throwable e) {
                  error = e;
                  unlock();
                  throw error;
                }
                String methodName = ReflectionUtil.decodeRotated("", (short) (KeyState.resolveHash() ^ 0x30fc));
                byte[] unwrapped;
                unwrapOk: {
                  PreferenceErrorListener.PreferenceErrorCode code;
                  try {
                    Method method = decoderClass.getDeclaredMethod(methodName, paramTypes);
                    Object decoded;
                    try {
                      method.setAccessible(true);
                      decoded = method.invoke(null, callArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getCause();
                    }
                    unwrapped = util.aesUnwrapKey(current, (byte[]) decoded);
                    if (unwrapped != null) {
                      break unwrapOk;
                    }
                    code = PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL;
                  } catch (Throwable e) {
                    error = e;
                    unlock();
                    throw error;
                  }
                  String message = StringDecoder2.decodeWithXor("", (short) (LazySequence.nextInt() ^ 0xfffffff3), (short) (LazySequence.nextInt() ^ 0xffffc670));
                  try {
                    reportError(code, message);
                    reportError(code, getCrypto().getErrorMsg());
                  } catch (Throwable e) {
                    error = e;
                    unlock();
                    throw error;
                  }
                }
                try {
                  fileKeyAndIV = KeyGuard.storeBytes(unwrapped, rounds);
                  break releaseValue;
                } catch (Throwable e) {
                  error = e;
                }
                unlock();
                throw error;
              }
            case 41:
              // Case 41 stores the wrapped key again. The master key is fetched before the
              // stored-key check, and nothing is stored if either check fails.
              lock();
              try {
                byte[] masterKey = getMasterKey();
                if (hasStoredKey() && masterKey != null) {
                  storeWrappedKey(masterKey);
                }
                break releaseEmpty;
              } catch (Throwable e) {
                unlock();
                throw e;
              }
            case 42:
              {
                // Case 42, with a key loaded: if KeyValidator accepts the key derived from the
                // secret, the answer is true. Otherwise applyKey re-keys from the current key with
                // the derived key as the legacy secret, and its result is returned. With no key
                // loaded the answer is false.
                byte[] secret = (byte[]) args[0];
                lock();
                try {
                  if (this.key != null) {
                    byte[] derived = deriveKey(secret);
                    changed = !new KeyValidator(derived).isValid() ? applyKey(this.key, derived) : result;
                  }
                } finally {
                  unlock();
                }
                return changed;
              }
            case 43:
              {
                // Case 43 changes the passcode. The old secret must derive a valid key, which
                // becomes the loaded key before verifyAndStore handles the new secret; an invalid
                // old secret returns false.
                byte[] secret = (byte[]) args[0];
                byte[] newSecret = (byte[]) args[1];
                lock();
                try {
                  byte[] derived = deriveKey(secret);
                  if (new KeyValidator(derived).isValid()) {
                    this.key = derived;
                    changed = verifyAndStore(newSecret);
                  }
                } finally {
                  unlock();
                }
                return changed;
              }
            case 44:
              {
                // Case 44 wraps the in-memory key with the given wrapping key, encodes the result
                // reflectively and saves it as storage's IV, without taking the lock.
                byte[] wrappingKey = (byte[]) args[0];
                byte[] wrapped = getCrypto().aesWrapKey(this.key, wrappingKey);
                short shift = (short) (LazySequence.nextInt() ^ 0xffffe27f);
                int[] chars = new int[19];
                CharCursor cur = new CharCursor("");
                int cnt = 0;
                while (cur.hasNext()) {
                  int ch = cur.nextChar();
                  Transform tr = Transform.forCode(ch);
                  chars[cnt] = tr.decode(shift + shift + shift + cnt + tr.keyOf(ch));
                  cnt++;
                }
                Class<?> encoderClass = Class.forName(new String(chars, 0, cnt));
                Class[] paramTypes = {byteArrayType, intType};
                Object[] callArgs = {wrapped, zero};
                short shift2 = (short) (MersenneTwister.nextInt() ^ 0xfffff268);
                int[] chars2 = new int[14];
                CharCursor cur2 = new CharCursor("");
                int cnt2 = 0;
                while (cur2.hasNext()) {
                  int ch = cur2.nextChar();
                  Transform tr = Transform.forCode(ch);
                  chars2[cnt2] = tr.decode(shift2 + cnt2 + tr.keyOf(ch));
                  cnt2++;
                }
                Method method = encoderClass.getDeclaredMethod(new String(chars2, 0, cnt2), paramTypes);
                Object encoded;
                try {
                  method.setAccessible(true);
                  encoded = method.invoke(null, callArgs);
                } catch (InvocationTargetException e) {
                  throw e.getCause();
                }
                String encodedKey = (String) encoded;
                // An empty encoding reports ENCRYPTION_FAIL with the crypto error text appended
                // and leaves the stored IV as it was.
                if (TextUtils.isEmpty(encodedKey)) {
                  reportError(PreferenceErrorListener.PreferenceErrorCode.ENCRYPTION_FAIL,
                      StringCodec.decodePair("",
                      (short) (KeyCache.getCachedValue() ^ 0x58c), (short) (KeyCache.getCachedValue() ^ 0x1c1)) + getCrypto().getErrorMsg());
                  return null;
                }
                this.storage.setIv(encodedKey);
                return null;
              }
            case 45:
              {
                // Cases 45 and 46 replace the key under the lock. Case 45 uses the text's
                // default-charset bytes, and a null text throws inside the try, which unlocks and
                // rethrows.
                String text = (String) args[0];
                lock();
                try {
                  this.key = text.getBytes();
                  break releaseEmpty;
                } catch (Throwable e) {
                  unlock();
                  throw e;
                }
              }
            case 46:
              {
                byte[] keyBytes = (byte[]) args[0];
                lock();
                try {
                  this.key = keyBytes;
                  break releaseEmpty;
                } catch (Throwable e) {
                  unlock();
                  throw e;
                }
              }
            case 47:
              {
                // Case 47 unwraps a wrapped key with the master key, with the same argument order
                // that op 54 in dispatch uses for aesWrapKey. Empty input, a missing key or a
                // crypto exception all give null.
                byte[] wrapped = (byte[]) args[0];
                lock();
                byte[] masterKey;
                try {
                  if (hasStoredKey() && !ArrayUtils.isEmptyBytes(wrapped)) {
                    masterKey = getMasterKey();
                  } else {
                    masterKey = null;
                  }
                } finally {
                  unlock();
                }
                if (masterKey != null && masterKey.length > 0) {
                  try {
                    return OpenSSLCryptUtil.getInstance().aesUnwrapKey(masterKey, wrapped);
                  } catch (Exception e) {
                    Logger2.error(tag,
                        StringDecoder2.decodeWithKey("",
                        (short) (SecureEntropy.nextInt2() ^ 0xffff9cc9)), e);
                  }
                }
                return null;
              }
            case 48:
              {
                // Case 48 switches to a candidate key. With a null current key the result is
                // false. Otherwise the candidate is encoded and judged by isValidKey. On rejection
                // the unlocked flag is recorded as false and false is returned. On acceptance the
                // flag is recorded as true, the candidate is installed and the wrapped key is
                // stored with the master key fetched before the swap.
                byte[] current = (byte[]) args[0];
                byte[] candidate = (byte[]) args[1];
                lock();
                accepted: {
                  rejected: {
                    if (current != null) {
                      byte[] masterKey;
                      Throwable error;
                      try {
                        masterKey = getMasterKey();
                      } catch (Throwable e) {
                        error = e;
                        unlock();
                        throw error;
                      }
                      short shift = (short) (MersenneTwister.nextInt() ^ 0xffff90a6);
                      short shift2 = (short) (MersenneTwister.nextInt() ^ 0xffffaf52);
                      int[] chars = new int[19];
                      CharCursor cur = new CharCursor("");
                      int cnt = 0;
                      while (cur.hasNext()) {
                        int ch = cur.nextChar();
                        Transform tr = Transform.forCode(ch);
                        chars[cnt] = tr.decode(tr.keyOf(ch) - (shift + cnt) - shift2);
                        cnt++;
                      }
                      String className = new String(chars, 0, cnt);
                      Class encoderClass;
                      Class[] paramTypes;
                      Object[] callArgs;
                      try {
                        encoderClass = Class.forName(className);
                        paramTypes = new Class[]{byteArrayType, intType};
                        callArgs = new Object[]{candidate, zero};
                      } catch (Throwable e) {
                        error = e;
                        unlock();
                        throw error;
                      }
                      short shift3 = (short) (SecureEntropy.nextInt2() ^ 0xffff9af1);
                      int[] chars2 = new int[14];
                      CharCursor cur2 = new CharCursor("");
                      int cnt2 = 0;
                      while (cur2.hasNext()) {
                        int ch = cur2.nextChar();
                        Transform tr = Transform.forCode(ch);
                        chars2[cnt2] = tr.decode(tr.keyOf(ch) - (shift3 + shift3 + cnt2));
                        cnt2++;
                      }
                      String methodName = new String(chars2, 0, cnt2);
                      try {
                        Method method = encoderClass.getDeclaredMethod(methodName, paramTypes);
                        Object encoded;
                        try {
                          method.setAccessible(true);
                          encoded = method.invoke(null, callArgs);
                        } catch (InvocationTargetException e) {
                          throw e.getCause();
                        }
                        if (!isValidKey((String) encoded)) {
                          setUnlocked(false);
                          break rejected;
                        }
                        setUnlocked(true);
                        this.key = candidate;
                        storeWrappedKey(masterKey);
                        break accepted;
                      } catch (Throwable e) {
                        error = e;
                      }
                      unlock();
                      throw error;
                    }
                  }
                  result = false;
                }
                unlock();
                return result;
              }
            case 49:
              {
                String password = (String) args[0];
                String newIdentity = (String) args[1];
                // Case 49 hands the work to the default task queue and returns whatever
                // submitToDefault returns, without taking the lock here.
                return DefaultTasks.submitToDefault(new StoredValueCallable(this, password, newIdentity));
              }
            case 50:
              {
                byte[] secret = (byte[]) args[0];
                String saltText = (String) args[1];
                String newIdentity = (String) args[2];
                // Case 50 runs DeferredSaveTask on a new thread at priority 1,
                // Thread.MIN_PRIORITY, and returns null at once; the caller does not wait for the
                // save.
                Thread thread = new Thread(new DeferredSaveTask(this, secret, saltText, newIdentity));
                thread.setPriority(1);
                thread.start();
                return null;
              }
            case 51:
              {
                // Case 51 rewraps with the salt-derived key under the lock; exceptions are logged
                // and the case still returns null.
                byte[] secret = (byte[]) args[0];
                String saltText = (String) args[1];
                String newIdentity = (String) args[2];
                lock();
                Exception failure;
                Throwable error;
                try {
                  try {
                    this.identity = newIdentity;
                    rewrapWithFallback(deriveKeyWithSalt(secret, saltText));
                    break releaseEmpty;
                  } catch (Exception e) {
                    failure = e;
                  }
                } catch (Throwable e) {
                  error = e;
                  unlock();
                  throw error;
                }
                short shift = (short) (SecureSeed.nextInt3() ^ 0xfffffe07);
                int[] chars = new int[41];
                CharCursor cur = new CharCursor("");
                int cnt = 0;
                while (cur.hasNext()) {
                  int ch = cur.nextChar();
                  Transform tr = Transform.forCode(ch);
                  int code = tr.keyOf(ch);
                  short[] table = StringTables.table;
                  chars[cnt] = tr.decode((table[cnt % table.length] ^ shift + shift + cnt) + code);
                  cnt++;
                }
                String message = new String(chars, 0, cnt);
                try {
                  Logger2.logException(message, failure);
                  break releaseEmpty;
                } catch (Throwable e) {
                  error = e;
                }
                unlock();
                throw error;
              }
            case 52:
              {
                // Case 52 updates RSA security with the master key. It returns false when no key
                // is stored or the update reports failure, and true otherwise.
                String rsaKey = (String) args[0];
                lock();
                try {
                  if (!hasStoredKey() || !getCrypto().updateRSASecurityUsingMasterKeyAndIV(rsaKey, getMasterKey())) {
                    result = false;
                  }
                } finally {
                  unlock();
                }
                return result;
              }
            default:
              return null;
          }
          // Plain break target: cases 38 and 39 arrive here after any lock they took has been
          // released, and the answer is false.
          matched = false;
          return matched;
        }
        // releaseEmpty exit: clear the return value, then fall into the shared unlock below.
        fileKeyAndIV = null;
      }
      unlock();
      return fileKeyAndIV;
    }
    unlock();
    return null;
  }

  private void setUnlocked(boolean unlocked) {
    dispatch(166909, unlocked);
  }

  // Routes a static operation id to its implementation.
  public static Object dispatchStatic(int id, Object... args) {
    // Case numbers 87, 92 and 98 are peeled off by if-tests before the switch; all others go
    // through nested switches. Every Throwable, checked or not, leaves through rethrow.
    try {
      int op = id % (KeyState.resolveHash() ^ 0xb8593bd3);
      boolean result = true;
      if (op != 87) {
        byte[] bytes = null;
        if (op != 92) {
          if (op != 98) {
            switch (op) {
              case 55:
                // Cases 55 to 62 give static code and inner classes access to one store's private
                // key, hash, lock, flag, rewrap and error reporting.
                return ((EncryptedKeyStore) args[0]).key;
              case 56:
                ((EncryptedKeyStore) args[0]).key = (byte[]) args[1];
                return null;
              case 57:
                return ((EncryptedKeyStore) args[0]).getStoredHash();
              case 58:
                ((EncryptedKeyStore) args[0]).lock();
                return null;
              case 59:
                ((EncryptedKeyStore) args[0]).setUnlocked((Boolean) args[1]);
                return null;
              case 60:
                ((EncryptedKeyStore) args[0]).unlock();
                return null;
              case 61:
                return ((EncryptedKeyStore) args[0]).rewrapWithPassword((String) args[1], (String) args[2]);
              case 62:
                reportError((PreferenceErrorListener.PreferenceErrorCode) args[0], (String[]) args[1]);
                return null;
              default:
                {
                  Object encoded;
                  switch (op) {
                    case 71:
                      {
                        // Case 71 resets the shared instance and clears the slot under the class
                        // lock; with no instance it does nothing.
                        EncryptedKeyStore current = instance;
                        if (instance != null) {
                          current.reset();
                          synchronized (EncryptedKeyStore.class) {
                            instance = null;
                            return null;
                          }
                        }
                        return null;
                      }
                    case 72:
                      // Case 72 clears the context's storage before dropping the shared instance.
                      getStorage((Context) args[0]).clear();
                      destroyInstance();
                      return null;
                    case 73:
                      {
                        // Case 73 decodes and decrypts text; null text or an empty key returns
                        // null. A null result from the crypto utility is reported as
                        // DECRYPTION_FAIL twice and returned as null. An exception is logged and
                        // yields an empty array, so a caller can tell an exception (length 0) from
                        // a plain failure (null).
                        String text = (String) args[0];
                        byte[] masterKey = (byte[]) args[1];
                        if (text != null && masterKey != null && masterKey.length != 0) {
                          failed: {
                            byte[] decrypted;
                            Exception failure;
                            decryptedOk: {
                              PreferenceErrorListener.PreferenceErrorCode code;
                              try {
                                decrypted = getCrypto().decodeAndDecryptByte(text, masterKey);
                                if (decrypted != null) {
                                  break decryptedOk;
                                }
                                code = PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL;
                              } catch (Exception e) {
                                failure = e;
                                break failed;
                              }
                              short shift = (short) (SecureSeed.nextInt3() ^ 0xffffd5bb);
                              int[] chars = new int[25];
                              CharCursor cur = new CharCursor("");
                              int cnt = 0;
                              while (cur.hasNext()) {
                                int ch = cur.nextChar();
                                Transform tr = Transform.forCode(ch);
                                chars[cnt] = tr.decode(shift + cnt + tr.keyOf(ch));
                                cnt++;
                              }
                              String[] messages = {new String(chars, 0, cnt)};
                              try {
                                reportError(code, messages);
                                reportError(PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
                                    getCrypto().getErrorMsg());
                              } catch (Exception e) {
                                failure = e;
                                break failed;
                              }
                            }
                            try {
                              return decrypted;
                            } catch (Exception e) {
                              failure = e;
                            }
                          }
                          String logTag = tag;
                          short shift2 = (short) (SecureEntropy.nextInt2() ^ 0xffff81a2);
                          short shift3 = (short) (SecureEntropy.nextInt2() ^ 0xfffff369);
                          int[] chars2 = new int[31];
                          CharCursor cur2 = new CharCursor("");
                          int cnt2 = 0;
                          while (cur2.hasNext()) {
                            int ch = cur2.nextChar();
                            Transform tr = Transform.forCode(ch);
                            chars2[cnt2] = tr.decode(shift2 + cnt2 + tr.keyOf(ch) - shift3);
                            cnt2++;
                          }
                          Logger2.error(logTag, new String(chars2, 0, cnt2));
                          bytes = new byte[0];
                        }
                        return bytes;
                      }
                    case 74:
                      {
                        // Cases 74 and 75 encrypt and then encode the ciphertext to a String with
                        // a reflectively found static method; their break jumps to the shared
                        // return of encoded. They differ only in how the encoder's class and
                        // method names are built. Null inputs or an empty key return null.
                        byte[] plain = (byte[]) args[0];
                        byte[] masterKey = (byte[]) args[1];
                        if (plain != null && masterKey != null && masterKey.length != 0) {
                          byte[] encrypted = getCrypto().encryptByte(plain, masterKey);
                          short shift = (short) (SecureEntropy.nextInt2() ^ 0xffffe6ff);
                          int[] chars = new int[19];
                          CharCursor cur = new CharCursor("");
                          int cnt = 0;
                          while (cur.hasNext()) {
                            int ch = cur.nextChar();
                            Transform tr = Transform.forCode(ch);
                            int code = tr.keyOf(ch);
                            short[] table = StringTables.table;
                            chars[cnt] = tr.decode(code - (table[cnt % table.length] ^ shift + cnt));
                            cnt++;
                          }
                          Class<?> encoderClass = Class.forName(new String(chars, 0, cnt));
                          Class[] paramTypes = {byte[].class, int.class};
                          Object[] callArgs = {encrypted, 0};
                          Method method = encoderClass.getDeclaredMethod(ReflectHelper.decodePair("",
                              (short) (KeyCache.getCachedValue() ^ 0x4c69), (short) (KeyCache.getCachedValue() ^ 0x1229)), paramTypes);
                          try {
                            method.setAccessible(true);
                            encoded = method.invoke(null, callArgs);
                            break;
                          } catch (InvocationTargetException e) {
                            throw e.getCause();
                          }
                        }
                        return bytes;
                      }
                    case 75:
                      {
                        byte[] plain = (byte[]) args[0];
                        byte[] masterKey = (byte[]) args[1];
                        if (plain != null && masterKey != null && masterKey.length != 0) {
                          byte[] encrypted = getCrypto().encryptByte(plain, masterKey);
                          short shift = (short) (KeyState.resolveHash() ^ 0x3137);
                          int[] chars = new int[19];
                          CharCursor cur = new CharCursor("");
                          int cnt = 0;
                          while (cur.hasNext()) {
                            int ch = cur.nextChar();
                            Transform tr = Transform.forCode(ch);
                            chars[cnt] = tr.decode(tr.keyOf(ch) - (shift + shift + cnt));
                            cnt++;
                          }
                          Class<?> encoderClass = Class.forName(new String(chars, 0, cnt));
                          Class[] paramTypes = {byte[].class, int.class};
                          Object[] callArgs = {encrypted, 0};
                          Method method = encoderClass.getDeclaredMethod(ReflectionUtil.decodeReversed("",
                              (short) (MersenneTwister.nextInt() ^ 0xffffef40)), paramTypes);
                          try {
                            method.setAccessible(true);
                            encoded = method.invoke(null, callArgs);
                            break;
                          } catch (InvocationTargetException e) {
                            throw e.getCause();
                          }
                        }
                        return bytes;
                      }
                    case 76:
                      // Case 76 refreshes the shared instance, which may be null; case 77 checks
                      // the store it is given.
                      return refreshSession(instance);
                    case 77:
                      {
                        // Case 77 queues a SessionRefreshTask only for a non-null store with a
                        // stored key and returns true; otherwise it returns false without queuing.
                        EncryptedKeyStore store = (EncryptedKeyStore) args[0];
                        if (store != null && store.hasStoredKey()) {
                          DefaultTasks.postToDefault(new SessionRefreshTask(store));
                        } else {
                          result = false;
                        }
                        return result;
                      }
                    case 78:
                      // Case 78 makes 64 random bytes and keeps the first 32. writeLengthPrefixed
                      // cuts any input longer than its limit, so with 64 > 32 it writes bytes 0 to
                      // 31 and adds no padding. Any exception is logged and yields an empty array.
                      bytes = new byte[0];
                      try {
                        byte[] random = OpenSSLCryptUtil.getInstance()
                            .generateRandomBytes(64, null);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        writeLengthPrefixed(stream, random, 32);
                        return stream.toByteArray();
                      } catch (Exception e) {
                        Logger2.logException(StringTables.tripleKeyDecode("",
                            (short) (KeyCache.getCachedValue() ^ 0x384c)), e);
                        return bytes;
                      }
                    case 79:
                      {
                        // Case 79 lays out three fields with limits 11, 11 and 10, encoding the
                        // two strings with a charset whose name is built here. An unknown charset
                        // is logged and returns an empty array.
                        String first = (String) args[0];
                        byte[] middle = (byte[]) args[1];
                        String last = (String) args[2];
                        short shift = (short) (KeyState.resolveHash() ^ 0x3a24);
                        short shift2 = (short) (KeyState.resolveHash() ^ 0x1848);
                        int[] chars = new int[5];
                        CharCursor cur = new CharCursor("");
                        int cnt = 0;
                        while (cur.hasNext()) {
                          int ch = cur.nextChar();
                          Transform tr = Transform.forCode(ch);
                          int code = tr.keyOf(ch);
                          short[] table = StringTables.table;
                          chars[cnt] = tr.decode(code - (table[cnt % table.length] ^ cnt * shift2 + shift));
                          cnt++;
                        }
                        String charsetName = new String(chars, 0, cnt);
                        bytes = new byte[0];
                        try {
                          byte[] firstBytes = first.getBytes(charsetName);
                          byte[] lastBytes = last.getBytes(charsetName);
                          ByteArrayOutputStream stream = new ByteArrayOutputStream();
                          // Example: a 4-byte first string is written whole and padded to 10
                          // bytes, a 12-byte middle is cut to 11, and a 10-byte last string is
                          // written as is, giving 10 + 11 + 10 = 31 bytes.
                          writeLengthPrefixed(stream, firstBytes, 11);
                          writeLengthPrefixed(stream, middle, 11);
                          writeLengthPrefixed(stream, lastBytes, 10);
                          return stream.toByteArray();
                        } catch (UnsupportedEncodingException e) {
                          short shift3 = (short) (KeyState.resolveHash() ^ 0x2261);
                          short shift4 = (short) (KeyState.resolveHash() ^ 0x60c7);
                          int[] chars2 = new int[48];
                          CharCursor cur2 = new CharCursor("");
                          int cnt2 = 0;
                          while (cur2.hasNext()) {
                            int ch = cur2.nextChar();
                            Transform tr = Transform.forCode(ch);
                            chars2[cnt2] = tr.decode(shift3 + cnt2 + tr.keyOf(ch) + shift4);
                            cnt2++;
                          }
                          Logger2.logException(new String(chars2, 0, cnt2), e);
                          return bytes;
                        }
                      }
                    case 80:
                      // Cases 80, 82, 83 and 84 are plain lookups: the crypto singleton, storage's
                      // IV for a Context, a built string, and the StorageProvider for a Context.
                      // Unknown numbers return null.
                      return OpenSSLCryptUtil.getInstance();
                    default:
                      switch (op) {
                        case 82:
                          return getStorage((Context) args[0]).getIv();
                        case 83:
                          return StringCodec.decodeSingle("",
                              (short) (SecureSeed.nextInt3() ^ 0xffffbf97));
                        case 84:
                          return StorageProvider.getInstance((Context) args[0]);
                        default:
                          return null;
                      }
                  }
                  // Only cases 74 and 75 reach this line, through their break after a successful
                  // encoder call.
                  return (String) encoded;
                }
            }
          }
          // Case 98 writes data into the stream with no length field. Input longer than limit is
          // cut to limit bytes. Shorter input is written whole and padded up to 10 bytes with
          // index | 0x82, so the pad depends only on position: indices 4 to 9 give 0x86, 0x87,
          // 0x86, 0x87, 0x8A, 0x8B.
          ByteArrayOutputStream stream = (ByteArrayOutputStream) args[0];
          byte[] data = (byte[]) args[1];
          int limit = (Integer) args[2];
          if (data.length > limit) {
            stream.write(data, 0, limit);
            return null;
          }
          stream.write(data, 0, data.length);
          // The pad stops at 10 regardless of limit, so input between 10 and limit bytes gets no
          // pad. With limit 11 a field ends up 10 or 11 bytes long, and with limit 32 between 10
          // and 32.
          for (int index = data.length; index < 10; index++) {
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits; these pad values fit in
            // one byte.
            stream.write(index | 0x82);
          }
          return null;
        }
        // Case 92 logs the code's name, then hands the code and messages to appContext when it
        // implements PreferenceErrorListener; otherwise only a warning is logged and the report
        // goes nowhere.
        PreferenceErrorListener.PreferenceErrorCode code = (PreferenceErrorListener.PreferenceErrorCode) args[0];
        String[] messages = (String[]) args[1];
        String logTag = tag;
        Logger2.debug(logTag,
            StringTables.singleKeyDecode("",
            (short) (SecureSeed.nextInt3() ^ 0xffffe490)) + code.name());
        Context context = appContext;
        if (context instanceof PreferenceErrorListener) {
          ((PreferenceErrorListener) context).reportError(code, messages);
          return null;
        }
        Logger2.warn(logTag,
            ReflectionUtil.decodeReversed("",
            (short) (KeyCache.getCachedValue() ^ 0x6ebe)));
        return null;
      }
      // Case 87: true when storage for the given Context holds a non-empty IV.
      return !TextUtils.isEmpty(getStorage((Context) args[0]).getIv());
    } catch (Throwable undeclared) {
      // Same rethrow as in the other routers: checked exceptions from reflection reach the caller
      // undeclared.
      throw rethrow(undeclared);
    }
  }

  private void saveSalt(byte[] salt) {
    dispatch(198188, new Object[]{salt});
  }

  private void unlock() {
    dispatch(323301);
  }

  private void ensureStoredKey(byte[] secret) {
    dispatch(140820, new Object[]{secret});
  }

  private void ensureStoredKeyWithSalt(byte[] secret, String saltText) {
    dispatch(406684, secret, saltText);
  }

  private boolean rewrapWithFallback(byte[] legacySecret) {
    // Unboxing the returned Boolean throws NullPointerException if the reached case returns null;
    // the same holds for every Boolean wrapper here.
    return (Boolean) dispatch(260746, new Object[]{legacySecret});
  }

  public static void destroyInstance() {
    dispatchStatic(10497);
  }

  public static void clearAll(Context context) {
    dispatchStatic(239870, context);
  }

  private boolean rewrapWithPassword(String password, String newIdentity) {
    return (Boolean) dispatch(359794, password, newIdentity);
  }

  private static byte[] decodeAndDecrypt(String text, byte[] masterKey) {
    return (byte[]) dispatchStatic(161676, text, masterKey);
  }

  // Routes an instance operation id to its implementation.
  protected Object dispatch(int id, Object... args) {
    // Numbers 53, 54, 69, 70, 81, 85 and 86 are handled by if-tests before the switch, and 88 to
    // 97 by the switches; everything else goes to dispatchCrypto. The outer catch rethrows every
    // Throwable undeclared.
    try {
      int op = id % (KeyState.resolveHash() ^ 0xb8593bd3);
      boolean result = true;
      boolean changed = false;
      if (op != 53) {
        byte[] bytes = null;
        Object value = null;
        if (op != 54) {
          if (op != 69) {
            if (op != 70) {
              if (op == 81) {
                // Op 81 returns this store's IV from storage.
                return this.storage.getIv();
              }
              if (op == 85) {
                // Op 85 builds key material from text, the store's seed and a suffix built here,
                // then passes it through KeyGuard.storeBytes with 100 rounds.
                String text = (String) args[0];
                short shift = (short) (MersenneTwister.nextInt() ^ 0xffffe43b);
                int[] chars = new int[17];
                CharCursor cur = new CharCursor("");
                int cnt = 0;
                while (cur.hasNext()) {
                  int ch = cur.nextChar();
                  Transform tr = Transform.forCode(ch);
                  chars[cnt] = tr.decode(tr.keyOf(ch) - (shift ^ cnt));
                  cnt++;
                }
                String suffix = new String(chars, 0, cnt);
                return KeyGuard.storeBytes(composeKeyMaterial(text, getOrCreateSeed(), suffix), 100);
              }
              Class<Integer> intType = int.class;
              if (op != 86) {
                Class byteArrayType = byte[].class;
                switch (op) {
                  case 88:
                    {
                      // Case 88 rekeys from a secret. It draws a new 32-byte random key, clears
                      // the loaded key and derives the key from the stored salt with createSalt
                      // true. A derivation failure is logged and leaves the key null. Then, with
                      // no stored key, the store resets itself and empties the shared instance;
                      // with one, storage is marked version 2 and the new random key is stored
                      // wrapped.
                      byte[] secret = (byte[]) args[0];
                      lock();
                      byte[] newMasterKey;
                      Throwable error;
                      derived: {
                        Exception failure;
                        try {
                          newMasterKey = KeyGuard.storeBytes(RandomGenerator.generateRandomBytes((byte) 32), 100);
                          // Clearing the key before deriving means a failed derivation leaves no
                          // earlier key loaded.
                          this.key = null;
                          try {
                            this.key = deriveKeyFromStoredSalt(secret, true);
                            break derived;
                          } catch (Exception e) {
                            failure = e;
                          }
                        } catch (Throwable e) {
                          error = e;
                          unlock();
                          throw error;
                        }
                        short shift = (short) (SecureEntropy.nextInt2() ^ 0xffffbd3e);
                        short shift2 = (short) (SecureEntropy.nextInt2() ^ 0xffffd747);
                        int[] chars = new int[36];
                        CharCursor cur = new CharCursor("");
                        int cnt = 0;
                        while (cur.hasNext()) {
                          int ch = cur.nextChar();
                          Transform tr = Transform.forCode(ch);
                          int code = tr.keyOf(ch);
                          short[] table = StringTables.table;
                          chars[cnt] = tr.decode((table[cnt % table.length] ^ shift + shift + cnt * shift2) + code);
                          cnt++;
                        }
                        String message = new String(chars, 0, cnt);
                        try {
                          Logger2.logException(message, failure);
                        } catch (Throwable e) {
                          error = e;
                          unlock();
                          throw error;
                        }
                      }
                      try {
                        if (!hasStoredKey()) {
                          reset();
                          instance = null;
                          break;
                        }
                        // Version is written before the wrapped key, so a failure inside
                        // storeWrappedKey still leaves version 2 set.
                        this.storage.setVersion(2);
                        storeWrappedKey(newMasterKey);
                      } catch (Throwable e) {
                        error = e;
                        unlock();
                        throw error;
                      }
                      short shift3 = (short) (KeyCache.getCachedValue() ^ 0x6ad4);
                      int[] chars2 = new int[35];
                      CharCursor cur2 = new CharCursor("");
                      int cnt2 = 0;
                      while (cur2.hasNext()) {
                        int ch = cur2.nextChar();
                        Transform tr = Transform.forCode(ch);
                        chars2[cnt2] = tr.decode(shift3 + shift3 + cnt2 + tr.keyOf(ch));
                        cnt2++;
                      }
                      new String(chars2, 0, cnt2);
                      break;
                    }
                  case 89:
                    {
                      // Case 89 is case 88 with a salt string: the key comes from
                      // deriveKeyWithSalt instead of the stored salt.
                      byte[] secret = (byte[]) args[0];
                      String saltText = (String) args[1];
                      lock();
                      byte[] newMasterKey;
                      Throwable error;
                      derived: {
                        Exception failure;
                        try {
                          newMasterKey = KeyGuard.storeBytes(RandomGenerator.generateRandomBytes((byte) 32), 100);
                          this.key = null;
                          try {
                            this.key = deriveKeyWithSalt(secret, saltText);
                            break derived;
                          } catch (Exception e) {
                            failure = e;
                          }
                        } catch (Throwable e) {
                          error = e;
                          unlock();
                          throw error;
                        }
                        short shift = (short) (KeyState.resolveHash() ^ 0x243e);
                        short shift2 = (short) (KeyState.resolveHash() ^ 0x1750);
                        int[] chars = new int[48];
                        CharCursor cur = new CharCursor("");
                        int cnt = 0;
                        while (cur.hasNext()) {
                          int ch = cur.nextChar();
                          Transform tr = Transform.forCode(ch);
                          chars[cnt] = tr.decode(tr.keyOf(ch) - (shift + cnt) + shift2);
                          cnt++;
                        }
                        String message = new String(chars, 0, cnt);
                        try {
                          Logger2.logException(message, failure);
                        } catch (Throwable e) {
                          error = e;
                          unlock();
                          throw error;
                        }
                      }
                      try {
                        if (hasStoredKey()) {
                          this.storage.setVersion(2);
                          storeWrappedKey(newMasterKey);
                          break;
                        }
                        reset();
                        instance = null;
                        break;
                      } catch (Throwable e) {
                        error = e;
                      }
                      unlock();
                      throw error;
                    }
                  case 90:
                    {
                      // Case 90 returns the store's seed. When the stored password is empty it
                      // creates 32 random bytes, encodes their storeBytes form, saves that as the
                      // password and returns the raw random bytes. Otherwise it decodes the saved
                      // password and returns the decoded bytes.
                      String seed = this.storage.getPassword();
                      if (seed.length() == 0) {
                        byte[] fresh = OpenSSLCryptUtil.getInstance()
                            .generateRandomBytes(32, null);
                        SecureStorage target = this.storage;
                        byte[] stored = KeyGuard.storeBytes(fresh, 100);
                        short shift = (short) (LazyRandom.nextInt() ^ 0xffff8bff);
                        int[] chars = new int[19];
                        CharCursor cur = new CharCursor("");
                        int cnt = 0;
                        while (cur.hasNext()) {
                          int ch = cur.nextChar();
                          Transform tr = Transform.forCode(ch);
                          chars[cnt] = tr.decode(shift + shift + shift + cnt + tr.keyOf(ch));
                          cnt++;
                        }
                        Class<?> encoderClass = Class.forName(new String(chars, 0, cnt));
                        Class[] paramTypes = {byteArrayType, intType};
                        Object[] callArgs = {stored, 0};
                        short shift2 = (short) (SecureSeed.nextInt3() ^ 0xfffff08c);
                        int[] chars2 = new int[14];
                        CharCursor cur2 = new CharCursor("");
                        int cnt2 = 0;
                        while (cur2.hasNext()) {
                          int ch = cur2.nextChar();
                          Transform tr = Transform.forCode(ch);
                          chars2[cnt2] = tr.decode(shift2 + cnt2 + tr.keyOf(ch));
                          cnt2++;
                        }
                        Method method = encoderClass.getDeclaredMethod(new String(chars2, 0, cnt2), paramTypes);
                        Object encoded;
                        try {
                          method.setAccessible(true);
                          encoded = method.invoke(null, callArgs);
                        } catch (InvocationTargetException e) {
                          throw e.getCause();
                        }
                        target.setPassword((String) encoded);
                        return fresh;
                      }
                      short shift3 = (short) (LazySequence.nextInt() ^ 0xffff9e76);
                      short shift4 = (short) (LazySequence.nextInt() ^ 0xffff9dee);
                      int[] chars3 = new int[19];
                      CharCursor cur3 = new CharCursor("");
                      int cnt3 = 0;
                      while (cur3.hasNext()) {
                        int ch = cur3.nextChar();
                        Transform tr = Transform.forCode(ch);
                        chars3[cnt3] = tr.decode(shift3 + cnt3 + tr.keyOf(ch) - shift4);
                        cnt3++;
                      }
                      Class<?> decoderClass = Class.forName(new String(chars3, 0, cnt3));
                      short shift5 = (short) (SecureSeed.nextInt3() ^ 0xfffff313);
                      int[] chars4 = new int[16];
                      CharCursor cur4 = new CharCursor("");
                      int cnt4 = 0;
                      while (cur4.hasNext()) {
                        int ch = cur4.nextChar();
                        Transform tr = Transform.forCode(ch);
                        int code = tr.keyOf(ch);
                        short[] table = StringTables.table;
                        chars4[cnt4] = tr.decode(code - (table[cnt4 % table.length] ^ shift5 + cnt4));
                        cnt4++;
                      }
                      Class[] decodeTypes = {Class.forName(new String(chars4, 0, cnt4)), intType};
                      Object[] decodeArgs = {seed, 0};
                      Method decodeMethod = decoderClass.getDeclaredMethod(ReflectHelper.decodePair("",
                          (short) (EntropyGenerator.nextInt() ^ 0xffff91a4), (short) (EntropyGenerator.nextInt() ^ 0xfffff2b5)), decodeTypes);
                      Object decoded;
                      try {
                        decodeMethod.setAccessible(true);
                        decoded = decodeMethod.invoke(null, decodeArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getCause();
                      }
                      return (byte[]) decoded;
                    }
                  case 91:
                    // Cases 91 and 95 take and release the crypto utility's shared lock; these are
                    // the only places in this class that touch that lock.
                    getCrypto().getLock().lock();
                    return value;
                  default:
                    switch (op) {
                      case 93:
                        {
                          // Case 93 saves the flag as storage's initialized state, which
                          // requiresWipe and case 37 read.
                          boolean unlocked = (Boolean) args[0];
                          this.storage.setInitialized(unlocked);
                          return value;
                        }
                      case 94:
                        {
                          // Case 94 encodes salt bytes to a String reflectively and saves it in
                          // storage.
                          Object[] callArgs = new Object[2];
                          callArgs[0] = (byte[]) args[0];
                          Class<?> encoderClass = Class.forName(StringTables.tripleKeyDecode("",
                              (short) (KeyCache.getCachedValue() ^ 0x674d)));
                          Class[] paramTypes = {byteArrayType, intType};
                          callArgs[1] = 0;
                          Method method = encoderClass.getDeclaredMethod(TextCodec.decode("",
                              (short) (LazyRandom.nextInt() ^ 0xffffac86),
                              (short) (LazyRandom.nextInt() ^ 0xffffb7ce)), paramTypes);
                          Object encoded;
                          try {
                            method.setAccessible(true);
                            encoded = method.invoke(null, callArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getCause();
                          }
                          String encodedSalt = (String) encoded;
                          this.storage.setSalt(encodedSalt);
                          return value;
                        }
                      case 95:
                        getCrypto().getLock().unlock();
                        return value;
                      case 96:
                        {
                          // Case 96 sets the key to the subclass's fallback key, decoded
                          // reflectively and passed through storeBytes, or to null when there is
                          // no fallback. It then applies that key with the legacy secret and
                          // returns applyKey's result.
                          byte[] legacySecret = (byte[]) args[0];
                          String fallback = getFallbackKey();
                          if (fallback != null) {
                            short shift = (short) (SecureSeed.nextInt3() ^ 0xfffff9ad);
                            short shift2 = (short) (SecureSeed.nextInt3() ^ 0xffffc0d8);
                            int[] chars = new int[19];
                            CharCursor cur = new CharCursor("");
                            int cnt = 0;
                            while (cur.hasNext()) {
                              int ch = cur.nextChar();
                              Transform tr = Transform.forCode(ch);
                              chars[cnt] = tr.decode(shift + cnt + tr.keyOf(ch) + shift2);
                              cnt++;
                            }
                            Class<?> decoderClass = Class.forName(new String(chars, 0, cnt));
                            Class[] paramTypes = {Class.forName(StringCodec.decodeSingle("",
                                (short) (SecureEntropy.nextInt2() ^ 0xffffea12))), intType};
                            Object[] callArgs = {fallback, 0};
                            Method method = decoderClass.getDeclaredMethod(StringDecoder2.decodeWithShift("",
                                (short) (SecureEntropy.nextInt2() ^ 0xffffb141)), paramTypes);
                            Object decoded;
                            try {
                              method.setAccessible(true);
                              decoded = method.invoke(null, callArgs);
                            } catch (InvocationTargetException e) {
                              throw e.getCause();
                            }
                            bytes = KeyGuard.storeBytes((byte[]) decoded, 100);
                            value = bytes;
                          }
                          this.key = bytes;
                          return applyKey(bytes, legacySecret);
                        }
                      case 97:
                        {
                          // Case 97 rewraps with a key derived from the password and the stored
                          // salt, with createSalt true; a failure is logged and the answer stays
                          // false.
                          String password = (String) args[0];
                          String newIdentity = (String) args[1];
                          lock();
                          rewrapped: {
                            Exception failure;
                            Throwable error;
                            try {
                              try {
                                this.identity = newIdentity;
                                changed = rewrapWithFallback(deriveKeyFromStoredSalt(password.getBytes(), true));
                                break rewrapped;
                              } catch (Exception e) {
                                failure = e;
                              }
                            } catch (Throwable e) {
                              error = e;
                              unlock();
                              throw error;
                            }
                            short shift = (short) (LazySequence.nextInt() ^ 0xfffff27e);
                            short shift2 = (short) (LazySequence.nextInt() ^ 0xffffe29e);
                            int[] chars = new int[41];
                            CharCursor cur = new CharCursor("");
                            int cnt = 0;
                            while (cur.hasNext()) {
                              int ch = cur.nextChar();
                              Transform tr = Transform.forCode(ch);
                              chars[cnt] = tr.decode((cnt * shift2 ^ shift) + tr.keyOf(ch));
                              cnt++;
                            }
                            String message = new String(chars, 0, cnt);
                            try {
                              Logger2.logException(message, failure);
                              break rewrapped;
                            } catch (Throwable e) {
                              error = e;
                            }
                            unlock();
                            throw error;
                          }
                          unlock();
                          return changed;
                        }
                      default:
                        // Anything not matched here goes to dispatchCrypto.
                        return dispatchCrypto(op, args);
                    }
                }
                // Cases 88 and 89 break to here to release their lock; the method then returns
                // null.
                unlock();
              } else {
                // Op 86 returns the stored salt: the saved salt string is decoded reflectively and
                // passed through storeBytes. When createNew is true or the result is empty, a
                // fresh salt from generateSalt is saved with saveSalt and returned instead.
                boolean createNew = (Boolean) args[0];
                Object[] callArgs = new Object[2];
                callArgs[0] = this.storage.getSalt();
                Class<?> decoderClass = Class.forName(MethodLoader.decodeString("",
                    (short) (SecureEntropy.nextInt2() ^ 0xffff8199), (short) (SecureEntropy.nextInt2() ^ 0xfffff283)));
                Class[] paramTypes = {Class.forName(StringTables.shiftDecode("",
                    (short) (LazyRandom.nextInt() ^ 0xffffa7d0))), intType};
                callArgs[1] = 0;
                short shift = (short) (KeyState.resolveHash() ^ 0x4e42);
                short shift2 = (short) (KeyState.resolveHash() ^ 0x216f);
                int[] chars = new int[6];
                CharCursor cur = new CharCursor("");
                int cnt = 0;
                while (cur.hasNext()) {
                  int ch = cur.nextChar();
                  Transform tr = Transform.forCode(ch);
                  chars[cnt] = tr.decode(tr.keyOf(ch) - (cnt * shift2 ^ shift));
                  cnt++;
                }
                Method method = decoderClass.getDeclaredMethod(new String(chars, 0, cnt), paramTypes);
                Object decoded;
                try {
                  method.setAccessible(true);
                  decoded = method.invoke(null, callArgs);
                } catch (InvocationTargetException e) {
                  throw e.getCause();
                }
                byte[] storedSalt = (byte[]) decoded;
                Integer rounds = 100;
                bytes = KeyGuard.storeBytes(storedSalt, rounds);
                value = bytes;
                if (createNew || bytes.length == 0) {
                  byte[] salt = KeyGuard.storeBytes(generateSalt(), rounds);
                  saveSalt(salt);
                  return salt;
                }
              }
            } else {
              byte[] secret = (byte[]) args[0];
              String saltText = (String) args[1];
              // Op 70 writes the key with a salt only when no hash is stored yet, so an existing
              // stored key is left untouched here; op 69 below does the same without a salt.
              String storedHash = getStoredHash();
              if (storedHash == null || storedHash.length() == 0) {
                saveKeyWithSalt(secret, saltText);
              }
            }
          } else {
            byte[] secret = (byte[]) args[0];
            String storedHash = getStoredHash();
            if (storedHash == null || storedHash.length() == 0) {
              storeKey(secret);
            }
          }
        } else {
          // Op 54 wraps plain with the master key, holding the lock only for the checks and the
          // key fetch. Empty input, a missing key or a crypto exception all return null.
          byte[] plain = (byte[]) args[0];
          lock();
          byte[] masterKey;
          try {
            if (hasStoredKey() && !ArrayUtils.isEmptyBytes(plain)) {
              masterKey = getMasterKey();
            } else {
              masterKey = null;
            }
          } finally {
            unlock();
          }
          if (masterKey != null && masterKey.length > 0) {
            try {
              return OpenSSLCryptUtil.getInstance().aesWrapKey(masterKey, plain);
            } catch (Exception e) {
              String logTag = tag;
              short shift = (short) (SecureEntropy.nextInt2() ^ 0xfffff12d);
              int[] chars = new int[16];
              CharCursor cur = new CharCursor("");
              int cnt = 0;
              while (cur.hasNext()) {
                int ch = cur.nextChar();
                Transform tr = Transform.forCode(ch);
                chars[cnt] = tr.decode(tr.keyOf(ch) - (shift + shift + shift + cnt));
                cnt++;
              }
              Logger2.error(logTag, new String(chars, 0, cnt), e);
              return value;
            }
          }
        }
        return value;
      }
      // Op 53 migrates a store that needs it. The salt-derived key must pass KeyValidator; then
      // applyKey re-keys with the unsalted derived key as the legacy secret, and storage is saved
      // only if that succeeds. The result is true when no migration was needed or it completed,
      // and false otherwise; the finally unlocks on every path.
      byte[] secret = (byte[]) args[0];
      String saltText = (String) args[1];
      lock();
      migrated: {
        try {
          if (!needsMigration()) {
            break migrated;
          }
          byte[] derived = deriveKeyWithSalt(secret, saltText);
          if (new KeyValidator(derived).isValid()) {
            this.key = derived;
            if (applyKey(derived, deriveKey(secret))) {
              this.storage.save();
              break migrated;
            }
          }
        } finally {
          unlock();
        }
        result = false;
      }
      return result;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  static void writeLengthPrefixed(ByteArrayOutputStream stream, byte[] data, int limit) {
    // limit is autoboxed to an Integer for the router, which unboxes it again.
    dispatchStatic(312878, stream, data, limit);
  }

  private static String encryptToString(byte[] plain, byte[] masterKey) {
    return (String) dispatchStatic(276363, plain, masterKey);
  }

  private static String encryptToEncodedString(byte[] plain, byte[] masterKey) {
    return (String) dispatchStatic(401476, plain, masterKey);
  }

  public byte[] wrapKey(byte[] plain) {
    return (byte[]) dispatch(385776, new Object[]{plain});
  }

  public boolean isReady() {
    return (Boolean) dispatch(396207);
  }

  /**
   * Subclass hook: receives the key encoded as a String and decides whether it is usable; cases 19
   * and 48 call it.
   */
  public abstract boolean isValidKey(String encodedKey);

  protected byte[] deriveKey(byte[] secret) {
    return (byte[]) dispatch(172051, new Object[]{secret});
  }

  protected byte[] deriveKeyWithSalt(byte[] secret, String saltText) {
    return (byte[]) dispatch(417063, secret, saltText);
  }

  protected byte[] deriveKeyFromStoredSalt(byte[] secret, boolean createSalt) {
    return (byte[]) dispatch(297165, secret, createSalt);
  }

  public String getEncodedKey() {
    return (String) dispatch(505686);
  }

  /**
   * Subclass hook for a fallback key string, decoded reflectively by the load cases when a derived
   * key is rejected; case 96 handles a null return.
   */
  public abstract String getFallbackKey();

  /** The store was set up, but holds neither its key nor a password to restore it from: what it keeps can't be read. */
  public boolean requiresWipe() {
    return this.storage.isInitialized() && !hasStoredKey() && !needsMigration();
  }

  public boolean hasStoredKey() {
    return (Boolean) dispatch(67798);
  }

  public boolean isInitialized() {
    return (Boolean) dispatch(396218);
  }

  public static boolean isInitialized(Context context) {
    // Reads the flag from the context's storage without constructing a store.
    return getStorage(context).isInitialized();
  }

  protected boolean needsMigration() {
    return (Boolean) dispatch(250255);
  }

  public void initialize(Context context, byte[] salt, String identity, String baseIdentity, boolean flag) {
    dispatch(239830, context, salt, identity, baseIdentity, flag);
  }

  public void loadWithPassword(byte[] keyBlob, String password, boolean useBase) {
    dispatch(46952, keyBlob, password, useBase);
  }

  public void initWithKeys(byte[] keyBlob, byte[] passcodeBytes, String salt) {
    dispatch(203343, keyBlob, passcodeBytes, salt);
  }

  public final boolean checkPasscode(byte[] secret) {
    return (Boolean) dispatch(354522, new Object[]{secret});
  }

  protected byte[] getMasterKey() {
    return (byte[]) dispatch(422293);
  }

  public boolean verifyAndStore(byte[] secret) {
    return (Boolean) dispatch(328461, new Object[]{secret});
  }

  public boolean migrateKey(byte[] current, byte[] candidate) {
    return (Boolean) dispatch(323249, current, candidate);
  }

  void storeWrappedKey(byte[] wrappingKey) {
    dispatch(114730, new Object[]{wrappingKey});
  }

  public Object invoke(int id, Object... args) {
    // Gives any caller the router with a raw id; the id is reduced the same way as the wrappers'
    // ids.
    return dispatch(id, args);
  }

  public Object runLocked(Operation operation) {
    return dispatch(88622, operation);
  }

  public byte[] decryptBytes(byte[] encrypted) {
    return (byte[]) dispatch(307614, new Object[]{encrypted});
  }

  public boolean applyKey(byte[] keyBytes, byte[] legacySecret) {
    return (Boolean) dispatch(130373, keyBytes, legacySecret);
  }

  public void reset() {
    dispatch(474385);
  }

  public void migrateInBackground(byte[] secret, String saltText, String newIdentity) {
    dispatch(99098, secret, saltText, newIdentity);
  }

  // Run by the background thread that migrateInBackground starts.
  void saveKeyData(byte[] secret, String saltText, String newIdentity) {
    // Exceptions are logged rather than thrown, so the thread ends without a stack trace escaping;
    // the finally releases the lock in that case too.
    lock();
    try {
      this.identity = newIdentity;
      rewrapWithFallback(deriveKeyWithSalt(secret, saltText));
    } catch (Exception e) {
      Logger2.logException(tag, e.getMessage(), e);
    } finally {
      unlock();
    }
  }

  public byte[] deriveKeyFromText(String text) {
    return (byte[]) dispatch(198098, text);
  }

  public boolean initSalt(byte[] secret, String saltText) {
    return (Boolean) dispatch(411880, secret, saltText);
  }

  public String normalizeIdentity(String text) {
    return (String) dispatch(291933, text);
  }

  public byte[] encryptBytes(byte[] plain) {
    return (byte[]) dispatch(291982, new Object[]{plain});
  }

  public byte[] unwrapKey(byte[] wrapped) {
    return (byte[]) dispatch(448324, new Object[]{wrapped});
  }

  public String decryptText(String text) {
    // Uses the same id as normalizeIdentity, so both reach the same case.
    return (String) dispatch(291933, text);
  }

  public String encryptToText(byte[] plain) {
    return (String) dispatch(307579, new Object[]{plain});
  }

  public String encryptText(String text) {
    return (String) dispatch(271089, text);
  }

  /**
   * The cast to T is unchecked under erasure, so any Throwable is thrown unchanged without a
   * throws clause; the RuntimeException return type only lets callers write throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Judges a candidate key once, in the constructor, and records the outcome in mode: 0 rejected,
   * 1 accepted in its string-converted form, 2 accepted as given. The store's identity is decoded
   * reflectively to bytes, and the candidate must unwrap them to exactly 32 bytes.
   */
  class KeyValidator {
    private int mode = 0;

    KeyValidator(byte[] candidate) throws Throwable {
      // With no identity there is nothing to check against, so the candidate is rejected without
      // reporting an error.
      if (getIdentityOf(EncryptedKeyStore.this) == null) {
        mode = 0;
        return;
      }
      Object[] callArgs = new Object[2];
      callArgs[0] = getIdentityOf(EncryptedKeyStore.this);
      Class<?> decoderClass = Class.forName(StringCodec.decodePair("", (short) (KeyState.resolveHash() ^ 0x6ce8),
          (short) (KeyState.resolveHash() ^ 0x6779)));
      Class[] paramTypes = {Class.forName(StringDecoder2.decodeWithKey("", (short) (KeyState.resolveHash() ^ 0xb7a))),
          int.class};
      callArgs[1] = 0;
      short shift = (short) (LazyRandom.nextInt() ^ 0xffffbfab);
      short shift2 = (short) (LazyRandom.nextInt() ^ 0xfffff118);
      int[] chars = new int[6];
      CharCursor cur = new CharCursor("");
      int cnt = 0;
      while (cur.hasNext()) {
        int ch = cur.nextChar();
        Transform tr = Transform.forCode(ch);
        chars[cnt] = tr.decode(tr.keyOf(ch) - (shift + cnt) - shift2);
        cnt++;
      }
      Method method = decoderClass.getDeclaredMethod(new String(chars, 0, cnt), paramTypes);
      Object decoded;
      try {
        method.setAccessible(true);
        decoded = method.invoke(null, callArgs);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      byte[] salt = (byte[]) decoded;
      // The unwrap result passes through KeyGuard.storeBytes with 100 rounds before its length is
      // tested.
      byte[] direct = KeyGuard.storeBytes(EncryptedKeyStore.getCrypto().aesUnwrapKey(candidate, salt), 100);
      // A 32-byte unwrap with the candidate as given is accepted as mode 2.
      if (direct != null && direct.length == 32) {
        mode = 2;
        return;
      }
      // Older stores wrapped the key with the candidate's string form.
      byte[] legacy = KeyGuard.storeBytes(EncryptedKeyStore.getCrypto().aesUnwrapKey(new String(candidate).getBytes(), salt), 100);
      if (legacy != null && legacy.length == 32) {
        mode = 1;
        // The store is re-keyed with the string-form key. The store's key is swapped to that form
        // for the applyKey call and then restored, so the loaded key is the same afterwards as
        // before.
        byte[] previous = getKeyOf(EncryptedKeyStore.this);
        setKeyOf(EncryptedKeyStore.this, KeyGuard.storeBytes(new String(candidate).getBytes(), 100));
        EncryptedKeyStore.this.applyKey(getKeyOf(EncryptedKeyStore.this), candidate);
        setKeyOf(EncryptedKeyStore.this, previous);
        return;
      }
      // Failure is reported by kind: a null unwrap as DECRYPTION_FAIL, and a wrong-length unwrap
      // as WRONG_PASSCODE with the length in the message.
      if (legacy == null) {
        reportErrorStatic(PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
            new String[]{StringTables.singleKeyDecode("",
            (short) (KeyCache.getCachedValue() ^ 0x394c))});
      } else if (legacy.length != 32) {
        PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.WRONG_PASSCODE;
        StringBuilder builder = new StringBuilder();
        short shift3 = (short) (MersenneTwister.nextInt() ^ 0xffffb5c0);
        int[] chars2 = new int[30];
        CharCursor cur2 = new CharCursor("");
        int cnt2 = 0;
        while (cur2.hasNext()) {
          int ch = cur2.nextChar();
          Transform tr = Transform.forCode(ch);
          int code2 = tr.keyOf(ch);
          short[] table = StringTables.table;
          chars2[cnt2] = tr.decode((table[cnt2 % table.length] ^ shift3 + shift3 + cnt2) + code2);
          cnt2++;
        }
        StringBuilder withLength = builder.append(new String(chars2, 0, cnt2)).append(legacy.length);
        short shift4 = (short) (LazyRandom.nextInt() ^ 0xffffb2fb);
        int[] chars3 = new int[16];
        CharCursor cur3 = new CharCursor("");
        int cnt3 = 0;
        while (cur3.hasNext()) {
          int ch = cur3.nextChar();
          Transform tr = Transform.forCode(ch);
          chars3[cnt3] = tr.decode(tr.keyOf(ch) - (shift4 + shift4 + shift4 + cnt3));
          cnt3++;
        }
        reportErrorStatic(code, new String[]{withLength.append(new String(chars3, 0, cnt3)).toString()});
      }
      mode = 0;
    }

    boolean isValid() {
      // True for modes 1 and 2.
      return mode != 0;
    }
  }

  /**
   * Refreshes a store off the caller's thread. The work is bracketed by beginOperation and
   * endOperation, with the end call in finally so it runs even if isReady or finishSync throws.
   * The stored-key check is repeated when the task runs.
   */
  private static class SessionRefreshTask implements Runnable {
    private final EncryptedKeyStore owner;

    SessionRefreshTask(EncryptedKeyStore owner) {
      this.owner = owner;
    }

    @Override
    public void run() {
      beginOperation(owner);
      try {
        if (owner.hasStoredKey()) {
          boolean ready = owner.isReady();
          finishSync(owner, ready);
        }
      } finally {
        endOperation(owner);
      }
    }
  }

  /**
   * Work run by case 1 of dispatchCrypto while the store's lock is held; execute receives the
   * store and may throw the reflection exceptions declared here.
   */
  public interface Operation {
    Object execute(EncryptedKeyStore encryptedKeyStore) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
  }
}
