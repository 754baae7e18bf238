/*
 * Supplies a process-wide 32-byte credential key and persists it on first use. getKey checks the
 * cached bytes. When they are all zero, loadKey records the Context and runs fetchKey through the
 * key provider's runLocked. fetchKey first tries restoreKey, which reads a stored value from the
 * default shared preferences and unwraps it through the provider. If nothing is restored, it
 * generates fresh random bytes and saveKey wraps and writes them. The Context must be stored
 * before fetchKey runs, because restoreKey and saveKey read it from the field rather than taking
 * it as an argument.
 */
package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import app.crypto.EncryptedKeyStore;
import app.util.ArrayUtils;
import app.util.Logger2;
import app.util.RandomGenerator;
import app.util.StringUtils2;

import internal.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.ReflectionUtil;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;

import keyguard.KeyGuard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class CredentialKeyStore {
    private final String preferenceKeyName;
    private Context context;
    /**
     * Cached key bytes, passed through KeyGuard.storeBytes before being held; null until loaded,
     * and set back to null when a newly generated key could not be saved.
     */
    private byte[] key;

    private CredentialKeyStore() {
        this.preferenceKeyName = "credentialPreferencesKey";
    }

    /**
     * The random byte count is fixed at 32, so every generated key has that length.
     */
    private void generateKey(Context context) {
        Logger2.debug("CredSecurePrefKey", "credential key generated");
        this.key = KeyGuard.storeBytes(RandomGenerator.generateRandomBytesWithContext(context, (byte)32), 100);
    }

    public static CredentialKeyStore getInstance() {
        return CredentialKeyStore.InstanceHolder.get();
    }

    private EncryptedKeyStore getSdkManager() {
        return SDKContextHolder.getInstance().getKeyProvider();
    }

    /**
     * The Context is kept on the instance first because fetchKey and the methods it calls take
     * none; the provider's runLocked result is cast to the key bytes.
     */
    private byte[] loadKey(Context context) {
        this.context = context;
        return (byte[])this.getSdkManager().runLocked((keyStore) -> {
            return this.fetchKey(keyStore);
        });
    }

    /**
     * Returns the restored key if there is one, otherwise a newly generated one; a null result
     * means a key was generated but could not be persisted.
     */
    private byte[] fetchKey(EncryptedKeyStore keyStore) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        this.restoreKey();
        if (this.key == null) {
            this.generateKey(this.context);
            // A key that cannot be written is discarded rather than returned, so getKey gets null
            // for this call instead of a key that exists nowhere but memory.
            if (!this.saveKey(this.key)) {
                Logger2.warning("CredSecurePrefKey", "credPrefs not saved");
                this.key = null;
            }
        }

        return this.key;
    }

    /**
     * Leaves the key untouched when the preference is missing or empty, or when the StringUtils2
     * check returns false; otherwise it converts the stored string back to bytes through a
     * reflectively resolved static method and unwraps them with the provider.
     */
    private void restoreKey() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            String credPrefKey = PreferenceManager.getDefaultSharedPreferences(this.context).getString(StringTables.doubleKeyDecode("", (short)(LazySequence.nextInt() ^ 0xffff94a2)), "");
            if (!TextUtils.isEmpty(credPrefKey) && StringUtils2.invokeStaticMethod(credPrefKey)) {
                EncryptedKeyStore keyStore = this.getSdkManager();
                // The target class, the first parameter type and the method name are all computed
                // at run time; the method takes that type and an int.
                Class<?> postDecrypt = Class.forName(ReflectionUtil.decodeSubtract("", (short)(LazySequence.nextInt() ^ 0xffffea1d)));
                Class<?>[] paramClasses = new Class[]{Class.forName(StringTables.tripleKeyDecode("", (short)(EntropyGenerator.nextInt() ^ 0xffffea02))), Integer.TYPE};
                short nameBase = (short)(LazySequence.nextInt() ^ 0xffffa9fc);
                short nameStep = (short)(LazySequence.nextInt() ^ 0xfffffc29);
                int[] nameChars = new int[6];
                CharCursor nameCursor = new CharCursor("");
                int nameLength = 0;
                // Each code point is mapped through its Transform, shifted down by a table key
                // mixed with its position times nameStep plus nameBase, and re-encoded; the 6-slot
                // buffer bounds the name length.
                while (nameCursor.hasNext()) {
                    int point = nameCursor.next();
                    Transform transform = Transform.forCodePoint(point);
                    int decoded = transform.decode(point);
                    short[] keys = StringTables.KEYS;
                    nameChars[nameLength] = transform.encode(decoded - (keys[nameLength % keys.length] ^ nameLength * nameStep + nameBase));
                    nameLength++;
                }
                Method postDecryptMethod = postDecrypt.getDeclaredMethod(new String(nameChars, 0, nameLength), paramClasses);

                Object invokePost;
                try {
                    postDecryptMethod.setAccessible(true);
                    // The method is called statically with the stored string and 0; unwrapping
                    // InvocationTargetException lets callers see the method's own failure instead
                    // of the reflection wrapper.
                    invokePost = postDecryptMethod.invoke(null, credPrefKey, 0);
                } catch (InvocationTargetException invocationFailure) {
                    throw invocationFailure.getCause();
                }

                byte[] userBytes = (byte[])invokePost;
                // The converted bytes go through the provider's unwrapKey before being cached via
                // KeyGuard, the reverse of the wrapKey step in saveKey.
                this.key = KeyGuard.storeBytes(keyStore.unwrapKey(userBytes), 100);
            }
        } catch (Throwable thrown) {
            // Every failure, reflection errors included, propagates unchanged through rethrow
            // instead of being swallowed, which aborts the load.
            throw rethrow(thrown);
        }

    }

    /**
     * Returns false for an empty key or an empty wrapped result, and otherwise the result of a
     * synchronous commit; the editor is obtained before the wrapped-bytes check but is only used
     * when that check passes.
     */
    private boolean saveKey(byte[] key) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            if (ArrayUtils.isEmptyBytes(key)) {
                return false;
            } else {
                byte[] credPreferencesWrapped = KeyGuard.storeBytes(this.getSdkManager().wrapKey(key), 100);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
                if (!ArrayUtils.isEmptyBytes(credPreferencesWrapped)) {
                    // Builds the preference name: keyBase, the position and keyOffset are added to
                    // each code point, within a 24-slot buffer.
                    short keyBase = (short)(SecureSeed.nextInt3() ^ 0xfffff773);
                    short keyOffset = (short)(SecureSeed.nextInt3() ^ 0xffffd9a6);
                    int[] keyChars = new int[24];
                    CharCursor keyCursor = new CharCursor("");
                    int keyLength = 0;
                    while (keyCursor.hasNext()) {
                        int point = keyCursor.next();
                        Transform transform = Transform.forCodePoint(point);
                        keyChars[keyLength] = transform.encode(keyBase + keyLength + transform.decode(point) + keyOffset);
                        keyLength++;
                    }
                    String prefKey = new String(keyChars, 0, keyLength);
                    // Class name characters are shifted by classKey XOR their position, within 19
                    // slots.
                    short classKey = (short)(EntropyGenerator.nextInt() ^ 0xffffbef4);
                    int[] classChars = new int[19];
                    CharCursor classCursor = new CharCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int point = classCursor.next();
                        Transform transform = Transform.forCodePoint(point);
                        classChars[classLength] = transform.encode((classKey ^ classLength) + transform.decode(point));
                        classLength++;
                    }
                    Class<?> preDecrypt = Class.forName(new String(classChars, 0, classLength));
                    // The static method receives the wrapped bytes and 0 and returns a String;
                    // restoreKey later reads that string back and converts it to bytes.
                    Class<?>[] paramClasses = new Class[]{byte[].class, Integer.TYPE};
                    Object[] preParamObjects = new Object[]{credPreferencesWrapped, 0};
                    Method preDecryptMethod = preDecrypt.getDeclaredMethod(StringDecoder2.decodeWithKey("", (short)(MersenneTwister.nextInt() ^ 0xffff8e19)), paramClasses);

                    Object invokePre;
                    try {
                        preDecryptMethod.setAccessible(true);
                        invokePre = preDecryptMethod.invoke(null, preParamObjects);
                    } catch (InvocationTargetException invocationFailure) {
                        throw invocationFailure.getCause();
                    }

                    String credentialPrefsPreDecrypted = (String)invokePre;
                    editor.putString(prefKey, credentialPrefsPreDecrypted);
                    // commit rather than apply, so the boolean tells fetchKey whether the write
                    // reached storage before it decides to keep the key.
                    return editor.commit();
                } else {
                    return false;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Loads under the instance lock so concurrent first callers share one load; the provider's
     * runLocked is entered while this lock is held, so the lock order is this instance first, then
     * the provider.
     */
    public byte[] getKey(Context context) {
        synchronized(this) {
            if (KeyGuard.isAllZero(this.key)) {
                this.key = this.loadKey(context);
            }

            return this.key;
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables pass through
        // without wrapping; the return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Holder class: the instance is created when get first triggers class initialization, which
     * the JVM performs once.
     */
    private abstract static class InstanceHolder {
        private static final CredentialKeyStore instance = new CredentialKeyStore();

        static CredentialKeyStore get() {
            return InstanceHolder.instance;
        }
    }
}
