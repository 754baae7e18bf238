/*
 * Supplies the password for an encrypted database, with getDatabasePassword as the entry point. It
 * first looks for a stored raw key through a content provider at keyUri. If there is none and the
 * database file exists, it derives a key from an old passcode and tests it by opening the
 * database. Otherwise it creates and stores a new random key. Class names, method names, column
 * names and messages are built at runtime from character cursors and key tables, and the classes
 * and methods are then reached by reflection. The constructor fills the shared context, keyUri and
 * preferences, which every later call relies on.
 */
package app.security;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.n_2;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.storage.i_2;
import com.google.android.gms.common.util.Hex;

import app.util.AndroidUtility;
import app.util.ArrayUtils;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.RandomGenerator;

import app.crypto.EncryptedKeyStore;
import app.database.SecureDbInitializer;
import app.di2.KoinSetup;
import keyguard.KeyGuard;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyMaterial;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.LiteralDecoder;
import app.loader.MixDecoder;
import app.loader.ResourceText;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.ShiftDecoder;
import app.loader.StringDecoder;
import app.loader.StringTables;
import app.loader.StringUnscrambler;
import app.loader.TextCodec;
import app.loader.TextTransform;

import kotlin.Unit;
import kotlin.io.CloseableKt;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Each instance is bound to one context. All fields are final and set once in the constructor, so
 * the URI and preferences are resolved only once per instance and reused by getRawKey, storeRawKey
 * and getDatabasePassword.
 */
public class DatabaseKeyManager {
    private final Context context;
    private final String logTag;
    private final String authority;
    /**
     * Content URI that the raw key is both read from and inserted into; getRawKey and storeRawKey
     * must agree on it, so it is built in one place.
     */
    private final Uri keyUri;
    /**
     * Object returned by the reflective call at the end of the constructor; getDatabasePassword
     * reads the sdk_trimmed_passcode flag from it.
     */
    private final SharedPreferences preferences;

