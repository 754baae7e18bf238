/*
 * Runs one escrow sync step and reports whether the stored token ended up current and escrowed.
 * The constructor resolves an SdkComponents session by a reflective no-argument call and takes the
 * TokenController and EscrowKeyManager from it. call() can first install a token and escrow key
 * from a bundle, then unwrap the payload into the shared SDKContext. It then either stores a
 * freshly built token and uploads the escrow key, or clears SDKContextHolder and reinitialises
 * storage with a reflectively resolved Context. Every class, method, bundle key and log text is a
 * string rebuilt at runtime from a CharCursor through Transform, using a short key drawn from a
 * generator class.
 */
package app.sync;

import android.content.Context;
import android.os.Bundle;

import app.crypto.EncryptedKeyStore;
import app.loader.ArchiveScanner;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.MersenneTwister;
import app.loader.MethodLoader;
import app.loader.ReflectHelper;
import app.loader.RollingSeed;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringTables;
import app.loader.Transform;
import app.secure.Token;
import app.secure.TokenController;
import app.secure.WrappedKeyMaterial;
import app.util.ArrayUtils;
import app.util.Logger2;
import auth.core.SdkComponents;
import auth.core.SdkSettings;

import com.lanrilor.keymanagement.unifiedpin.escrow.DefaultEscrowKeyManager;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Implements a {@link java.util.concurrent.Callable} task to synchronously run the passed in
 * escrow routine.
 */
public class EscrowSyncTask implements Callable<Boolean> {

    /**
     * Comes from session.getSettings(); call() uses it to read the escrow flags, to set and reset
     * the escrow key, and to send the key.
     */
    private final EscrowKeyManager escrowManager;
    /**
     * Comes from session.getStatusSource(); it reports whether a token exists, builds the incoming
     * bundle, encrypts or unwraps the payload and exposes the stored fields used by buildPayload.
     */
    private final TokenController storageHelper;
    /**
     * Built only by the reflective call in the constructor; it must be set before storageHelper
     * and escrowManager, which are read from it.
     */
    private final SdkComponents session;
    /**
     * Used for three things: encrypted into the new token, unwrapped into the secret, and passed
     * to buildBundle. When empty, the secret branch is skipped and skipServer becomes true
     * directly.
     */
    private final byte[] payload;
    private final AuthMetaData authMetaData;
    /**
     * When true, the payload is unwrapped even if the SDK context state is not IDLE.
     */
    private final boolean force;
    /**
     * Not final; it is the receiver of each reflective invoke and is passed to saveSecret and
     * sendEscrowKey.
     */
    private Context context;
    /**
     * When null, call() does not upload the escrow key and only logs a message.
     */
    private final SdkSettings callback;

