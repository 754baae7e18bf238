/*
 * Manages a 32-byte master key: it makes the key from random bytes, protects it under password-,
 * passcode- or token-derived keys, keeps the wrapped forms, hashes and retry counts in a
 * TokenStorage, and recovers the key later to build unlock Bundles. Every instance method, public
 * or private, hands an int code to dispatch, which reduces the code by a modulus computed at run
 * time and switches on the remainder. Many branches call other forwarders, so one call can pass
 * through dispatch several times. The constructor must run first, because it sets the Context, the
 * storage and the shared OpenSSLCryptUtil that every branch uses. Checked exceptions, including
 * causes unwrapped from reflective calls, leave as unchecked throws through sneakyThrow.
 */
package app.secure;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.context.SDKContextHolder;
import common.HexUtils;
import com.lanrilor.storage.PreferenceErrorListener;

import app.util.Logger2;
import app.util.ArrayUtils;
import app.util.RandomGenerator;
import app.util.PreferenceErrorReporter;
import app.util.ReflectionInvoker;

import auth.core.SdkComponents;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.MersenneTwister;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.KeyCache;
import app.loader.TextCodec;
import app.loader.FileIndex;
import app.loader.CertificateLoader;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.LazySequence;

import app.puzzlebox.PuzzleBox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SecureCryptoEngine implements TokenController {


    /**
     * Process-wide OpenSSL helper that does every encrypt, decrypt, derive and AES wrap step here;
     * it is assigned once in the constructor and never replaced.
     */
    private final OpenSSLCryptUtil cryptUtil;

    /**
     * Context obtained by reflection from the one given to the constructor; it feeds random-byte
     * generation, PuzzleBox storage and error reports.
     */
    private final Context appContext;
    /**
     * Persistent store for the salt, secret, encoded key strings in slots 1 and 2, hashes, retry
     * count, flags, metadata and token; one dispatch branch returns it directly to callers.
     */
    private TokenStorage storage;


    /**
     * Callers pass any Context; the constructor calls a no-argument method on it by reflection and
     * keeps the result, so that result must itself be a Context or the cast fails.
     */
    public SecureCryptoEngine(Context context) {
        try {
            Class<?> contextClass = Class.forName(StringTables.shiftDecode("", (short) (SecureEntropy.nextInt2() ^ 0xfffff6d8)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method contextMethod = contextClass.getMethod(FileIndex.decodeText("", (short) (MersenneTwister.nextInt() ^ 0xffffc97b), (short) (MersenneTwister.nextInt() ^ 0xffff9189)), parameterTypes);
            Object resolvedContext;
            try {
                contextMethod.setAccessible(true);
                resolvedContext = contextMethod.invoke(context, arguments);
            } catch (InvocationTargetException ite) {
                // Rethrowing the cause rather than the reflection wrapper makes callers see the
                // real failure.
                throw ite.getCause();
            }

            appContext = (Context) resolvedContext;
            // The storage is built over the resolved Context and not over the one passed in.
            storage = new SecureSettingsImpl(appContext);

            OpenSSLCryptUtil existingInstance = OpenSSLCryptUtil.getInstance();
            // The first engine creates the shared OpenSSL instance from appContext, and later
            // engines reuse whatever instance already exists.
            if (existingInstance == null) {
                try {
                    OpenSSLCryptUtil.createInstance(appContext);
                    this.cryptUtil = OpenSSLCryptUtil.getInstance();
                } catch (OpenSSLLoadException cause) {
                    // A native-library load failure becomes an IllegalStateException with the load
                    // exception as its cause.
                    throw new IllegalStateException(ReflectHelper.decodeStr("", (short) (LazyRandom.nextInt() ^ 0xffff9356), (short) (LazyRandom.nextInt() ^ 0xffffc292)), cause);
                }
            } else {
                this.cryptUtil = existingInstance;
            }
        } catch (Throwable t) {
            // sneakyThrow always throws, so this statement ends the constructor abruptly, which
            // keeps the final fields definitely assigned on every normal path.
            throw sneakyThrow(t);
        }
    }


    /**
     * Each forwarder below only boxes its arguments and casts what dispatch returns; the int code
     * alone picks the branch, so changing a code reroutes the call.
     */
    private byte[] decryptWithPassword(byte[] encryptedData, String password) {
        return (byte[]) dispatch(5226, encryptedData, password);
    }


    private byte[] decryptWithKey(byte[] encryptedData, String password) {
        return (byte[]) dispatch(99061, encryptedData, password);
    }

    private byte[] generateRandomKey(byte[] data, int length) {
        // The length argument travels as a boxed Integer and is read back with an (Integer) cast
        // in its branch.
        return (byte[]) dispatch(52145, data, length);
    }

    private byte[] getSalt() {
        return (byte[]) dispatch(375352);
    }


    public static byte[] getMasterKeyBytes(Context context) {
        // There is no instance here, so this goes through dispatchStatic, which needs a Context
        // that also implements SdkComponents.
        return (byte[]) dispatchStatic(15651, context);
    }


    public byte[] encryptWithPassword(byte[] rawKey, String password) {
        return (byte[]) dispatch(474384, rawKey, password);
    }


    private byte[] decryptMasterKey(byte[] rawKey) {
        // The byte[] is packed into an array by hand so that args[0] is exactly that key.
        return (byte[]) dispatch(432683, new Object[]{rawKey});
    }


    private byte[] deriveMasterKey(byte[] rawKey) {
        // Codes 432683 and 432684 differ by one, so they reach adjacent case labels whenever the
        // modulus does not divide 432684.
        return (byte[]) dispatch(432684, new Object[]{rawKey});
    }


    private Bundle buildUnlockBundle(byte[] contentKey, AuthMetaData metaData, boolean originFlow) {
        // The boolean is autoboxed here, and its branch unboxes it with a (Boolean) cast.
        return (Bundle) dispatch(271082, contentKey, metaData, originFlow);
    }


    public byte[] decryptWithSecret(byte[] salt, String hash) {
        return (byte[]) dispatch(203309, salt, hash);
    }


    private byte[] wrapMasterKey(byte[] masterKey) {
        return (byte[]) dispatch(114693, new Object[]{masterKey});
    }


    private void encryptMasterKey(byte[] wrappedKey, byte[] partA, byte[] panBytes) {
        // The result is thrown away; the branch's effect is the writes it makes to storage.
        dispatch(99055, wrappedKey, partA, panBytes);
    }


    private String storeKeyHash(byte[] seedData, byte[] wrappingKey) {
        return (String) dispatch(198103, seedData, wrappingKey);
    }


    private void clearSessionState() {
        // Returns nothing useful; the call matters only for its side effect on session state.
        dispatch(323216);
    }

    private byte[] unwrapKey(byte[] salt) {
        return (byte[]) dispatch(151188, new Object[]{salt});
    }

    @Override
    public boolean verifyCredentials(byte[] dataA, String candidate, String candidateB) {
        // The result is unboxed, so if dispatch returned null, as its default branch does, this
        // line would throw NullPointerException.
        return (boolean) dispatch(229764, dataA, candidate, candidateB);
    }

    @Override
    public byte[] wrapData(byte[] dataA) {
        return (byte[]) dispatch(264603, new Object[]{dataA});
    }

    @Override
    public boolean isReady() {
        return (boolean) dispatch(425034);
    }

    @Override
    public synchronized Bundle buildBundle(byte[] dataA, AuthMetaData authMetaData, boolean boolFlag) {
        return (Bundle) dispatch(375869, dataA, authMetaData, boolFlag);
    }


    @Override
    public Bundle createBundle(byte[] key, byte[] rawKey, AuthMetaData authMetaData, boolean boolFlag) {
        // Four arguments reach dispatch, and the branch that reads four of them treats the second
        // as the content key for the unlock bundle.
        return (Bundle) dispatch(441781, key, rawKey, authMetaData, boolFlag);
    }

    @Override
    public TokenStorage getStorage() {
        return (TokenStorage) dispatch(320105);
    }


    @Override
    public void setToken(Token token) {
        dispatch(66635, token);
    }


    @Override
    public void clear() {
        dispatch(307972);
    }


    /** Authentication is needed unless the stored token's policy has its auth type disabled (0). */
    @Override
    public boolean isAuthenticationRequired() {
        // A null AuthMetaData counts as requiring authentication, so an empty or cleared store
        // defaults to asking.
        AuthMetaData authMetaData = getStorage().getAuthMetaData();
        return authMetaData == null || authMetaData.authType != 0;
    }

    @Override
    public boolean hasToken() {
        return (boolean) dispatch(49304);
    }


    @Override
    public byte[] getKeyData() {
        return (byte[]) dispatch(319939);
    }


    @Override
    public synchronized byte[] unwrapData(byte[] data) {
        return (byte[]) dispatch(27910, new Object[]{data});
    }


    public String generateHashString(byte[] seed, byte[] secret) {
        // Gives the hash string that setup branches store in key slot 1 the first time the storage
        // is found empty.
        return (String) dispatch(334180, seed, secret);
    }


    public String generateSecureHashString(byte[] key, byte[] salt, byte[] context) {
        return (String) dispatch(151726, key, salt, context);
    }


    public String encodeKeyString(byte[] content, byte[] key) {
        // Gives the string stored in key or value slot 2; the unwrap branch later decrypts raw
        // data with it as the password.
        return (String) dispatch(47499, content, key);
    }


    public byte[] combineKeys(byte[] keyA, byte[] keyB) {
        // Its branch can return null, and callers then fall back to another decrypt path.
        return (byte[]) dispatch(455381, keyA, keyB);
    }


    @Override
    public byte[] encryptData(byte[] salt) {
        return (byte[]) dispatch(272923, new Object[]{salt});
    }


    @Override
    public synchronized byte[] decryptToken(Token token) {
        return (byte[]) dispatch(158238, token);
    }

    @Override
    public byte[] deriveKeyB(Token token) {
        return (byte[]) dispatch(186410, token);
    }

    @Override
    public byte[] deriveKeyC(Token token) {
        return (byte[]) dispatch(283351, token);
    }

    // Every operation is routed here and picked by the remainder of its selector.
    private Object dispatch(int method, Object... args) {
        // The modulus is computed again on every call, so each code works only through the
        // remainder it leaves; codes 1845 to 1850 and 3953 to 3955 are runs of adjacent labels.
        try {
            int selector = method % (KeyState.resolveHash() ^ 0xb8593bd3);
            switch (selector) {
                case 1: {
                    // The bytes are encoded to a String by a static (byte[], int) method found by
                    // reflection, with 0 as the int argument, and the String overload of
                    // decodeAndDecryptByte then decrypts with the password.
                    Object[] encodeArgs = new Object[2];
                    encodeArgs[0] = (byte[]) args[0];
                    String password = (String) args[1];
                    OpenSSLCryptUtil crypt = this.cryptUtil;
                    Class<?> codecClass = Class.forName(ArchiveScanner.decodeWithKey("", (short) (KeyCache.getCachedValue() ^ 0x27e)));
                    Class[] parameterTypes = {byte[].class, int.class};
                    encodeArgs[1] = 0;
                    Method encodeMethod = codecClass.getDeclaredMethod(StringDecoder2.decodeWithMask("", (short) (LazyRandom.nextInt() ^ 0xffff9b75)), parameterTypes);
                    Object encoded;
                    try {
                        encodeMethod.setAccessible(true);
                        encoded = encodeMethod.invoke(null, encodeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    return crypt.decodeAndDecryptByte(password, (String) encoded);
                }

                case 2: {
                    byte[] data = (byte[]) args[0];
                    String password = (String) args[1];
                    // Same password decryption, but with the byte[] overload, so the data goes in
                    // without the encoding step.
                    return cryptUtil.decodeAndDecryptByte(password, data);
                }

                case 4:
                    // Appends the stored secret after the given bytes.
                    return TokenUtil.concatBytes((byte[]) args[0], storage.getSecret());

                case 5: {
                    // Passcode setup: the salt is unwrapped into a derived key, a fresh master key
                    // is made from 32 random bytes, and the retry count is set to 2.
                    byte[] derivedKey = unwrapKey((byte[]) args[0]);
                    byte[] masterKey = generateRandomKey(RandomGenerator.generateRandomBytesWithContext(appContext, (byte) 32), 32);
                    storage.setRetryCount(2);
                    // Only on first setup is the slot-1 hash written and the count raised to 3;
                    // the slot-2 string is written on every call.
                    if (storage.isStorageEmpty()) {
                        String hashValue = generateHashString(derivedKey, masterKey);
                        storage.saveStringKey(1, hashValue);
                        storage.setRetryCount(3);
                    }
                    String secret = encodeKeyString(derivedKey, masterKey);
                    storage.saveStringKey(2, secret);
                    return masterKey;
                }

                case 6: {
                    byte[] contentKey = (byte[]) args[0];
                    AuthMetaData metaData = (AuthMetaData) args[1];
                    boolean flag = (Boolean) args[2];
                    Logger2.debug("", "");
                    // The 12 passed to Bundle is only its initial capacity.
                    Bundle merged = new Bundle(12);
                    // Session state is cleared before the content key is wrapped, so the snapshot
                    // below cannot carry values from an earlier session.
                    clearSessionState();
                    byte[] combo = wrapMasterKey(contentKey);
                    // When the flag is set, a new random 32-byte key is hashed against the content
                    // key into storage and also returned in the bundle.
                    if (flag) {
                        byte[] keyBytes = generateRandomKey(RandomGenerator.generateRandomBytesWithContext(appContext, (byte) 32), 32);
                        storeKeyHash(contentKey, keyBytes);
                        merged.putByteArray("", keyBytes);
                    }
                    storage.setAuthMetaData(metaData);
                    // The timestamp is written before the snapshot, so getTimestampValue() below
                    // reads the current UTC time.
                    storage.setTimestamp(TokenUtil.getUtcTimeMillis());
                    // The nested bundle is a snapshot of storage after the writes above: the
                    // wrapped key, timestamp, both key and value slots, salt, secret, metadata and
                    // int value.
                    merged.putBundle("", TokenUtil.toBundle(new WrappedKeyMaterial(
                            combo,
                            storage.getTimestampValue().longValue(),
                            storage.getStringKey(1),
                            storage.getStringValue(1),
                            storage.getSaltBytes(),
                            storage.getSecret(),
                            storage.getAuthMetaData(),
                            storage.getStringKey(2),
                            storage.getStringValue(2),
                            storage.getIntValue()
                    )));
                    return merged;
                }

                case 7: {
                    byte[] contentKey = (byte[]) args[0];
                    // Makes a fresh random 32-byte key and protects it with the current secret
                    // before that secret is replaced, so encryptMasterKey must run before
                    // setSecretBytes.
                    byte[] combo = generateRandomKey(RandomGenerator.generateRandomBytesWithContext(appContext, (byte) 32), 32);
                    encryptMasterKey(combo, storage.getSecret(), contentKey);
                    storage.setSecretBytes(combo);
                    return combo;
                }

                case 8: {
                    byte[] wrappedKey = (byte[]) args[0];
                    byte[] partA = (byte[]) args[1];
                    byte[] panBytes = (byte[]) args[2];
                    // The wrapped key and partA are joined, then encoded under panBytes; so a
                    // 32-byte key and a 32-byte partA give 64 input bytes.
                    String keyString = encodeKeyString(TokenUtil.concatBytes(wrappedKey, partA), panBytes);
                    storage.setStringValue(2, keyString);
                    // The slot-1 hash is written only when storage is empty, so it is kept from
                    // the first setup.
                    if (storage.isStorageEmpty()) {
                        String hashValue = generateSecureHashString(wrappedKey, partA, panBytes);
                        storage.setStringValue(1, hashValue);
                    }
                    return null;
                }

                case 9: {
                    byte[] seedData = (byte[]) args[0];
                    // Watch the order: args[1] is the content and args[0], the seed, is the key.
                    String keyString = encodeKeyString((byte[]) args[1], seedData);
                    storage.setUserName(keyString);
                    return keyString;
                }

                case 10:
                    // Stores a PuzzleBox master key only when none is configured, so repeated
                    // calls leave an existing key untouched.
                    if (!cryptUtil.isPuzzleBoxMkConfigured(appContext)) {
                        PuzzleBox.storeMasterKey(generateRandomKey(RandomGenerator.generateRandomBytesWithContext(appContext, (byte) 32), 32), appContext);
                    }
                    return null;

                case 11: {
                    byte[] rawObj = (byte[]) args[0];
                    // Derives a key from the input and the lazily created salt, with 20000 as the
                    // third argument, the same value the verify branch uses.
                    return cryptUtil.generateDerivedKey(rawObj, getSalt(), 20000);
                }

                case 13: {
                    byte[] passcode = (byte[]) args[0];
                    String hashValue = (String) args[1];
                    // The passcode is unwrapped first; the password decrypt must then yield
                    // exactly 32 bytes before anything is stored.
                    byte[] hashSuffix = unwrapKey(passcode);
                    byte[] keyBytes = encryptWithPassword(hashSuffix, hashValue);
                    // A result of any other length, or null, is still returned to the caller, but
                    // storage is not changed and nothing is committed.
                    if (keyBytes != null && keyBytes.length == 32) {
                        String secret = encodeKeyString(hashSuffix, keyBytes);
                        storage.saveStringKey(2, secret);
                        storage.setRetryCount(3);
                        storage.commit();
                    }
                    return keyBytes;
                }

                case 14: {
                    byte[] passcode = (byte[]) args[0];
                    Object[] decodeArgs = new Object[2];
                    decodeArgs[0] = (String) args[1];
                    // The string argument is decoded by a reflectively resolved static method with
                    // 0 as its int argument, and the result is combined with the unwrapped
                    // passcode.
                    byte[] hashSuffix = unwrapKey(passcode);
                    Class<?> codecClass = Class.forName(ArchiveScanner.decodeString("", (short) (KeyState.resolveHash() ^ 0xe64), (short) (KeyState.resolveHash() ^ 0x516f)));
                    Class[] parameterTypes = {Class.forName(StringDecoder2.decodeWithShift("", (short) (EntropyGenerator.nextInt() ^ 0xffffb3cc))), int.class};
                    decodeArgs[1] = 0;
                    short key = (short) (LazySequence.nextInt() ^ 0xffffeacf);
                    short offset = (short) (LazySequence.nextInt() ^ 0xffffde24);
                    // The method name is built character by character into a fixed 6-slot buffer,
                    // so a longer name would overflow it.
                    int[] codes = new int[6];
                    CharCursor cursor = new CharCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int ch = cursor.next();
                        TextCodec codec = TextCodec.forChar(ch);
                        codes[index] = codec.fromCode(codec.toCode(ch) - (key + index) - offset);
                        index++;
                    }
                    Method decodeMethod = codecClass.getDeclaredMethod(new String(codes, 0, index), parameterTypes);
                    Object decoded;
                    try {
                        decodeMethod.setAccessible(true);
                        decoded = decodeMethod.invoke(null, decodeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    byte[] result = combineKeys(hashSuffix, (byte[]) decoded);
                    // Slot 1 is written only when the key is 32 bytes, storage is empty and flag 1
                    // is not yet set, so an existing hash is never overwritten.
                    if (result != null && result.length == 32 && storage.isStorageEmpty() && !storage.hasFlag(1)) {
                        String hashValue = generateHashString(hashSuffix, result);
                        storage.setRetryCount(3);
                        storage.saveStringKey(1, hashValue);
                        storage.commit();
                    }
                    return result;
                }

                case 15: {
                    byte[] rawObj = (byte[]) args[0];
                    int length = (Integer) args[1];
                    short key = (short) (LazyRandom.nextInt() ^ 0xffff9026);
                    // The class name is built character by character into a fixed 19-slot buffer,
                    // with each shift depending on the key and the index.
                    int[] codes = new int[19];
                    CharCursor cursor = new CharCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int ch = cursor.next();
                        TextCodec codec = TextCodec.forChar(ch);
                        codes[index] = codec.fromCode(codec.toCode(ch) - (key + key + index));
                        index++;
                    }
                    Class<?> codecClass = Class.forName(new String(codes, 0, index));
                    Class[] parameterTypes = {byte[].class, int.class};
                    Object[] encodeArgs = {rawObj, 0};
                    Method encodeMethod = codecClass.getDeclaredMethod(ReflectionUtil.decodeMixed("", (short) (LazyRandom.nextInt() ^ 0xfffffa4e)), parameterTypes);
                    Object encoded;
                    try {
                        encodeMethod.setAccessible(true);
                        encoded = encodeMethod.invoke(null, encodeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The first length characters of the encoded text become the key bytes in the
                    // platform charset; if the text is shorter than length, substring throws.
                    return ((String) encoded).substring(0, length).getBytes();
                }

                case 16: {
                    byte[] salt = storage.getSaltBytes();
                    // The salt is made once from 32 random bytes and persisted, and later calls
                    // return the stored copy, so derivations stay repeatable.
                    if (ArrayUtils.isEmptyBytes(salt)) {
                        salt = RandomGenerator.generateRandomBytesWithContext(appContext, (byte) 32);
                        storage.setSaltBytes(salt);
                    }
                    return salt;
                }

                case 392: {
                    // Checks credentials without storing anything: it derives a key from the
                    // passcode and a decoded salt, then tries to recover the master key with it.
                    byte[] passcode = (byte[]) args[0];
                    String hashValue = (String) args[1];
                    Object[] decodeArgs = new Object[2];
                    decodeArgs[0] = (String) args[2];
                    OpenSSLCryptUtil crypt = this.cryptUtil;
                    Class<?> codecClass = Class.forName(StringTables.decodeIndexed("", (short) (LazyRandom.nextInt() ^ 0xfffffe20)));
                    Class[] parameterTypes = {Class.forName(Transform.decode("", (short) (SecureEntropy.nextInt2() ^ 0xffffda65), (short) (SecureEntropy.nextInt2() ^ 0xffffc03c))), int.class};
                    // This decode passes 3 as its int argument, unlike the other decode calls
                    // here, which pass 0.
                    decodeArgs[1] = 3;
                    Method decodeMethod = codecClass.getDeclaredMethod(CertificateLoader.decodeString("", (short) (KeyState.resolveHash() ^ 0x2eb8), (short) (KeyState.resolveHash() ^ 0x3022)), parameterTypes);
                    Object decodedSalt;
                    try {
                        decodeMethod.setAccessible(true);
                        decodedSalt = decodeMethod.invoke(null, decodeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    byte[] iv = crypt.generateDerivedKey(passcode, (byte[]) decodedSalt, 20000);
                    byte[] rawKey;
                    // If key slot 2 holds a string, the hash value is decoded and combined with
                    // the derived key; a null result from that combine falls through to the
                    // password decrypt.
                    if (!TextUtils.isEmpty(storage.getStringKey(2))) {
                        short key = (short) (EntropyGenerator.nextInt() ^ 0xfffffe7b);
                        int[] codes = new int[19];
                        CharCursor cursor = new CharCursor("");
                        int index = 0;
                        while (cursor.hasNext()) {
                            int ch = cursor.next();
                            TextCodec codec = TextCodec.forChar(ch);
                            codes[index] = codec.fromCode((key ^ index) + codec.toCode(ch));
                            index++;
                        }
                        Class<?> keyCodecClass = Class.forName(new String(codes, 0, index));
                        Class[] keyParameterTypes = {Class.forName(StringDecoder2.decodeWithMask("", (short) (SecureEntropy.nextInt2() ^ 0xffff9760))), int.class};
                        Object[] keyArgs = {hashValue, 0};
                        short nameKey = (short) (KeyCache.getCachedValue() ^ 0x1c7d);
                        short nameStep = (short) (KeyCache.getCachedValue() ^ 0x13b2);
                        int[] nameCodes = new int[6];
                        CharCursor nameCursor = new CharCursor("");
                        int nameIndex = 0;
                        while (nameCursor.hasNext()) {
                            int ch = nameCursor.next();
                            TextCodec codec = TextCodec.forChar(ch);
                            nameCodes[nameIndex] = codec.fromCode((nameIndex * nameStep ^ nameKey) + codec.toCode(ch));
                            nameIndex++;
                        }
                        Method keyDecodeMethod = keyCodecClass.getDeclaredMethod(new String(nameCodes, 0, nameIndex), keyParameterTypes);
                        Object decodedKey;
                        try {
                            keyDecodeMethod.setAccessible(true);
                            decodedKey = keyDecodeMethod.invoke(null, keyArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        rawKey = combineKeys(iv, (byte[]) decodedKey);
                    } else {
                        rawKey = null;
                    }
                    // Returns true whenever either path gives a non-null array; the length is not
                    // checked here.
                    return (rawKey == null ? encryptWithPassword(iv, hashValue) : rawKey) != null;
                }

                case 405:
                    // Clearing storage removes the salt and secret too, so keys wrapped earlier
                    // cannot be recovered after this.
                    storage.clear();
                    return null;

                case 533: {
                    byte[] rawObj = (byte[]) args[0];
                    AuthMetaData metaData = (AuthMetaData) args[1];
                    boolean flag = (Boolean) args[2];
                    Bundle merged;
                    synchronized (this) {
                        // The unwrap and the bundle build run under one lock, so no other thread
                        // can change the slots between them; if the unwrap gives null, the key is
                        // derived from the raw input instead.
                        byte[] rawKey = unwrapData(rawObj);
                        merged = buildUnlockBundle(rawKey == null ? deriveMasterKey(rawObj) : rawKey, metaData, flag);
                    }
                    return merged;
                }

                case 548: {
                    byte[] seed = (byte[]) args[0];
                    byte[] secret = (byte[]) args[1];
                    OpenSSLCryptUtil crypt = this.cryptUtil;
                    // The seed is encoded to a String by reflection, and encryptAndEncodeByte then
                    // gets the secret together with that string.
                    short key = (short) (SecureEntropy.nextInt2() ^ 0xffffb41e);
                    int[] codes = new int[19];
                    CharCursor cursor = new CharCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int ch = cursor.next();
                        TextCodec codec = TextCodec.forChar(ch);
                        codes[index] = codec.fromCode(codec.toCode(ch) - (key + index));
                        index++;
                    }
                    Class<?> codecClass = Class.forName(new String(codes, 0, index));
                    Class[] parameterTypes = {byte[].class, int.class};
                    Object[] encodeArgs = {seed, 0};
                    Method encodeMethod = codecClass.getDeclaredMethod(FileIndex.decodeText("", (short) (LazySequence.nextInt() ^ 0xffffa6bd), (short) (LazySequence.nextInt() ^ 0xffffd7f6)), parameterTypes);
                    Object encoded;
                    try {
                        encodeMethod.setAccessible(true);
                        encoded = encodeMethod.invoke(null, encodeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    return crypt.encryptAndEncodeByte(secret, (String) encoded);
                }

                case 549: {
                    byte[] key = (byte[]) args[0];
                    byte[] salt = (byte[]) args[1];
                    byte[] context = (byte[]) args[2];
                    // The plaintext is the hex form of key followed by the plain-string form of
                    // salt, so each key byte adds two characters.
                    byte[] plain = (new String(HexUtils.encodeHex(key)) + TokenUtil.toPlainString(salt)).getBytes();
                    // The joined text is encrypted with context, and the ciphertext is encoded to
                    // a String by a reflective (byte[], int) method.
                    byte[] encrypted = cryptUtil.encryptByte(context, plain);
                    short shift = (short) (LazySequence.nextInt() ^ 0xffffd092);
                    short step = (short) (LazySequence.nextInt() ^ 0xffff969b);
                    int[] codes = new int[19];
                    CharCursor cursor = new CharCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int ch = cursor.next();
                        TextCodec codec = TextCodec.forChar(ch);
                        int code = codec.toCode(ch);
                        short[] table = StringTables.KEY_TABLE;
                        codes[index] = codec.fromCode((table[index % table.length] ^ shift + shift + index * step) + code);
                        index++;
                    }
                    Class<?> codecClass = Class.forName(new String(codes, 0, index));
                    Class[] parameterTypes = {byte[].class, int.class};
                    Object[] encodeArgs = {encrypted, 0};
                    Method encodeMethod = codecClass.getDeclaredMethod(ReflectionUtil.decodeAddTwice("", (short) (KeyCache.getCachedValue() ^ 0x67e1)), parameterTypes);
                    Object encoded;
                    try {
                        encodeMethod.setAccessible(true);
                        encoded = encodeMethod.invoke(null, encodeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    return (String) encoded;
                }

                case 582: {
                    Object[] encodeArgs = new Object[2];
                    byte[] content = (byte[]) args[0];
                    byte[] key = (byte[]) args[1];
                    // The content is AES-wrapped under key, and the wrapped bytes are then encoded
                    // to a String.
                    encodeArgs[0] = cryptUtil.aesWrapKey(content, key);
                    Class<?> codecClass = Class.forName(StringDecoder2.decodePair("", (short) (KeyState.resolveHash() ^ 0x73ff), (short) (KeyState.resolveHash() ^ 0x34ce)));
                    Class[] parameterTypes = {byte[].class, int.class};
                    encodeArgs[1] = 0;
                    Method encodeMethod = codecClass.getDeclaredMethod(ReflectionUtil.decodeAdd("", (short) (KeyState.resolveHash() ^ 0x5424)), parameterTypes);
                    Object encoded;
                    try {
                        encodeMethod.setAccessible(true);
                        encoded = encodeMethod.invoke(null, encodeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    return (String) encoded;
                }

                case 1845: {
                    byte[] rawObj = (byte[]) args[0];
                    // Unwraps the master key: it tries the slot-2 string as password first, then
                    // the slot-1 string if flag 1 is set and the first try gave null or a length
                    // other than 32.
                    synchronized (this) {
                        String primaryPassword = storage.getStringKey(2);
                        byte[] rawKey;
                        if (!TextUtils.isEmpty(primaryPassword)) {
                            rawKey = decryptWithKey(rawObj, primaryPassword);
                        } else {
                            rawKey = null;
                        }
                        if ((rawKey == null || rawKey.length != 32) && storage.hasFlag(1)) {
                            rawKey = decryptWithPassword(rawObj, storage.getStringKey(1));
                        }
                        // Only a non-null key of the wrong length is reported as
                        // MASTER_KEY_EXCEPTION and turned into null; a plain null passes through
                        // silently. For example, a 16-byte result is reported.
                        if (rawKey != null && rawKey.length != 32) {
                            Logger2.debug("", "");
                            PreferenceErrorReporter.reportErrors(appContext, PreferenceErrorListener.PreferenceErrorCode.MASTER_KEY_EXCEPTION, "");
                            return null;
                        }
                        return rawKey;
                    }
                }

                case 1846: {
                    String rawKeyHex = (String) args[0];
                    Token token = (Token) args[1];
                    // The token's mkSalt is decrypted into the suffix that both recovery paths
                    // below use.
                    byte[] hashSuffix = decryptMasterKey(token.mkSalt);
                    // The token's slot-2 entry takes priority: the hex argument is decoded and
                    // combined with the suffix; a slot-1 entry instead uses decryptWithSecret;
                    // with neither the result is null.
                    if (!TextUtils.isEmpty(token.getEp2(2))) {
                        Class<?> codecClass = Class.forName(ReflectHelper.decodeName("", (short) (MersenneTwister.nextInt() ^ 0xffffc764)));
                        short key = (short) (KeyState.resolveHash() ^ 0x21a0);
                        short offset = (short) (KeyState.resolveHash() ^ 0x5356);
                        int[] codes = new int[16];
                        CharCursor cursor = new CharCursor("");
                        int index = 0;
                        while (cursor.hasNext()) {
                            int ch = cursor.next();
                            TextCodec codec = TextCodec.forChar(ch);
                            codes[index] = codec.fromCode(key + index + codec.toCode(ch) - offset);
                            index++;
                        }
                        Class[] parameterTypes = {Class.forName(new String(codes, 0, index)), int.class};
                        Object[] decodeArgs = {rawKeyHex, 0};
                        short nameKey = (short) (LazyRandom.nextInt() ^ 0xffffda61);
                        int[] nameCodes = new int[6];
                        CharCursor nameCursor = new CharCursor("");
                        int nameIndex = 0;
                        while (nameCursor.hasNext()) {
                            int ch = nameCursor.next();
                            TextCodec codec = TextCodec.forChar(ch);
                            int code = codec.toCode(ch);
                            short[] table = StringTables.KEY_TABLE;
                            nameCodes[nameIndex] = codec.fromCode(code - (table[nameIndex % table.length] ^ nameKey + nameIndex));
                            nameIndex++;
                        }
                        Method decodeMethod = codecClass.getDeclaredMethod(new String(nameCodes, 0, nameIndex), parameterTypes);
                        Object decoded;
                        try {
                            decodeMethod.setAccessible(true);
                            decoded = decodeMethod.invoke(null, decodeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        return combineKeys(hashSuffix, (byte[]) decoded);
                    }
                    if (!TextUtils.isEmpty(token.getEp2(1))) {
                        return decryptWithSecret(hashSuffix, rawKeyHex);
                    }
                    return null;
                }

                case 1847: {
                    byte[] rawObj = (byte[]) args[0];
                    String secret = storage.getStoredUser();
                    byte[] result;
                    // A missing stored user, or input bytes that are all zero, skip decryption and
                    // give null.
                    if (!TextUtils.isEmpty(secret) && !ReflectionInvoker.isAllZero(rawObj)) {
                        Class<?> codecClass = Class.forName(ReflectHelper.decodeStrAlt("", (short) (EntropyGenerator.nextInt() ^ 0xffff9b96), (short) (EntropyGenerator.nextInt() ^ 0xffff8a8e)));
                        short key = (short) (KeyState.resolveHash() ^ 0x59d2);
                        int[] codes = new int[16];
                        CharCursor cursor = new CharCursor("");
                        int index = 0;
                        while (cursor.hasNext()) {
                            int ch = cursor.next();
                            TextCodec codec = TextCodec.forChar(ch);
                            codes[index] = codec.fromCode(codec.toCode(ch) - (key + key + index));
                            index++;
                        }
                        Class[] parameterTypes = {Class.forName(new String(codes, 0, index)), int.class};
                        Object[] decodeArgs = {secret, 0};
                        short nameKey = (short) (SecureSeed.nextInt3() ^ 0xffffe1e5);
                        int[] nameCodes = new int[6];
                        CharCursor nameCursor = new CharCursor("");
                        int nameIndex = 0;
                        while (nameCursor.hasNext()) {
                            int ch = nameCursor.next();
                            TextCodec codec = TextCodec.forChar(ch);
                            int code = codec.toCode(ch);
                            short[] table = StringTables.KEY_TABLE;
                            nameCodes[nameIndex] = codec.fromCode((table[nameIndex % table.length] ^ nameKey + nameKey + nameIndex) + code);
                            nameIndex++;
                        }
                        Method decodeMethod = codecClass.getDeclaredMethod(new String(nameCodes, 0, nameIndex), parameterTypes);
                        Object decoded;
                        try {
                            decodeMethod.setAccessible(true);
                            decoded = decodeMethod.invoke(null, decodeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // The decoded user string is combined with the input, and if that gives
                        // null, the input is decrypted with the user string as password.
                        result = combineKeys(rawObj, (byte[]) decoded);
                        if (result == null) {
                            result = cryptUtil.decodeAndDecryptByte(secret, rawObj);
                        }
                    } else {
                        result = null;
                    }
                    // A non-null result whose length is not 32 is logged and reported as
                    // MASTER_KEY_EXCEPTION, and null is returned in its place.
                    if (result != null && result.length != 32) {
                        short tagKey = (short) (LazySequence.nextInt() ^ 0xffffa10f);
                        int[] tagCodes = new int[10];
                        CharCursor tagCursor = new CharCursor("");
                        int tagIndex = 0;
                        while (tagCursor.hasNext()) {
                            int ch = tagCursor.next();
                            TextCodec codec = TextCodec.forChar(ch);
                            tagCodes[tagIndex] = codec.fromCode(codec.toCode(ch) - (tagKey + tagKey + tagKey + tagIndex));
                            tagIndex++;
                        }
                        String tag = new String(tagCodes, 0, tagIndex);
                        short messageKey = (short) (LazyRandom.nextInt() ^ 0xffff85c7);
                        short messageStep = (short) (LazyRandom.nextInt() ^ 0xfffff823);
                        int[] messageCodes = new int[43];
                        CharCursor messageCursor = new CharCursor("");
                        int messageIndex = 0;
                        while (messageCursor.hasNext()) {
                            int ch = messageCursor.next();
                            TextCodec codec = TextCodec.forChar(ch);
                            int code = codec.toCode(ch);
                            short[] table = StringTables.KEY_TABLE;
                            messageCodes[messageIndex] = codec.fromCode(code - (table[messageIndex % table.length] ^ messageIndex * messageStep + messageKey));
                            messageIndex++;
                        }
                        Logger2.debug(tag, new String(messageCodes, 0, messageIndex));
                        PreferenceErrorReporter.reportErrors(appContext, PreferenceErrorListener.PreferenceErrorCode.MASTER_KEY_EXCEPTION, CertificateLoader.decodeString("", (short) (KeyCache.getCachedValue() ^ 0x5473), (short) (KeyCache.getCachedValue() ^ 0x1c71)));
                        return null;
                    }
                    return result;
                }

                case 1848: {
                    Token token = (Token) args[0];
                    synchronized (this) {
                        // The token decrypts itself with its mkSalt, the stored secret, this
                        // engine and the OpenSSL helper; null or 32 bytes pass through, and any
                        // other length is reported and dropped.
                        byte[] result = token.decrypt(token.getMkSalt(), storage.getSecret(), this, cryptUtil);
                        if (result == null || result.length == 32) {
                            return result;
                        }
                        Logger2.debug("", "");
                        PreferenceErrorReporter.reportErrors(appContext, PreferenceErrorListener.PreferenceErrorCode.MASTER_KEY_EXCEPTION, "");
                    }
                    return null;
                }

                case 1849:
                    // The token encrypts itself with the shared OpenSSL helper.
                    return ((Token) args[0]).encrypt(cryptUtil);

                case 1850: {
                    byte[] rawObj = (byte[]) args[0];
                    byte[] iv = (byte[]) args[1];
                    // Undoes the AES wrap that the string-encoding branch applies with
                    // cryptUtil.aesWrapKey.
                    return cryptUtil.aesUnwrapKey(rawObj, iv);
                }

                case 1946:
                    return storage.getKeyBytes();

                case 2112:
                    return storage;

                case 2387:
                    // A credential counts as present when either flag 1 or flag 2 is set.
                    return storage.hasFlag(2) || storage.hasFlag(1);

                case 2781:
                    return storage.isReady();

                case 3757: {
                    boolean blobOk = (Boolean) args[0];
                    // The flag is written straight through and nothing is returned.
                    storage.setFlagA(blobOk);
                    return null;
                }

                case 3889: {
                    byte[] combo = (byte[]) args[0];
                    byte[] salt = (byte[]) args[1];
                    AuthMetaData authMetaData = (AuthMetaData) args[2];
                    boolean signalA = (Boolean) args[3];
                    Logger2.debug("", "");
                    // Unlock with a given salt: the first setup writes the slot-1 hash and sets
                    // the retry count to 3, later calls set it to 2, and slot 2 is rewritten on
                    // every call.
                    byte[] rawKey = unwrapKey(combo);
                    if (storage.isStorageEmpty()) {
                        String hashValue = generateHashString(rawKey, salt);
                        storage.setRetryCount(3);
                        storage.saveStringKey(1, hashValue);
                    } else {
                        storage.setRetryCount(2);
                    }
                    String secret = encodeKeyString(rawKey, salt);
                    storage.saveStringKey(2, secret);
                    // The given salt, not the unwrapped key, becomes the content key of the unlock
                    // bundle.
                    return buildUnlockBundle(salt, authMetaData, signalA);
                }

                case 4079: {
                    Token token = (Token) args[0];
                    // The token is logged before it is saved.
                    Logger2.debug("", "" + token);
                    storage.saveToken(token);
                    return null;
                }

                case 3953: {
                    byte[] rawKey = unwrapData((byte[]) args[0]);
                    // The master key must be recoverable here; a null unwrap throws
                    // IllegalStateException instead of wrapping nothing.
                    if (rawKey == null) {
                        throw new IllegalStateException("");
                    }
                    return wrapMasterKey(rawKey);
                }

                case 3954:
                    return wrapMasterKey((byte[]) args[0]);

                case 3955: {
                    // Without a decryptable token the result is null, and nothing is generated or
                    // stored.
                    byte[] rawKey = decryptToken((Token) args[0]);
                    if (rawKey == null) {
                        return null;
                    }
                    // A new random 32-byte key is hashed against the recovered master key into
                    // storage and returned.
                    byte[] keyBytes = generateRandomKey(RandomGenerator.generateRandomBytesWithContext(appContext, (byte) 32), 32);
                    storeKeyHash(rawKey, keyBytes);
                    return keyBytes;
                }

                default:
                    // Unknown remainders return null, which throws NullPointerException in any
                    // forwarder that unboxes a boolean.
                    return null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    public static Object dispatchStatic(int method, Object... args) {
        try {
            // Uses the same run-time modulus as dispatch, but only remainder 12 does anything;
            // every other code returns null at once.
            if (method % (KeyState.resolveHash() ^ 0xb8593bd3) != 12) {
                return null;
            }

            Context context = (Context) args[0];
            // The Context is cast to SdkComponents, and in the no-token case also to
            // PasswordHolder, so it must implement both.
            SdkComponents sdkComponents = (SdkComponents) context;

            // With no token, the password held by the context is returned as is.
            if (!sdkComponents.getStatusSource().hasToken()) {
                return ((com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.PasswordHolder) context).getPassword();
            }

            Token token = sdkComponents.getHelper().getToken();
            // A token with a non-empty mkSalt is decrypted through the status source's controller.
            if (token != null && !token.isMkSaltEmpty()) {
                return sdkComponents.getStatusSource().decryptToken(token);
            }

            String mkSaltHex = SDKContextHolder.getInstance().getSecurePreferences()
                    .getString(ReflectionUtil.decodeAddTwice("", (short) (LazyRandom.nextInt() ^ 0xffffef95)), null);
            // Otherwise a salt string is read from secure preferences; if it is missing or empty,
            // the result is null.
            if (TextUtils.isEmpty(mkSaltHex)) {
                return null;
            }

            TokenController controller = sdkComponents.getStatusSource();
            short key = (short) (SecureEntropy.nextInt2() ^ 0xfffff75c);
            short offset = (short) (SecureEntropy.nextInt2() ^ 0xffffaca5);
            int[] codes = new int[19];
            CharCursor cursor = new CharCursor("");
            int index = 0;
            while (cursor.hasNext()) {
                int ch = cursor.next();
                TextCodec codec = TextCodec.forChar(ch);
                codes[index] = codec.fromCode(codec.toCode(ch) - (key + index) + offset);
                index++;
            }
            // The salt string is decoded by a reflectively resolved static method, and the
            // resulting bytes are passed to the controller's encryptData.
            Class<?> codecClass = Class.forName(new String(codes, 0, index));
            Class[] parameterTypes = {Class.forName(ReflectionUtil.decodeAdd("", (short) (KeyCache.getCachedValue() ^ 0x75d3))), int.class};
            Object[] decodeArgs = {mkSaltHex, 0};
            short nameKey = (short) (KeyState.resolveHash() ^ 0x259b);
            int[] nameCodes = new int[6];
            CharCursor nameCursor = new CharCursor("");
            int nameIndex = 0;
            while (nameCursor.hasNext()) {
                int ch = nameCursor.next();
                TextCodec codec = TextCodec.forChar(ch);
                nameCodes[nameIndex] = codec.fromCode(nameKey + nameIndex + codec.toCode(ch));
                nameIndex++;
            }
            Method decodeMethod = codecClass.getDeclaredMethod(new String(nameCodes, 0, nameIndex), parameterTypes);
            Object mkSalt;
            try {
                decodeMethod.setAccessible(true);
                mkSalt = decodeMethod.invoke(null, decodeArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return controller.encryptData((byte[]) mkSalt);

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so T is inferred as RuntimeException at each
        // call and no throws clause is needed; the return type lets callers write throw
        // sneakyThrow(t), although it never returns.
        throw (T) thrown;
    }

}