    /**
     * Steps run in a fixed order: tag, authority, keyUri, then preferences. Each step after the
     * tag depends on the context field set first. Any Throwable, checked or not, leaves the
     * constructor unchecked through rethrow.
     */
    public DatabaseKeyManager(Context context) {
        try {
            this.context = context;
            logTag = StringTables.decode("", (short) (KeyCache.seed() ^ 0xffffa30b));
            Context appContext = getContext();
            short contextKey = (short) (KeyState.seed() ^ 0xffffb430);
            int[] contextChars = new int[23];
            CharCursor contextCursor = new CharCursor("");
            int contextLength = 0;
            while (contextCursor.hasNext()) {
                int code = contextCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                int decoded = codec.decode(code);
                short[] keys = StringTables.KEYS;
                // Because + binds tighter than ^, the value added to the decoded code is keys[i %
                // keys.length] ^ (2*contextKey + i). For example, at i = 5 with a 4-entry table,
                // the key index is 5 % 4 = 1.
                contextChars[contextLength] = codec.encode((keys[contextLength % keys.length] ^ contextKey + contextKey + contextLength) + decoded);
                contextLength++;
            }
            // The assembled characters name a class that is loaded here; a missing class surfaces
            // as ClassNotFoundException through rethrow.
            Class<?> contextClass = Class.forName(new String(contextChars, 0, contextLength));
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            Method nameMethod = contextClass.getMethod(StringTables.unscramble("", (short) (KeyState.seed() ^ 0xffffaf37)), noTypes);
            Object nameResult;
            try {
                nameMethod.setAccessible(true);
                // The no-argument method is called on the application context, and its result
                // becomes the first part of the provider authority.
                nameResult = nameMethod.invoke(appContext, noArgs);
            } catch (InvocationTargetException e) {
                // The InvocationTargetException wrapper is unwrapped so that callers see the
                // exception the target actually threw, not the reflection wrapper.
                throw e.getCause();
            }
            // The authority is the reflected name followed by a built suffix. The base URI on the
            // next line is a built prefix followed by this authority.
            authority = (String) nameResult + StringDecoder.decode("", (short) (SecureEntropy.seed() ^ 0xffff97a2),
                    (short) (SecureEntropy.seed() ^ 0xffff8b5e));
            Uri.Builder builder = Uri.parse(StringUnscrambler.decode("", (short) (KeyCache.seed() ^ 0xffffd763),
                    (short) (KeyCache.seed() ^ 0xffffc0a7)) + authority).buildUpon();
            short pathKey = (short) (EntropyGenerator.seed() ^ 0x7b50);
            int[] pathChars = new int[15];
            CharCursor pathCursor = new CharCursor("");
            int pathLength = 0;
            while (pathCursor.hasNext()) {
                int code = pathCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                // Here the XOR is parenthesised, so each code is shifted by pathKey ^ i. This
                // differs from the table-based formula above, and the two formulas cannot be
                // swapped.
                pathChars[pathLength] = codec.encode((pathKey ^ pathLength) + codec.decode(code));
                pathLength++;
            }
            // keyUri is the base URI with a single path segment appended.
            keyUri = builder.appendPath(new String(pathChars, 0, pathLength)).build();
            Context prefsContext = getContext();
            String prefsName = TextTransform.decode("", (short) (EntropyGenerator.seed() ^ 0x4b7));
            short prefsClassKey = (short) (LazyRandom.seed() ^ 0xfffff037);
            short prefsClassStep = (short) (LazyRandom.seed() ^ 0xffffbee8);
            int[] prefsClassChars = new int[23];
            CharCursor prefsClassCursor = new CharCursor("");
            int prefsClassLength = 0;
            while (prefsClassCursor.hasNext()) {
                int code = prefsClassCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                // Multiplication binds before XOR, so the shift is (i * prefsClassStep) ^
                // prefsClassKey. At i = 0 this is just prefsClassKey.
                prefsClassChars[prefsClassLength] = codec.encode((prefsClassLength * prefsClassStep ^ prefsClassKey) + codec.decode(code));
                prefsClassLength++;
            }
            Class<?> prefsContextClass = Class.forName(new String(prefsClassChars, 0, prefsClassLength));
            short typeKey = (short) (KeyState.seed() ^ 0xffffab3a);
            int[] typeChars = new int[16];
            CharCursor typeCursor = new CharCursor("");
            int typeLength = 0;
            while (typeCursor.hasNext()) {
                int code = typeCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                typeChars[typeLength] = codec.encode(codec.decode(code) - (typeKey + typeLength));
                typeLength++;
            }
            // The reflected method is looked up by exact signature: a runtime-resolved class plus
            // a primitive int. It is called with prefsName and 0.
            Class[] prefsTypes = {Class.forName(new String(typeChars, 0, typeLength)), int.class};
            Object[] prefsArgs = {prefsName, 0};
            short methodKey = (short) (KeyCache.seed() ^ 0xffffd415);
            short methodStep = (short) (KeyCache.seed() ^ 0xffffc04c);
            int[] methodChars = new int[20];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int code = methodCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                methodChars[methodLength] = codec.encode(codec.decode(code) - (methodLength * methodStep ^ methodKey));
                methodLength++;
            }
            Method prefsMethod = prefsContextClass.getMethod(new String(methodChars, 0, methodLength), prefsTypes);
            Object prefsResult;
            try {
                prefsMethod.setAccessible(true);
                prefsResult = prefsMethod.invoke(prefsContext, prefsArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The reflective result is cast directly; if the method returns another type, a
            // ClassCastException is thrown from the constructor.
            this.preferences = (SharedPreferences) prefsResult;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Finds a File by reflectively calling a one-argument method on the context with a
     * runtime-built database name. It reports only whether that file exists on disk, not whether
     * it opens.
     */
    public boolean databaseExists() {
        try {
            Context context = getContext();
            short nameKey = (short) (LazyRandom.seed() ^ 0xffffd22b);
            short nameStep = (short) (LazyRandom.seed() ^ 0xffffd61e);
            int[] nameChars = new int[8];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int code = nameCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                int decoded = codec.decode(code);
                short[] keys = StringTables.KEYS;
                // Precedence gives keys[i % len] ^ (2*nameKey + i*nameStep) added to the decoded
                // code. The nameStep factor makes the shift vary with position.
                nameChars[nameLength] = codec.encode((keys[nameLength % keys.length] ^ nameKey + nameKey + nameLength * nameStep) + decoded);
                nameLength++;
            }
            String databaseName = new String(nameChars, 0, nameLength);
            Class<?> contextClass = Class.forName(LiteralDecoder.decode("",
                    (short) (KeyState.seed() ^ 0xfffff138)));
            short typeKey = (short) (SecureEntropy.seed() ^ 0xffff8a16);
            short typeShift = (short) (SecureEntropy.seed() ^ 0xffff982d);
            int[] typeChars = new int[16];
            CharCursor typeCursor = new CharCursor("");
            int typeLength = 0;
            while (typeCursor.hasNext()) {
                int code = typeCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                typeChars[typeLength] = codec.encode(codec.decode(code) - (typeKey + typeLength) + typeShift);
                typeLength++;
            }
            Class[] parameterTypes = {Class.forName(new String(typeChars, 0, typeLength))};
            Object[] arguments = {databaseName};
            short methodKey = (short) (LazySequence.seed() ^ 0xffffe199);
            int[] methodChars = new int[15];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int code = methodCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                // Each code is shifted by 3*methodKey + i before re-encoding.
                methodChars[methodLength] = codec.encode(methodKey + methodKey + methodKey + methodLength + codec.decode(code));
                methodLength++;
            }
            Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The method's return value is treated as a File. exists() is false for a missing
            // file, and does not check that the file is readable.
            return ((File) result).exists();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Turns passcode bytes and a salt into raw key bytes. The version picks the algorithm and
     * iteration count, and any unusable input ends in a RuntimeException rather than a null
     * return.
     */
    public byte[] deriveKey(byte[] key, byte[] salt, int version) {
        // Checked before the OpenSSL helper is fetched, so an empty key fails even when the helper
        // is unavailable.
        if (AndroidUtility.isEmpty(key)) {
            throw new RuntimeException("Key derivation failed. Key is empty");
        }
        OpenSSLCryptUtil openSSLCryptUtil = OpenSSLCryptUtil.getInstance();
        if (openSSLCryptUtil == null) {
            throw new RuntimeException("Failed to get an instance of OpenSSLCryptUtil");
        }
        byte[] derivedKey;
        // Only versions 3 and 4 are accepted. Version 3 uses generateDerivedKey with 64000
        // iterations, version 4 uses generateDerivedKeySHA512 with 256000, and any other value,
        // such as 5, throws.
        if (version != 3) {
            if (version != 4) {
                throw new RuntimeException("Key derivation failed. Version number not supported");
            }
            derivedKey = openSSLCryptUtil.generateDerivedKeySHA512(key, salt, 256000);
        } else {
            derivedKey = openSSLCryptUtil.generateDerivedKey(key, salt, 64000);
        }
        // An empty array from the helper is treated as failure. The array is not otherwise
        // length-checked.
        if (derivedKey.length == 0) {
            throw new RuntimeException("Failed to derive pass code to raw key.");
        }
        return derivedKey;
    }

    /**
     * Produces uppercase hex with two characters per byte, so a 32-byte key becomes 64 characters.
     * The characters are then handed to KeyGuard.storeChars, whose result is returned.
     */
    public char[] bytesToHexChars(byte[] key) {
        char[] hexChars = ("" + Hex.bytesToStringUppercase(key) + "").toCharArray();
        return KeyGuard.storeChars(hexChars, 100);
    }

    /**
     * The output array is sized to the buffer's limit, not its capacity, so only encoded bytes are
     * copied. Hex input is ASCII, so 64 characters give 64 bytes.
     */
    public byte[] toUtf8Bytes(char[] data) {
        CharBuffer charBuffer = CharBuffer.wrap(data);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        byte[] bytes = new byte[byteBuffer.limit()];
        byteBuffer.get(bytes);
        return bytes;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reaches a separate preferences object by reflection, using a (String, int) signature with
     * mode 0. It wraps that object in a PasscodeStore together with the context, and returns
     * whatever that store yields as the passcode.
     */
    public char[] getPasscode() {
        try {
            Context context = getContext();
            String prefsName = ResourceText.decode("", (short) (KeyCache.seed() ^ 0xffffbd94));
            short classKey = (short) (KeyState.seed() ^ 0xffff9aa7);
            short classShift = (short) (KeyState.seed() ^ 0xffffb535);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int code = classCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                // The shift is classKey + i - classShift. The additions and subtraction are
                // evaluated left to right on ints before encode.
                classChars[classLength] = codec.encode(classKey + classLength + codec.decode(code) - classShift);
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
            Class[] parameterTypes = {Class.forName(TextTransform.unscramble("", (short) (SecureSeed.seed() ^ 0xffffeac1))),
                    int.class};
            Object[] arguments = {prefsName, 0};
            short methodKey = (short) (SecureEntropy.seed() ^ 0xffffbde6);
            short methodShift = (short) (SecureEntropy.seed() ^ 0xffff9d33);
            int[] methodChars = new int[20];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int code = methodCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                methodChars[methodLength] = codec.encode(codec.decode(code) - (methodKey + methodLength) - methodShift);
                methodLength++;
            }
            Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            SharedPreferences passcodePreferences = (SharedPreferences) result;
            return new PasscodeStore(getContext(), passcodePreferences).getPasscode();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the key-derivation version from a preferences object. The int key name is built at
     * runtime, and the value defaults to 3 when absent, which deriveKey maps to the
     * 64000-iteration path.
     */
    public int getKeyVersion() {
        try {
            Context context = getContext();
            String prefsName = LiteralDecoder.unscramble("", (short) (EntropyGenerator.seed() ^ 0x1c64));
            Class<?> contextClass = Class.forName(StringTables.unscramble("", (short) (SecureSeed.seed() ^ 0xffffc381)));
            short typeKey = (short) (LazySequence.seed() ^ 0xfffff303);
            short typeStep = (short) (LazySequence.seed() ^ 0xffffbd8d);
            int[] typeChars = new int[16];
            CharCursor typeCursor = new CharCursor("");
            int typeLength = 0;
            while (typeCursor.hasNext()) {
                int code = typeCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                int decoded = codec.decode(code);
                short[] keys = StringTables.KEYS;
                // Parsed as keys[i % len] ^ (i*typeStep + typeKey). That value is then subtracted
                // from the decoded code.
                typeChars[typeLength] = codec.encode(decoded - (keys[typeLength % keys.length] ^ typeLength * typeStep + typeKey));
                typeLength++;
            }
            Class[] parameterTypes = {Class.forName(new String(typeChars, 0, typeLength)), int.class};
            Object[] arguments = {prefsName, 0};
            short methodKey = (short) (SecureEntropy.seed() ^ 0xffffd1d6);
            short methodShift = (short) (SecureEntropy.seed() ^ 0xffffd5b2);
            int[] methodChars = new int[20];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int code = methodCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                // The shift is methodKey + i + methodShift, added to the decoded code.
                methodChars[methodLength] = codec.encode(methodKey + methodLength + codec.decode(code) + methodShift);
                methodLength++;
            }
            Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            SharedPreferences versionPreferences = (SharedPreferences) result;
            short versionKey = (short) (EntropyGenerator.seed() ^ 0x791e);
            int[] versionChars = new int[26];
            CharCursor versionCursor = new CharCursor("");
            int versionLength = 0;
            while (versionCursor.hasNext()) {
                int code = versionCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                versionChars[versionLength] = codec.encode((versionKey ^ versionLength) + codec.decode(code));
                versionLength++;
            }
            // getInt returns 3 only when the key is missing; a stored value of any other number,
            // such as 4, is passed to deriveKey as is.
            return versionPreferences.getInt(new String(versionChars, 0, versionLength), 3);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Tries three sources in order: a stored raw key, migration from the old passcode when the
     * database file exists, and finally a new random key. The first source that yields a value
     * wins.
     */
    public char[] getDatabasePassword() {
        byte[] rawKey = getRawKey(getContext());
        if (rawKey != null) {
            Logger2.debug(getLogTag(), "rawkey exists using it to open database ");
            // A raw key found in the provider is returned as hex at once. No database file check
            // or verification is done on this path.
            return bytesToHexChars(rawKey);
        }
        boolean exists = databaseExists();
        if (exists) {
            // Migrate the old passcode-based key to a derived raw key
            Logger2.debug(getLogTag(), "Database exists migrating to rawkey");
            // getPasscode and getKeyVersion run outside the try below, so their failures propagate
            // instead of falling back.
            char[] passcode = getPasscode();
            int version = getKeyVersion();
            if (getPreferences().getBoolean("sdk_trimmed_passcode", false)) {
                Logger2.debug(getLogTag(), "Using trimmed passcode for opening database");
                // When the flag is set, the passcode is cut at its first NUL character before it
                // is encoded. The same shortened value is what gets returned if verification
                // fails.
                passcode = ArrayUtils.truncateAtNul(passcode);
            }
            try {
                byte[] passcodeBytes = KeyGuard.storeBytes(toUtf8Bytes(passcode), 100);
                // The salt is read from a file on each migration attempt; a read failure lands in
                // the catch block below.
                byte[] derivedKey = deriveKey(passcodeBytes, getKeyStoreSalt(), version);
                char[] derivedPasscode = bytesToHexChars(derivedKey);
                // A derived key that cannot open the database is discarded, and the old passcode
                // is returned unchanged. Nothing is stored in that case, so the next call tries
                // the migration again.
                if (!verifyPasscode(derivedPasscode)) {
                    return passcode;
                }
                // The raw key is persisted only after a successful open, so the stored key is
                // always one that has already worked once.
                storeRawKey(derivedKey);
                return derivedPasscode;
            } catch (Exception e) {
                Context context = getContext();
                PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.SQLCIPHER_RAW_KEY_PASSCODE;
                PreferenceErrorReporter.reportMessages(context, code,
                        "Failed to open database using raw key reverting back to using old SDK db password if exists");
                Logger2.warn(getLogTag(), "Database migrating to rawkey was not successful using old key if exists");
                // In the fallback, an empty old passcode is replaced by a freshly created and
                // stored raw key. A non-empty one is returned as is.
                if (passcode.length == 0) {
                    PreferenceErrorReporter.reportMessages(getContext(), code, "Old SDK db password is empty, creating and storing new one.");
                    Logger2.warn(getLogTag(), "Creating and storing new raw key, old one was empty.");
                    passcode = createPasscode();
                }
                return passcode;
            }
        }
        // When the a() check on the n_2 instance from KoinSetup returns true, an empty array is
        // returned and no key is generated or stored. The reported message ties this to
        // unenrollment being in progress.
        if (((n_2) KoinSetup.get(n_2.class)).a()) {
            PreferenceErrorReporter.reportMessages(getContext(), PreferenceErrorListener.PreferenceErrorCode.SECURE_PREF_DB_UNAVAILABLE,
                    "DB file not available and un enrollment in progress, so skip creating key.");
            Logger2.info(getLogTag(), "DB file not available and un enrollment in progress, so skip creating key.");
            return new char[0];
        }
        Logger2.debug(getLogTag(), "No database found creating new raw key");
        // Reached only when no raw key was found and no database file exists.
        return createPasscode();
    }

    /**
     * Resolves a File by reflectively calling a one-argument method with a runtime-built file
     * name, then reads it into a fixed 16-byte salt buffer. The declared checked exceptions are
     * never thrown directly, because every failure goes through rethrow.
     */
    public byte[] getKeyStoreSalt() throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            Context context = getContext();
            String fileName = TextTransform.decode("", (short) (KeyState.seed() ^ 0xffff988c));
            short classKey = (short) (KeyCache.seed() ^ 0xffffca15);
            short classStep = (short) (KeyCache.seed() ^ 0xffffd304);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int code = classCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                // The shift is (i * classStep) ^ classKey, the same shape as the constructor's
                // preference-class loop but with different keys.
                classChars[classLength] = codec.encode((classLength * classStep ^ classKey) + codec.decode(code));
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
            Class[] parameterTypes = {Class.forName(StringTables.unmask("", (short) (SecureSeed.seed() ^ 0xffff8848)))};
            Object[] arguments = {fileName};
            short methodKey = (short) (SecureSeed.seed() ^ 0xffffaf72);
            short methodStep = (short) (SecureSeed.seed() ^ 0xffffacd3);
            int[] methodChars = new int[15];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int code = methodCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                methodChars[methodLength] = codec.encode(codec.decode(code) - (methodLength * methodStep ^ methodKey));
                methodLength++;
            }
            Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            File file = (File) result;
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] salt = new byte[16];
            try {
                // A single read call fills the salt buffer; the buffer is 16 bytes regardless of
                // the file's size.
                fileInputStream.read(salt);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // On failure the stream is closed with the original error attached as the
                    // cause context, and that error is then rethrown.
                    CloseableKt.closeFinally(fileInputStream, e);
                }
            }
            // On success the stream is closed with no cause before the salt is returned.
            CloseableKt.closeFinally(fileInputStream, null);
            return salt;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getLogTag() {
        return logTag;
    }

    /**
     * Asks RandomGenerator for 32 random bytes using the context. Those bytes go through
     * KeyGuard.storeBytes, and that result is the key.
     */
    public byte[] generateRawKey() {
        return KeyGuard.storeBytes(RandomGenerator.generateRandomBytesWithContext(getContext(), (byte) 32), 100);
    }

    /**
     * Returns the stored raw key or null. It queries keyUri through a ContentResolver obtained by
     * reflection. The last row's key column is decoded by a reflected static method, then passed
     * through the key provider's protectKey and KeyGuard.
     */
    public byte[] getRawKey(Context context) {
        try {
            Class<?> contextClass = Class.forName(TextTransform.unmask("",
                    (short) (SecureEntropy.seed() ^ 0xffffac5a), (short) (SecureEntropy.seed() ^ 0xfffff5eb)));
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            Method method = contextClass.getMethod(LiteralDecoder.unmask("",
                    (short) (LazyRandom.seed() ^ 0xffff83cc)), noTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Cursor cursor = ((ContentResolver) result).query(keyUri, null, null, null, null);
            // A null cursor skips straight to the log message at the end and returns null.
            if (cursor != null) {
                Closeable closeable = (Closeable) cursor;
                boolean emptyCursor = false;
                byte[] rawKey = null;
                try {
                    Cursor keyCursor = (Cursor) closeable;
                    // The cursor is positioned on the last row, so if the provider returns several
                    // rows, the newest in cursor order is used.
                    keyCursor.moveToLast();
                    if (keyCursor.getCount() == 0) {
                        // An empty result marks the cursor as empty and leaves rawKey null, so the
                        // early return below returns null without logging the not-found message.
                        emptyCursor = true;
                    } else {
                        EncryptedKeyStore keyStore = SDKContextHolder.getInstance().getKeyProvider();
                        short columnKey = (short) (KeyCache.seed() ^ 0xffffd806);
                        int[] columnChars = new int[3];
                        CharCursor columnCursor = new CharCursor("");
                        int columnLength = 0;
                        while (columnCursor.hasNext()) {
                            int code = columnCursor.next();
                            TextCodec codec = TextCodec.forChar(code);
                            columnChars[columnLength] = codec.encode(columnKey + columnLength + codec.decode(code));
                            columnLength++;
                        }
                        String columnName = new String(columnChars, 0, columnLength);
                        // getColumnIndex is looked up with the built column name. The stored value
                        // is a String that must be turned back into bytes before use.
                        String storedKey = cursor.getString(cursor.getColumnIndex(columnName));
                        String decoderClassName = ShiftDecoder.unmask("", (short) (KeyState.seed() ^ 0xffffb937),
                                (short) (KeyState.seed() ^ 0xfffff87b));
                        Class decoderClass = Class.forName(decoderClassName);
                        short typeKey = (short) (KeyMaterial.seed() ^ 0x6684);
                        int[] typeChars = new int[16];
                        CharCursor typeCursor = new CharCursor("");
                        int typeLength = 0;
                        while (typeCursor.hasNext()) {
                            int code = typeCursor.next();
                            TextCodec codec = TextCodec.forChar(code);
                            int decoded = codec.decode(code);
                            short[] keys = StringTables.KEYS;
                            typeChars[typeLength] = codec.encode(decoded - (keys[typeLength % keys.length] ^ typeKey + typeLength));
                            typeLength++;
                        }
                        String typeName = new String(typeChars, 0, typeLength);
                        Class[] decodeTypes = new Class[]{Class.forName(typeName), int.class};
                        Object[] decodeArgs = new Object[]{storedKey, 0};
                        short methodKey = (short) (KeyMaterial.seed() ^ 0x7884);
                        short methodShift = (short) (KeyMaterial.seed() ^ 0x3b0e);
                        int[] methodChars = new int[6];
                        CharCursor methodCursor = new CharCursor("");
                        int methodLength = 0;
                        while (methodCursor.hasNext()) {
                            int code = methodCursor.next();
                            TextCodec codec = TextCodec.forChar(code);
                            methodChars[methodLength] = codec.encode(codec.decode(code) - (methodKey + methodLength) - methodShift);
                            methodLength++;
                        }
                        String methodName = new String(methodChars, 0, methodLength);
                        // getDeclaredMethod on the resolved class, with a (String, int) signature.
                        // It is invoked statically, with a null receiver, and flag 0.
                        Method declaredMethod = decoderClass.getDeclaredMethod(methodName, decodeTypes);
                        Object decodedKey;
                        try {
                            declaredMethod.setAccessible(true);
                            decodedKey = declaredMethod.invoke(null, decodeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // The decoded bytes go to the key provider's protectKey and then through
                        // KeyGuard.storeBytes. A null at this point is logged, and the method then
                        // continues to the final not-found path.
                        rawKey = KeyGuard.storeBytes(keyStore.protectKey((byte[]) decodedKey), 100);
                        if (rawKey == null) {
                            Logger2.debug(getLogTag(), StringTables.decode("",
                                    (short) (KeyMaterial.seed() ^ 0x7c91)));
                            Unit unit = Unit.INSTANCE;
                        }
                    }
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        // The cursor is closed with the failure attached, then the failure is
                        // rethrown.
                        CloseableKt.closeFinally(closeable, e);
                    }
                }
                CloseableKt.closeFinally(closeable, null);
                // Returns early for an empty cursor (null) or a recovered key. Only a null key
                // from a non-empty cursor falls through to the second log message.
                if (emptyCursor || rawKey != null) {
                    return rawKey;
                }
            }
            String tag = getLogTag();
            short messageKey = (short) (LazySequence.seed() ^ 0xffffd26e);
            int[] messageChars = new int[32];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext()) {
                int code = messageCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                int decoded = codec.decode(code);
                short[] keys = StringTables.KEYS;
                // Parsed as keys[i % len] ^ (2*messageKey + i), added to the decoded code, as in
                // the constructor's first loop.
                messageChars[messageLength] = codec.encode((keys[messageLength % keys.length] ^ messageKey + messageKey + messageLength) + decoded);
                messageLength++;
            }
            Logger2.debug(tag, new String(messageChars, 0, messageLength));
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Encrypts the raw key with the key provider, converts it to a String with a reflected static
     * (byte[], int) method, and inserts it together with a timestamp at keyUri. A null encryption
     * result throws instead of inserting.
     */
    public void storeRawKey(byte[] rawKey) {
        try {
            short columnKey = (short) (KeyState.seed() ^ 0xffff9e49);
            int[] columnChars = new int[3];
            CharCursor columnCursor = new CharCursor("");
            int columnLength = 0;
            while (columnCursor.hasNext()) {
                int code = columnCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                // The subtracted shift is 3*columnKey + i.
                columnChars[columnLength] = codec.encode(codec.decode(code) - (columnKey + columnKey + columnKey + columnLength));
                columnLength++;
            }
            String keyColumn = new String(columnChars, 0, columnLength);
            byte[] encryptedKey = SDKContextHolder.getInstance().getKeyProvider().encryptKey(rawKey);
            // Only a non-null encrypted key is written. A null one skips to the runtime-built
            // error message and a RuntimeException.
            if (encryptedKey != null) {
                ContentValues contentValues = new ContentValues();
                Class<?> encoderClass = Class.forName(StringDecoder.decode("",
                        (short) (KeyCache.seed() ^ 0xffffce94), (short) (KeyCache.seed() ^ 0xffffad73)));
                Class[] encodeTypes = {byte[].class, int.class};
                Object[] encodeArgs = {encryptedKey, 0};
                short encodeKey = (short) (KeyMaterial.seed() ^ 0x6c46);
                short encodeShift = (short) (KeyMaterial.seed() ^ 0x784d);
                int[] encodeChars = new int[14];
                CharCursor encodeCursor = new CharCursor("");
                int encodeLength = 0;
                while (encodeCursor.hasNext()) {
                    int code = encodeCursor.next();
                    TextCodec codec = TextCodec.forChar(code);
                    encodeChars[encodeLength] = codec.encode(encodeKey + encodeLength + codec.decode(code) + encodeShift);
                    encodeLength++;
                }
                Method declaredMethod = encoderClass.getDeclaredMethod(new String(encodeChars, 0, encodeLength), encodeTypes);
                Object encodedKey;
                try {
                    declaredMethod.setAccessible(true);
                    encodedKey = declaredMethod.invoke(null, encodeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The reflected method's result is stored as the key column's String value; a
                // non-String result would fail here with a ClassCastException.
                contentValues.put(keyColumn, (String) encodedKey);
                // The current time in milliseconds goes into a second column of the same row.
                Long timestamp = System.currentTimeMillis();
                contentValues.put(ShiftDecoder.decode("", (short) (LazyRandom.seed() ^ 0xffffec5c)),
                        timestamp);
                Context context = getContext();
                short classKey = (short) (KeyCache.seed() ^ 0xffff9e16);
                int[] classChars = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int code = classCursor.next();
                    TextCodec codec = TextCodec.forChar(code);
                    // Parenthesised XOR: each code is reduced by classKey ^ i.
                    classChars[classLength] = codec.encode(codec.decode(code) - (classKey ^ classLength));
                    classLength++;
                }
                Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                Class[] noTypes = new Class[0];
                Object[] noArgs = new Object[0];
                Method method = contextClass.getMethod(MixDecoder.decode("",
                        (short) (KeyState.seed() ^ 0xffff8822), (short) (KeyState.seed() ^ 0xffffab4d)), noTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(context, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                ((ContentResolver) result).insert(keyUri, contentValues);
                String tag = getLogTag();
                // The array element is assigned inside the log call, so the same message string is
                // both logged and reported under DB_PASSWORD_GENERATED.
                String[] messages = new String[1];
                Logger2.debug(tag,
                        messages[0] = StringTables.unmask("",
                        (short) (KeyCache.seed() ^ 0xffffff44)));
                PreferenceErrorReporter.reportMessages(getContext(), PreferenceErrorListener.PreferenceErrorCode.DB_PASSWORD_GENERATED, messages);
                return;
            }
            short messageKey = (short) (KeyMaterial.seed() ^ 0x6a9b);
            short messageStep = (short) (KeyMaterial.seed() ^ 0x26a9);
            int[] messageChars = new int[47];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext()) {
                int code = messageCursor.next();
                TextCodec codec = TextCodec.forChar(code);
                messageChars[messageLength] = codec.encode(codec.decode(code) - (messageLength * messageStep ^ messageKey));
                messageLength++;
            }
            String message = new String(messageChars, 0, messageLength);
            throw new RuntimeException(message);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Stores the new key before returning it. If storeRawKey throws, the caller receives no key,
     * so a returned passcode always has a stored counterpart.
     */
    public char[] createPasscode() {
        byte[] rawKey = generateRawKey();
        storeRawKey(rawKey);
        return bytesToHexChars(rawKey);
    }

    /**
     * Passes the UTF-8 bytes of the hex key to an i_2 helper and tries to open the database
     * through SecureDbInitializer. A non-null result counts as success, and the helper is closed
     * before the result is returned.
     */
    public boolean verifyPasscode(char[] key) {
        i_2 openHelper = new i_2(getContext(), new i_2.a_2(), toUtf8Bytes(key));
        boolean opened;
        if (SecureDbInitializer.openDatabase(getContext(), openHelper) != null) {
            opened = true;
        } else {
            opened = false;
        }
        openHelper.close();
        Logger2.debug(getLogTag(), "Opening sqlcipher database using raw key " + opened);
        return opened;
    }

    // Rethrows checked exceptions from reflective calls without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