    /**
     * Every failure, checked or not, leaves the constructor through rethrow unchanged, so a class
     * or method lookup error reaches the caller undeclared.
     */
    public EscrowSyncTask(final Context context, final SdkSettings callback, final byte[] payload, final AuthMetaData authMetaData, boolean force) {
        try {
            this.payload = payload;
            this.context = context;
            this.authMetaData = authMetaData;
            this.callback = callback;
            this.force = force;
            final Class<?> sdkDepsClass;
            short __k;
            int[] __chars;
            CharCursor __cursor;
            int __i;
            int __key;
            Transform __transform;
            // The key is a generator value XORed with a constant and cut to 16 bits. Each
            // character subtracts 3*k + i from its Transform key; with k = 2 at index 1 the
            // subtracted offset is 2+2+2+1 = 7.
            __k = (short) (SecureEntropy.nextInt2() ^ 0xffff81e3);
            // The buffer holds at most 23 characters; a longer sequence throws
            // ArrayIndexOutOfBoundsException, which goes out through rethrow.
            __chars = new int[23];
            __cursor = new CharCursor("");
            __i = 0;
            while (__cursor.hasNext()) {
                __key = __cursor.nextChar();
                __transform = Transform.forCode(__key);
                __chars[__i] = __transform.decode(__transform.keyOf(__key) - (__k + __k + __k + __i));
                __i++;
            }
            // Only the first __i entries are used, so unused buffer slots never reach the class
            // name.
            sdkDepsClass = Class.forName(new String(__chars, 0, __i));
            // The empty parameter list means getMethod only matches a public method with no
            // arguments.
            final Class<?>[] sdkDepsCtorParamTypes = new Class<?>[0];
            final Object[] sdkDepsCtorParams = new Object[0];
            short __k1;
            short __k2;
            int[] __chars1;
            CharCursor __cursor1;
            int __i1;
            int __key1;
            Transform __transform1;
            // Two keys are drawn here. The offset for index i is MASKS[i % MASKS.length] XOR (i*k2
            // + k1), so the mask table wraps around for names longer than the table.
            __k1 = (short) (EntropyGenerator.nextInt() ^ 0xffff8ca8);
            __k2 = (short) (EntropyGenerator.nextInt() ^ 0xffff8f24);
            __chars1 = new int[21];
            __cursor1 = new CharCursor("");
            __i1 = 0;
            while (__cursor1.hasNext()) {
                __key1 = __cursor1.nextChar();
                __transform1 = Transform.forCode(__key1);
                __chars1[__i1] = __transform1.decode(__transform1.keyOf(__key1)
                        - (StringTables.MASKS[__i1 % StringTables.MASKS.length] ^ (__i1 * __k2 + __k1)));
                __i1++;
            }
            final Method sdkDepsCtor = sdkDepsClass.getMethod(new String(__chars1, 0, __i1), sdkDepsCtorParamTypes);
            try {
                // setAccessible precedes invoke. The InvocationTargetException is unwrapped so the
                // caller sees the exception the target itself threw.
                sdkDepsCtor.setAccessible(true);
                // context is passed as the receiver; a result that is not an SdkComponents fails
                // here with ClassCastException.
                session = (SdkComponents) sdkDepsCtor.invoke(context, sdkDepsCtorParams);
            } catch (InvocationTargetException __e) {
                throw __e.getCause();
            }
            // Both helpers are read once here, so a later change to the session does not reach
            // this task.
            this.storageHelper = session.getStatusSource();
            this.escrowManager = session.getSettings();
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    /**
     * Builds out a {@link Token} based on stored token in {@link TokenController}.
     *
     * @return the key material built from the stored token
     */
    private Token buildPayload() {
        // Encrypts payload through storageHelper and combines it with the stored timestamp, the
        // string pairs at indices 1 and 2, salt, key bytes, auth metadata and int value.
        // getStorage() is called again for each field.
        return new WrappedKeyMaterial(storageHelper.encryptData(payload), storageHelper.getStorage().getTimestampValue(),
                storageHelper.getStorage().getStringKey(1), storageHelper.getStorage().getStringValue(1),
                storageHelper.getStorage().getSaltBytes(), storageHelper.getStorage().getKeyBytes(),
                storageHelper.getStorage().getAuthMetaData(), storageHelper.getStorage().getStringKey(2),
                storageHelper.getStorage().getStringValue(2), storageHelper.getStorage().getIntValue());
    }

    /**
     * Returns true only when skipServer ends true and the key is already escrowed, callback is
     * null, or sendEscrowKey returns SUCCESS. In all other cases it returns false.
     */
    @Override
    public Boolean call() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            // The state is captured once, so the IDLE test later uses this snapshot even after
            // clearInstance replaces the holder's instance.
            final SDKContext sdkContext = SDKContextHolder.getInstance();
            final SDKContext.State sdkContextState = sdkContext.getState();
            String TAG;
            short __k1;
            short __k2;
            int[] __chars1;
            CharCursor __cursor1;
            int __i1;
            int __key1;
            Transform __transform;
            __k1 = (short) (LazyRandom.nextInt() ^ 0xffffd857);
            __k2 = (short) (LazyRandom.nextInt() ^ 0xffffb6dd);
            __chars1 = new int[54];
            __cursor1 = new CharCursor("");
            // Stays false unless one of the two assignments from skipServer near the end runs.
            boolean completed = false;
            __i1 = 0;
            while (__cursor1.hasNext()) {
                __key1 = __cursor1.nextChar();
                __transform = Transform.forCode(__key1);
                __chars1[__i1] = __transform.decode(__k1 + __i1 + __transform.keyOf(__key1) + __k2);
                __i1++;
            }
            TAG = new String(__chars1, 0, __i1);
            short __k3;
            int[] __chars2;
            CharCursor __cursor2;
            int __i2;
            int __key2;
            // The seven-character tag comes from KeyState.resolveHash(); every later log line
            // reuses it.
            __k3 = (short) (KeyState.resolveHash() ^ 0x1933);
            __chars2 = new int[7];
            __cursor2 = new CharCursor("");
            __i2 = 0;
            while (__cursor2.hasNext()) {
                __key2 = __cursor2.nextChar();
                Transform __transform1 = Transform.forCode(__key2);
                __chars2[__i2] = __transform1.decode((__i2 ^ __k3) + __transform1.keyOf(__key2));
                __i2++;
            }
            String logTag = new String(__chars2, 0, __i2);

            boolean skipServer;
            Logger2.debug(logTag, TAG);

            // The incoming bundle is used only when no token is stored yet;
            // escrowManager.isEscrowEnabled() is passed to buildBundle along with payload and
            // authMetaData.
            if (!storageHelper.hasToken()) {
                final Bundle incomingKeyBundle = storageHelper.buildBundle(payload, authMetaData,
                        escrowManager.isEscrowEnabled());
                if (incomingKeyBundle != null) {
                    final Bundle encrypted;
                    short __k4;
                    int[] __chars3;
                    CharCursor __cursor3;
                    int __i3;
                    Transform __transform2;
                    // Rebuilds the key of the nested bundle; each character subtracts (k XOR i).
                    __k4 = (short) (RollingSeed.nextInt() ^ 0xffffba5b);
                    __chars3 = new int[9];
                    __cursor3 = new CharCursor("");
                    __i3 = 0;
                    while (__cursor3.hasNext()) {
                        int __key3 = __cursor3.nextChar();
                        __transform2 = Transform.forCode(__key3);
                        __chars3[__i3] = __transform2.decode(__transform2.keyOf(__key3) - (__k4 ^ __i3));
                        __i3++;
                    }
                    encrypted = incomingKeyBundle.getBundle(new String(__chars3, 0, __i3));
                    // The key of the escrow byte array is rebuilt by MethodLoader.decodeString
                    // with two generator-derived keys.
                    byte[] escrowInfo = incomingKeyBundle.getByteArray(MethodLoader.decodeString("",
                            (short) (SecureSeed.nextInt3() ^ 0xffff991a), (short) (SecureSeed.nextInt3() ^ 0xffffd3ef)));

                    // Both parts are required; a missing bundle or an empty array leaves the
                    // escrow key and token unchanged.
                    if ((encrypted != null) && !ArrayUtils.isEmptyBytes(escrowInfo)) {
                        final WrappedKeyMaterial ku = new WrappedKeyMaterial(encrypted);
                        // The escrow key is set and the token installed before
                        // escrowManager.reset() runs.
                        escrowManager.setEscrowKey(escrowInfo);
                        session.getHelper().setToken(ku);
                        escrowManager.reset();

                        short __k5;
                        int[] __chars4;
                        CharCursor __cursor4;
                        int __i4;
                        __k5 = (short) (SecureEntropy.nextInt2() ^ 0xffff8be9);
                        __chars4 = new int[62];
                        __cursor4 = new CharCursor("");
                        __i4 = 0;
                        while (__cursor4.hasNext()) {
                            __key1 = __cursor4.nextChar();
                            __transform = Transform.forCode(__key1);
                            __chars4[__i4] = __transform.decode(__transform.keyOf(__key1) - (__k5 + __i4));
                            __i4++;
                        }
                        Logger2.debug(logTag, new String(__chars4, 0, __i4));
                    }
                }
            }

            // With an empty payload, or a non-IDLE state without force, this block is skipped and
            // skipServer is set to true at the else branch.
            if (!ArrayUtils.isEmptyBytes(payload) && (sdkContextState == SDKContext.State.IDLE || force)) {
                Logger2.debug(logTag,
                        FileIndex.decodeText("",
                                (short) (KeyCache.getCachedValue() ^ 0x3469), (short) (KeyCache.getCachedValue() ^ 0x5f26)));
                // An empty unwrap result sets skipServer to false, so no token is built and call()
                // returns false.
                byte[] secret = storageHelper.unwrapData(payload);
                if (!ArrayUtils.isEmptyBytes(secret)) {
                    // The secret is saved first; skipServer becomes true only if the key provider
                    // then exists and reports isReady().
                    sdkContext.saveSecret(context, secret);
                    EncryptedKeyStore keyProvider = sdkContext.getKeyProvider();
                    if (keyProvider != null && keyProvider.isReady()) {
                        skipServer = true;
                    } else {
                        // Otherwise the holder is cleared and a fresh SDKContext is fetched, which
                        // the storage setup below initialises.
                        SDKContextHolder.clearInstance();
                        final SDKContext sdkContext2 = SDKContextHolder.getInstance();
                        final Context ctx2 = context;
                        short __k8;
                        short __k9;
                        int[] __chars6;
                        CharCursor __cursor6;
                        int __i6;
                        int __key;
                        __k8 = (short) (SecureSeed.nextInt3() ^ 0xfffffd5f);
                        __k9 = (short) (SecureSeed.nextInt3() ^ 0xffffac2e);
                        __chars6 = new int[23];
                        __cursor6 = new CharCursor("");
                        __i6 = 0;
                        while (__cursor6.hasNext()) {
                            __key = __cursor6.nextChar();
                            __transform = Transform.forCode(__key);
                            // The offset here is MASKS[i % MASKS.length] XOR (2*k8 + i*k9), and it
                            // is added to the Transform key, not subtracted.
                            __chars6[__i6] = __transform.decode((StringTables.MASKS[__i6 % StringTables.MASKS.length]
                                    ^ (__k8 + __k8 + __i6 * __k9)) + __transform.keyOf(__key));
                            __i6++;
                        }
                        final Class<?> sdkDepsClass2 = Class.forName(new String(__chars6, 0, __i6));
                        final Class<?>[] sdkDepsCtorParamTypes2 = new Class<?>[0];
                        final Object[] sdkDepsCtorParams2 = new Object[0];
                        short __k11;
                        int[] __chars7;
                        CharCursor __cursor7;
                        int __i7;
                        int __key7;
                        Transform __transform2;
                        __k11 = (short) (SecureEntropy.nextInt2() ^ 0xffff8a6e);
                        __chars7 = new int[21];
                        __cursor7 = new CharCursor("");
                        __i7 = 0;
                        while (__cursor7.hasNext()) {
                            __key7 = __cursor7.nextChar();
                            __transform2 = Transform.forCode(__key7);
                            __chars7[__i7] = __transform2.decode((__k11 + __k11) + __i7 + __transform2.keyOf(__key7));
                            __i7++;
                        }
                        // The method name is looked up on the reflectively loaded class, again
                        // with no parameters.
                        final Method sdkDepsCtor2 = sdkDepsClass2.getMethod(new String(__chars7, 0, __i7), sdkDepsCtorParamTypes2);
                        final Object resolvedContext2;
                        try {
                            sdkDepsCtor2.setAccessible(true);
                            resolvedContext2 = sdkDepsCtor2.invoke(ctx2, sdkDepsCtorParams2);
                        } catch (InvocationTargetException __e) {
                            throw __e.getCause();
                        }
                        // The invoke result must be a Context; initializeStorage receives it on
                        // the new SDKContext, not on the earlier snapshot.
                        sdkContext2.initializeStorage((Context) resolvedContext2);
                        short __k12;
                        short __k13;
                        int[] __chars8;
                        CharCursor __cursor8;
                        int __i8;
                        int __key3;
                        __k12 = (short) (SecureSeed.nextInt3() ^ 0xffff8d60);
                        __k13 = (short) (SecureSeed.nextInt3() ^ 0xffff94ec);
                        __chars8 = new int[36];
                        __cursor8 = new CharCursor("");
                        __i8 = 0;
                        while (__cursor8.hasNext()) {
                            __key3 = __cursor8.nextChar();
                            __transform = Transform.forCode(__key3);
                            __chars8[__i8] = __transform.decode(__transform.keyOf(__key3) - (__k12 + __i8) + __k13);
                            __i8++;
                        }
                        Logger2.info(logTag, new String(__chars8, 0, __i8));
                        // After reinitialising storage this run reports false, and no token is
                        // built.
                        skipServer = false;
                    }
                } else {
                    skipServer = false;
                }
            } else {
                skipServer = true;
            }

            // The built token shadows the payload field inside this block. It is logged with its
            // auth metadata string and then installed on the helper.
            if (skipServer) {
                final Token payload = buildPayload();
                short __k10;
                int[] __chars9;
                CharCursor __cursor9;
                int __i9;
                __k10 = (short) (SecureSeed.nextInt3() ^ 0xffffea61);
                __chars9 = new int[46];
                __cursor9 = new CharCursor("");
                __i9 = 0;
                while (__cursor9.hasNext()) {
                    int __key = __cursor9.nextChar();
                    __transform = Transform.forCode(__key);
                    __chars9[__i9] = __transform.decode((__k10 + __k10 + __k10 + __i9) + __transform.keyOf(__key));
                    __i9++;
                }
                Logger2.debug(logTag, new StringBuilder().append(new String(__chars9, 0, __i9)).append(payload.getAuthMetaDataString()).toString());
                session.getHelper().setToken(payload);
            }

            // The upload runs only when the escrow key is not yet escrowed and a callback exists
            // to receive the result.
            if (skipServer && !escrowManager.isEscrowed() && callback != null) {
                DefaultEscrowKeyManager.Result escrowResult = escrowManager.sendEscrowKey(context, callback);
                // On any result other than SUCCESS, storage is reset the same way as in the unwrap
                // branch above, and completed stays false.
                if (escrowResult != DefaultEscrowKeyManager.Result.SUCCESS) {
                    Logger2.info(logTag,
                            ReflectHelper.decodeName("",
                                    (short) (LazyRandom.nextInt() ^ 0xffff98fb)));

                    SDKContextHolder.clearInstance();

                    final Context ctx3 = context;
                    final SDKContext sdkContext3 = SDKContextHolder.getInstance();
                    final Class<?> sdkDepsClass3;
                    // The class name is rebuilt by ArchiveScanner.decodeString with two keys drawn
                    // from SecureEntropy.
                    sdkDepsClass3 = Class.forName(ArchiveScanner.decodeString("",
                            (short) (SecureEntropy.nextInt2() ^ 0xffffe1bc), (short) (SecureEntropy.nextInt2() ^ 0xffff9774)));
                    final Class<?>[] sdkDepsCtorParamTypes3 = new Class<?>[0];
                    final Object[] sdkDepsCtorParams3 = new Object[0];
                    short __k16;
                    int[] __chars11;
                    CharCursor __cursor11;
                    int __i11;
                    int __key5;
                    Transform __transform3;
                    __k16 = (short) (KeyCache.getCachedValue() ^ 0x451);
                    __chars11 = new int[21];
                    __cursor11 = new CharCursor("");
                    __i11 = 0;
                    while (__cursor11.hasNext()) {
                        __key5 = __cursor11.nextChar();
                        __transform3 = Transform.forCode(__key5);
                        // The offset subtracted is MASKS[i % MASKS.length] XOR (k16 + i).
                        __chars11[__i11] = __transform3.decode(__transform3.keyOf(__key5)
                                - (StringTables.MASKS[__i11 % StringTables.MASKS.length] ^ (__k16 + __i11)));
                        __i11++;
                    }
                    final Method sdkDepsCtor3 = sdkDepsClass3.getMethod(new String(__chars11, 0, __i11), sdkDepsCtorParamTypes3);
                    final Object resolvedContext3;
                    try {
                        sdkDepsCtor3.setAccessible(true);
                        resolvedContext3 = sdkDepsCtor3.invoke(ctx3, sdkDepsCtorParams3);
                    } catch (InvocationTargetException __e) {
                        throw __e.getCause();
                    }
                    sdkContext3.initializeStorage((Context) resolvedContext3);
                } else {
                    // Reached only when skipServer is true and the upload succeeded, so this sets
                    // true.
                    completed = skipServer;
                }
            } else {
                // This branch also covers skipServer false and already-escrowed cases; the message
                // is logged only for a missing callback on an unescrowed key.
                if (skipServer && !escrowManager.isEscrowed() && callback == null) {
                    short __k16;
                    short __k17;
                    int[] __chars12;
                    CharCursor __cursor12;
                    int __i12;
                    __k16 = (short) (MersenneTwister.nextInt() ^ 0xffffc05e);
                    __k17 = (short) (MersenneTwister.nextInt() ^ 0xffff9dbc);
                    __chars12 = new int[34];
                    __cursor12 = new CharCursor("");
                    __i12 = 0;
                    while (__cursor12.hasNext()) {
                        __key1 = __cursor12.nextChar();
                        __transform = Transform.forCode(__key1);
                        __chars12[__i12] = __transform.decode(__transform.keyOf(__key1) - (__k16 + __i12) - __k17);
                        __i12++;
                    }
                    Logger2.info(logTag, new String(__chars12, 0, __i12));
                }
                // When skipServer is false this returns false. When it is true, the key was either
                // already escrowed or no callback was given.
                completed = skipServer;
            }
            return completed;
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    /**
     * The cast to the type variable T is unchecked, so any Throwable, checked ones included,
     * leaves undeclared. It never returns; the RuntimeException return type only lets callers
     * write throw rethrow(t) so the compiler treats the path as ended.
     */
    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable __t) throws T {
        throw (T) __t;
    }

}
