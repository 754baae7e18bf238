/*
 * Static helpers for tokens. They convert between Token and Bundle, and they turn byte arrays into
 * strings and back by reflectively calling a static codec method with a flag of 0, 2 or 3. They
 * also clear stored preferences, compare token timestamps, and sync the last credential-entry time
 * with peer apps. fromBundle depends on decodeToken, decodePbSalt and decodeMkSalt to convert
 * string fields into byte arrays before it builds WrappedKeyMaterial. Each reflective helper
 * builds its class name, parameter types and method name at runtime, unwraps
 * InvocationTargetException, and rethrows any throwable unchecked through sneakyThrow.
 */
package app.secure;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import androidx.preference.PreferenceManager;
import app.service.HubService;
import app.di2.KoinSetup;

import app.util.ArrayUtils;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.SecurePreferenceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.loader.CharCursor;
import app.loader.DualShiftDecoder;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyCounter;
import app.loader.KeySeed;
import app.loader.KeyState;
import app.loader.KeyTable;
import app.loader.KeyedDecoder;
import app.loader.LazySequence;
import app.loader.PairKeyDecoder;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.ShiftDecoder;
import app.loader.Transform;

public abstract class TokenUtil
{
    /**
     * Set once by the static initializer. createEmptyToken uses it as the key material of the
     * empty token.
     */
    public static final byte[] clearActionBytes;
    
    public static void clearPreferenceKeys(final SharedPreferences sharedPreferences) {
        final List<String> list = Arrays.asList(new String[] { "", "", "", "", "", "", "", "" });
        SecurePreferenceUtils.zeroizePreferences(sharedPreferences, list);
    }
    
    public static void clearPreferences(final Context context) {
        // Runs before the editor below, so the listed entries are zeroized before the other keys
        // are removed.
        clearPreferenceKeys(PreferenceManager.getDefaultSharedPreferences(context));
        // A single editor chain ending in commit(), which writes synchronously, so the removals
        // are persisted when this method returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("", "").putString("", "").remove("encrypt_flag").remove("~\u03ad\u03bd\u03b4\u03b5\u03b9\u03be\u03b7~").remove("~\u03ba\u03bb\u03b5\u03b9\u03b4\u03af~").remove("").remove("").remove("authType").remove("").remove("saveRS1").remove("token_version").commit();
    }
    
    public static byte[] concatBytes(final byte[] array, final byte[] array2) {
        // A null on either side gives null rather than a partial copy. For example, a 3-byte array
        // and a 2-byte array give 5 bytes, with the second array starting at index 3.
        if (array != null && array2 != null) {
            final byte[] dst = new byte[array.length + array2.length];
            System.arraycopy(array, 0, dst, 0, array.length);
            System.arraycopy(array2, 0, dst, array.length, array2.length);
            return dst;
        }
        return null;
    }
    
    public static Token createEmptyToken() {
        // Timestamp is the current UTC epoch time, every other field is null, and the last
        // argument is 2.
        return new WrappedKeyMaterial(clearActionBytes, getUtcTimeMillis(), null, null, null, null, null, null, null, 2);
    }
    
    public static Token fromBundle(final Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // When the checked string is null or empty, the three string fields are decoded and
        // written back into the same bundle before construction, so the caller's bundle is
        // changed. Either branch builds WrappedKeyMaterial from the bundle.
        if (TextUtils.isEmpty(bundle.getString(""))) {
            // The decoders return null for empty input, so missing fields become null byte-array
            // entries.
            bundle.putByteArray("", decodeToken(bundle.getString("")));
            bundle.putByteArray("", decodePbSalt(bundle.getString("pb_salt")));
            bundle.putByteArray("", decodeMkSalt(bundle.getString("mk_salt")));
            return new WrappedKeyMaterial(bundle);
        }
        return new WrappedKeyMaterial(bundle);
    }
    
    public static long getUtcTimeMillis() {
        // Epoch milliseconds do not depend on the time zone, so this returns the same value as
        // System.currentTimeMillis().
        final Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        instance.setTimeInMillis(System.currentTimeMillis());
        return instance.getTimeInMillis();
    }
    
    public static boolean isFromOtherApp(final Intent intent) {
        // A null intent gives false, and missing extras default to false. The result is true only
        // when the first extra is true and the second is false.
        return intent != null && intent.getBooleanExtra("init_result_from_other_aw_app", false) && !intent.getBooleanExtra("init_aes_wrap_token", false);
    }
    
    public static boolean isNewerThan(final Token token, final Token token2) {
        // Either token being null gives true, so a missing token never blocks a replacement. Equal
        // timestamps give false: 1000 vs 1000 is false, while 1001 vs 1000 is true.
        return token2 == null || token == null || token.timestamp > token2.timestamp;
    }
    
    public static Bundle toBundle(final Token token) {
        if (token == null) {
            return null;
        }
        // 12 is only the initial capacity; the token's writeToBundle fills the bundle and may add
        // more.
        final Bundle bundle = new Bundle(12);
        token.writeToBundle(bundle);
        return bundle;
    }
    
    // Decodes with flag 3; the decoding class and method are resolved through the string decoder.
    public static byte[] decodeMkSalt(final String s) {
        try {
            // Null or empty input returns null before any class is loaded.
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            final short n = (short) (KeyState.resolveHash() ^ 0x536);
            final short n2 = (short) (KeyState.resolveHash() ^ 0x4460);
            final int[] array = new int[19];
            final CharCursor charCursor = new CharCursor("");
            int n3 = 0;
            while (charCursor.hasNext()) {
                final int nextChar = charCursor.nextChar();
                final Transform forCode = Transform.forCode(nextChar);
                final int keyOf = forCode.keyOf(nextChar);
                final short[] table = KeyTable.values;
                array[n3] = forCode.decode((table[n3 % table.length] ^ n + n + n3 * n2) + keyOf);
                ++n3;
            }
            final Class<?> cls = Class.forName(new String(array, 0, n3));
            final short n4 = (short) (KeyState.resolveHash() ^ 0x53F7);
            final int[] array2 = new int[16];
            final CharCursor charCursor2 = new CharCursor("");
            int n5 = 0;
            while (charCursor2.hasNext()) {
                final int nextChar2 = charCursor2.nextChar();
                final Transform forCode2 = Transform.forCode(nextChar2);
                array2[n5] = forCode2.decode(n4 + n4 + n5 + forCode2.keyOf(nextChar2));
                ++n5;
            }
            // getDeclaredMethod needs an exact match on this (class, int) signature, and the
            // arguments pair the input string with flag 3.
            final Class[] parameterTypes = { Class.forName(new String(array2, 0, n5)), int.class };
            final Object[] arguments = { s, 3 };
            final short n6 = (short) (KeyCounter.current() ^ 0xFFFFF5C0);
            final short n7 = (short) (KeyCounter.current() ^ 0xFFFFEB65);
            final int[] array3 = new int[6];
            final CharCursor charCursor3 = new CharCursor("");
            int n8 = 0;
            while (charCursor3.hasNext()) {
                final int nextChar3 = charCursor3.nextChar();
                final Transform forCode3 = Transform.forCode(nextChar3);
                array3[n8] = forCode3.decode(forCode3.keyOf(nextChar3) - (n6 + n8) + n7);
                ++n8;
            }
            // Only methods declared on that class itself are found, not inherited ones. Invoking
            // with a null target needs the method to be static.
            final Method method = cls.getDeclaredMethod(new String(array3, 0, n8), parameterTypes);
            final Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(null, arguments);
            }
            catch (InvocationTargetException ex) {
                // Rethrows the codec's own exception instead of the reflection wrapper.
                throw ex.getCause();
            }
            // A result of another type would throw ClassCastException here, and that exception
            // would also leave through sneakyThrow.
            return (byte[]) result;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    // Decodes with flag 2; the decoding class and method are resolved through the string decoder.
    public static byte[] decodePbSalt(final String s) {
        try {
            // Same early exit as decodeMkSalt: null or empty input gives null.
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            final short n = (short) (KeySeed.seedValue() ^ 0xFFFF8642);
            final short n2 = (short) (KeySeed.seedValue() ^ 0xFFFFBAE6);
            final int[] array = new int[19];
            final CharCursor charCursor = new CharCursor("");
            int n3 = 0;
            while (charCursor.hasNext()) {
                final int nextChar = charCursor.nextChar();
                final Transform forCode = Transform.forCode(nextChar);
                array[n3] = forCode.decode(n + n3 + forCode.keyOf(nextChar) - n2);
                ++n3;
            }
            final Class<?> cls = Class.forName(new String(array, 0, n3));
            final short n4 = (short) (KeyState.resolveHash() ^ 0x2A78);
            final int[] array2 = new int[16];
            final CharCursor charCursor2 = new CharCursor("");
            int n5 = 0;
            while (charCursor2.hasNext()) {
                final int nextChar2 = charCursor2.nextChar();
                final Transform forCode2 = Transform.forCode(nextChar2);
                final int keyOf = forCode2.keyOf(nextChar2);
                final short[] table = KeyTable.values;
                array2[n5] = forCode2.decode(keyOf - (table[n5 % table.length] ^ n4 + n5));
                ++n5;
            }
            final Class[] parameterTypes = { Class.forName(new String(array2, 0, n5)), int.class };
            final Object[] arguments = { s, 2 };
            final short n6 = (short) (LazySequence.nextInt() ^ 0xFFFFD01E);
            final short n7 = (short) (LazySequence.nextInt() ^ 0xFFFF9B18);
            final int[] array3 = new int[6];
            final CharCursor charCursor3 = new CharCursor("");
            int n8 = 0;
            while (charCursor3.hasNext()) {
                final int nextChar3 = charCursor3.nextChar();
                final Transform forCode3 = Transform.forCode(nextChar3);
                array3[n8] = forCode3.decode(forCode3.keyOf(nextChar3) - (n6 + n8) - n7);
                ++n8;
            }
            // Same exact-signature lookup as decodeMkSalt, with flag 2 in the arguments.
            final Method method = cls.getDeclaredMethod(new String(array3, 0, n8), parameterTypes);
            final Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(null, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            return (byte[]) result;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    static {
        clearActionBytes = "ClearAction".getBytes();
    }
    
    public static void updateLastCredentialTime(final Token token) {
        Logger2.debug("TokenUtil", "updateTokenLastCredTimeAndResetBiometricKey");
        if (token != null && token.getAuthMetaData() != null) {
            final SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
            // A missing preference reads as 0.
            final long lastEntryTime = preferences.getLong("lastCredEntryTimeCurrentApp", 0L);
            // Three cases. A token time of 0 takes the local value into the token. A greater token
            // time is stored locally and resets the biometric key. An equal or older token time
            // changes nothing. For example, with local 500 and token 700, the preference becomes
            // 700 and the key is reset, while token 300 leaves both alone.
            if (token.getAuthMetaData().lastCredentialsEntryTime == 0L) {
                Logger2.debug("TokenUtil", "lastCredentialsEntryTime is empty setting local value");
                token.getAuthMetaData().lastCredentialsEntryTime = lastEntryTime;
            }
            else if (token.getAuthMetaData().lastCredentialsEntryTime > lastEntryTime) {
                Logger2.debug("TokenUtil", "lastCredentialsEntryTime updated from peer app");
                // apply() persists asynchronously, so the biometric reset below runs without
                // waiting for the disk write.
                preferences.edit().putLong("lastCredEntryTimeCurrentApp", token.getAuthMetaData().lastCredentialsEntryTime).apply();
                ((HubService) KoinSetup.resolve(HubService.class)).resetBiometricKey();
            }
        }
    }
    
    // Decodes with flag 2; an IllegalArgumentException while decoding is reported and logged and yields null.
    public static byte[] decodeToken(final String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            final short n = (short) (EntropyGenerator.nextInt() ^ 0xFFFFD09C);
            final int[] array = new int[19];
            final CharCursor charCursor = new CharCursor("");
            int n2 = 0;
            while (charCursor.hasNext()) {
                final int nextChar = charCursor.nextChar();
                final Transform forCode = Transform.forCode(nextChar);
                array[n2] = forCode.decode(forCode.keyOf(nextChar) - (n + n + n + n2));
                ++n2;
            }
            final String className = new String(array, 0, n2);
            Throwable error;
            // An IllegalArgumentException in class lookup, argument setup or method lookup records
            // error and breaks to the reporting path below. Success returns from inside the block,
            // and every other throwable goes to the outer catch.
            decoding: {
                final Class<?> cls;
                try {
                    cls = Class.forName(className);
                }
                catch (IllegalArgumentException ex) {
                    error = ex;
                    break decoding;
                }
                final Class[] parameterTypes = new Class[2];
                final String parameterClassName = PairKeyDecoder.decodePair("", (short) (SecureSeed.nextInt3() ^ 0xFFFFF741), (short) (SecureSeed.nextInt3() ^ 0xFFFF9F8B));
                final Object[] arguments;
                try {
                    parameterTypes[0] = Class.forName(parameterClassName);
                    parameterTypes[1] = int.class;
                    arguments = new Object[] { s, 2 };
                }
                catch (IllegalArgumentException ex) {
                    error = ex;
                    break decoding;
                }
                final String methodName = DualShiftDecoder.decodeDual("", (short) (SecureEntropy.nextInt() ^ 0xFFFF9379), (short) (SecureEntropy.nextInt() ^ 0xFFFFA490));
                try {
                    final Method method = cls.getDeclaredMethod(methodName, parameterTypes);
                    final Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(null, arguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    return (byte[]) result;
                }
                catch (IllegalArgumentException ex) {
                    error = ex;
                }
            }
            // Failure path: it reports DECODE_FAILURE with a detail string built at runtime, logs
            // a prefix followed by the exception message, and returns null instead of throwing.
            final Context context = SDKContextHolder.getInstance().getContext();
            final PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.DECODE_FAILURE;
            final short n3 = (short) (KeyState.resolveHash() ^ 0x1425);
            final int[] array2 = new int[23];
            final CharCursor charCursor2 = new CharCursor("");
            int n4 = 0;
            while (charCursor2.hasNext()) {
                final int nextChar2 = charCursor2.nextChar();
                final Transform forCode2 = Transform.forCode(nextChar2);
                array2[n4] = forCode2.decode((n3 ^ n4) + forCode2.keyOf(nextChar2));
                ++n4;
            }
            PreferenceErrorReporter.reportErrors(context, code, new String(array2, 0, n4));
            final StringBuilder builder = new StringBuilder();
            final short n5 = (short) (SecureSeed.nextInt3() ^ 0xFFFF9CC7);
            final int[] array3 = new int[17];
            final CharCursor charCursor3 = new CharCursor("");
            int n6 = 0;
            while (charCursor3.hasNext()) {
                final int nextChar3 = charCursor3.nextChar();
                final Transform forCode3 = Transform.forCode(nextChar3);
                array3[n6] = forCode3.decode(forCode3.keyOf(nextChar3) - (n5 ^ n6));
                ++n6;
            }
            // error is assigned on every path that reaches this point. A null exception message is
            // appended as the text "null".
            final String message = builder.append(new String(array3, 0, n6)).append(error.getMessage()).toString();
            final short n7 = (short) (KeyState.resolveHash() ^ 0x4415);
            final short n8 = (short) (KeyState.resolveHash() ^ 0x5904);
            final int[] array4 = new int[9];
            final CharCursor charCursor4 = new CharCursor("");
            int n9 = 0;
            while (charCursor4.hasNext()) {
                final int nextChar4 = charCursor4.nextChar();
                final Transform forCode4 = Transform.forCode(nextChar4);
                array4[n9] = forCode4.decode((n9 * n8 ^ n7) + forCode4.keyOf(nextChar4));
                ++n9;
            }
            Logger2.i(new String(array4, 0, n9), message);
            // Callers such as fromBundle then store null for the token bytes.
            return null;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    // Encodes with flag 0; the encoding class and method are resolved through the string decoder.
    public static String toDisplayString(final byte[] array) {
        try {
            // An empty or missing array gives an empty string. The decoders give null for empty
            // strings, so an empty value does not round-trip to the same type.
            if (ArrayUtils.isEmptyBytes(array)) {
                return "";
            }
            final Class<?> cls = Class.forName(KeyTable.decode("", (short) (SecureEntropy.nextInt() ^ 0xFFFFD737)));
            final Class[] parameterTypes = { byte[].class, int.class };
            final Object[] arguments = { array, 0 };
            final short n = (short) (SecureEntropy.nextInt() ^ 0xFFFFF29B);
            final short n2 = (short) (SecureEntropy.nextInt() ^ 0xFFFFF846);
            final int[] array2 = new int[14];
            final CharCursor charCursor = new CharCursor("");
            int n3 = 0;
            while (charCursor.hasNext()) {
                final int nextChar = charCursor.nextChar();
                final Transform forCode = Transform.forCode(nextChar);
                array2[n3] = forCode.decode(forCode.keyOf(nextChar) - (n3 * n2 ^ n));
                ++n3;
            }
            // Looked up with the exact (byte[], int) signature and invoked statically with flag 0.
            final Method method = cls.getDeclaredMethod(new String(array2, 0, n3), parameterTypes);
            final Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(null, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            // A non-String result would throw ClassCastException, which is rethrown unchecked.
            return (String) result;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    // Encodes with flag 3; the encoding class and method are resolved through the string decoder.
    public static String toEncodedString(final byte[] array) {
        try {
            if (ArrayUtils.isEmptyBytes(array)) {
                // Same empty-input rule as toDisplayString: an empty string, not null.
                return "";
            }
            final short n = (short) (KeyCache.getCachedValue() ^ 0x1102);
            final int[] array2 = new int[19];
            final CharCursor charCursor = new CharCursor("");
            int n2 = 0;
            while (charCursor.hasNext()) {
                final int nextChar = charCursor.nextChar();
                final Transform forCode = Transform.forCode(nextChar);
                array2[n2] = forCode.decode(n + n + n + n2 + forCode.keyOf(nextChar));
                ++n2;
            }
            final Class<?> cls = Class.forName(new String(array2, 0, n2));
            final Class[] parameterTypes = { byte[].class, int.class };
            final Object[] arguments = { array, 3 };
            // Same (byte[], int) signature as toDisplayString, but the argument array carries flag
            // 3.
            final Method method = cls.getDeclaredMethod(ShiftDecoder.decodeShift("", (short) (KeySeed.seedValue() ^ 0xFFFFA129)), parameterTypes);
            final Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(null, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            return (String) result;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    // Encodes with flag 2; the encoding class and method are resolved through the string decoder.
    public static String toPlainString(final byte[] array) {
        try {
            if (ArrayUtils.isEmptyBytes(array)) {
                // Same empty-input rule: an empty string, not null.
                return "";
            }
            final short n = (short) (SecureEntropy.nextInt() ^ 0xFFFFBCD4);
            final int[] array2 = new int[19];
            final CharCursor charCursor = new CharCursor("");
            int n2 = 0;
            while (charCursor.hasNext()) {
                final int nextChar = charCursor.nextChar();
                final Transform forCode = Transform.forCode(nextChar);
                array2[n2] = forCode.decode(forCode.keyOf(nextChar) - (n + n + n2));
                ++n2;
            }
            final Class<?> cls = Class.forName(new String(array2, 0, n2));
            final Class[] parameterTypes = { byte[].class, int.class };
            final Object[] arguments = { array, 2 };
            // Same (byte[], int) signature, with flag 2 from the argument array.
            final Method method = cls.getDeclaredMethod(KeyedDecoder.decodeKeyed("", (short) (EntropyGenerator.nextInt() ^ 0xFFFFB447)), parameterTypes);
            final Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(null, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            return (String) result;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
