/*
 * Checks, stores and unlocks a user passcode for the SDK, and turns the numeric status codes it
 * produces into user-facing messages. All lock state lives in the SessionProvider given to the
 * constructor: the offline failure counter, the maximum attempts, the policy, the history and the
 * login settings, so every method reads and writes through it. Passcodes are hashed by
 * hashPassword before any history check, comparison or token call. unlockWithPasscode and
 * setNewPasscode pass that hash to the TokenManager, whose UnlockCallback reports the final
 * outcome to the caller's KeyStoreCallback. The codes returned by validatePasscode,
 * setNewPasscode, unlockWithPasscode and registerFailedAttempt are the same values that
 * getStatusMessage and getErrorMessage branch on.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import auth.core.SdkComponents;
import auth.core.TokenManager;

import app.secure.SecureCryptoEngine;
import app.secure.Token;

import app.identity.Channel;
import app.identity.ChainValidator;
import app.identity.ChannelRegistry;

import app.util.ArrayUtils;
import app.util.ByteConverter;
import app.util.Logger2;
import app.util.Sha1Digest;

import keyguard.KeyGuard;

import task.queue.Result2;

import session.SessionProvider;

import app.auth.PasscodePolicy;


import app.state.HubService;

import com.lanrilor.core.ResourceIds;
import com.lanrilor.core.StringResourceIds;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.util.DeviceUtil;
import com.lanrilor.util.NetworkUtils;

import decoder.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MethodLoader;
import decoder.NameDecoder;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import decoder.SeedHolder;
import decoder.StringDecoder;
import app.loader.StringTables;
import app.loader.Transform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.CharBuffer;

import org.apache.commons.lang3.StringUtils;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Keeps no counters or flags itself beyond the two fields; every lock decision reads the
 * provider's persisted values.
 */
public class PasscodeManager {

    /**
     * Policy details fetched once in the constructor; isPasscodeEnabled checks them against the
     * session's current policy, and getStoreVersion reports -1 while this is null.
     */
    private PasscodePolicy keyStore;
    /**
     * Source and sink of all lock state: offline attempt count, maximum failed attempts, passcode
     * policy, history and login settings.
     */
    private SessionProvider passcodeState;

    /**
     * The provider must be non-null, since its passcode details are fetched here.
     */
    public PasscodeManager(SessionProvider passcodeState) {
        this.passcodeState = passcodeState;
        this.keyStore = passcodeState.getPasscodeDetails();
    }

    /**
     * A non-null result from the status source's unwrapData counts as a match for the given
     * passcode hash. The context must implement SdkComponents, or the cast throws
     * ClassCastException.
     */
    private boolean existsInStorage(byte[] bytes, Context context) {
        return ((SdkComponents)context).getStatusSource().unwrapData(bytes) != null;
    }

    /**
     * Scans every char with Unicode-aware Character checks, so letters and digits from any script
     * count. For example "abc1" returns true, while "abcd" and an empty array return false.
     */
    public static boolean hasLetterAndDigit(char[] chars) {
        boolean hasLetter = false;
        boolean hasDecimal = false;
        for(int i = 0; i < chars.length; i++) {
            if (Character.isLetter(chars[i]))
                hasLetter = true;
            if (Character.isDigit(chars[i]))
                hasDecimal = true;
        }
        return hasLetter && hasDecimal;
    }

    /**
     * Counts every char that is neither a letter nor a digit, so spaces and punctuation both
     * count; for "a b!" the result is 2.
     */
    public static int countSpecialChars(char[] str) {
        int count = 0;
        for(int i = 0; i < str.length; i++) {
            if (!Character.isLetterOrDigit(str[i]))
                count++;
        }
        return count;
    }

    /**
     * Caps the configured maximum at 10 before subtracting the offline failures. A maximum of 15
     * with 3 failures gives 10-3=7, and a maximum of 5 with 3 failures gives 2. The result reaches
     * zero or below once failures reach the cap.
     */
    private int getRemainingAttempts() {
        int attempts = passcodeState.getOfflineAttempts();
        int maxAttempts = passcodeState.getMaxFailedAttempts();
        maxAttempts = maxAttempts > 10 ? 10 : maxAttempts;

        return maxAttempts - attempts;
    }

    // Messages are looked up through methods resolved reflectively from encoded names.
    private String getErrorMessage(final int location, Context context) throws Throwable {
        // Handles the validation codes that getStatusMessage passes on: 3 for a blank passcode, 12
        // for one longer than 512 chars, 8 for a missing letter or digit, and 9 for too few
        // special chars. Any other code is logged and yields null.
        Class<Integer> intType = int.class;
        Object message;
        if (location == 3) {
            // The blank-passcode text uses a tablet or a phone resource id, chosen by
            // DeviceUtil.isTablet. Both branches resolve a class and a one-int method by name and
            // invoke that method on the context.
            if (DeviceUtil.isTablet(context)) {
                int resId = ResourceIds.blankCharPreferenceT;
                // The class name is rebuilt one code point at a time. Each char from the cursor is
                // mapped by its Transform to a code, shifted by a key from LazyRandom.key() plus
                // the position, and mapped back, into a buffer of at most 23 code points.
                short classKey = (short) (LazyRandom.key() ^ 0xffffec44);
                int[] classNameCodes = new int[23];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int next = cursor.next();
                    Transform transform = Transform.of(next);
                    classNameCodes[length] = transform.fromCode(classKey + length + transform.toCode(next));
                    length++;
                }
                // If the rebuilt name matches no class, Class.forName throws
                // ClassNotFoundException, which propagates because the method declares Throwable.
                Class<?> contextClass = Class.forName(new String(classNameCodes, 0, length));
                Class<?>[] parameterTypes = {intType};
                Object[] args = {resId};
                // getMethod finds only public methods; the lookup expects one int parameter,
                // matching the resource id in args.
                Method method = contextClass.getMethod(NameDecoder.decode("", (short) (LazySequence.key() ^ 0xfffffa35),
                        (short) (LazySequence.key() ^ 0xffffe272)), parameterTypes);
                try {
                    method.setAccessible(true);
                    message = method.invoke(context, args);
                } catch (InvocationTargetException e) {
                    // InvocationTargetException is unwrapped so the caller sees the exception
                    // thrown by the invoked method itself, not the reflection wrapper; every
                    // branch below does the same.
                    throw e.getCause();
                }
            } else {
                int resId = ResourceIds.blankCharPreferenceP;
                short classKey = (short) (LazyRandom.key() ^ 0xffffbdbf);
                int[] classNameCodes = new int[23];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int next = cursor.next();
                    Transform transform = Transform.of(next);
                    int code = transform.toCode(next);
                    short[] table = StringTables.TABLE;
                    // Unlike the tablet branch, this one subtracts an entry of StringTables.TABLE,
                    // picked by position modulo the table length. That entry is XORed with the sum
                    // of the key and the position, because + binds before ^.
                    classNameCodes[length] = transform.fromCode(code - (table[length % table.length] ^ classKey + length));
                    length++;
                }
                Class<?> contextClass = Class.forName(new String(classNameCodes, 0, length));
                Class<?>[] parameterTypes = {intType};
                Object[] args = {resId};
                Method method = contextClass.getMethod(ReflectHelper.decodeMixed("", (short) (SecureSeed.key() ^ 0xffffb5f0),
                        (short) (SecureSeed.key() ^ 0xffffc0c3)), parameterTypes);
                try {
                    method.setAccessible(true);
                    message = method.invoke(context, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        } else if (location == 12) {
            Object[] args = new Object[1];
            // The code 12 message is a format string filled with the fixed maximum length 512, the
            // same limit used by validatePasscode and getMaxPasscodeLength.
            int resId = ResourceIds.exceedMaxPasscodeLength;
            Class<?> contextClass = Class.forName(StringTables.decode("",
                    (short) (EntropyGenerator.key() ^ 0xffffaecd)));
            Class<?>[] parameterTypes = {intType};
            args[0] = resId;
            short methodKey = (short) (KeyCache.key() ^ 0x3df3);
            short methodStep = (short) (KeyCache.key() ^ 0x691f);
            int[] methodNameCodes = new int[9];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int next = cursor.next();
                Transform transform = Transform.of(next);
                // Precedence makes the amount subtracted (position * step) XOR key, since * binds
                // before ^; the method name fits in 9 code points.
                methodNameCodes[length] = transform.fromCode(transform.toCode(next) - (length * methodStep ^ methodKey));
                length++;
            }
            Method method = contextClass.getMethod(new String(methodNameCodes, 0, length), parameterTypes);
            Object format;
            try {
                method.setAccessible(true);
                format = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // This branch casts the invoked result to String and formats it here, so it returns
            // directly instead of reaching the final cast.
            return String.format((String) format, Integer.valueOf(512));
        } else if (location == 8) {
            // Code 8 is produced when a mode-2 policy finds no letter or no digit in the passcode.
            int resId = ResourceIds.missingNumbersPatternString;
            short classKey = (short) (KeyCache.key() ^ 0x6ac);
            short classOffset = (short) (KeyCache.key() ^ 0x18c9);
            int[] classNameCodes = new int[23];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int next = cursor.next();
                Transform transform = Transform.of(next);
                // Each code is reduced by the key plus the position and then raised by a second
                // offset; both values come from KeyCache.key().
                classNameCodes[length] = transform.fromCode(transform.toCode(next) - (classKey + length) + classOffset);
                length++;
            }
            Class<?> contextClass = Class.forName(new String(classNameCodes, 0, length));
            Class<?>[] parameterTypes = {intType};
            Object[] args = {resId};
            Method method = contextClass.getMethod(ReflectionUtil.decodeShifted("",
                    (short) (KeyState.key() ^ 0x4314)), parameterTypes);
            try {
                method.setAccessible(true);
                message = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } else if (location == 9) {
            Object[] args = new Object[2];
            int resId = ResourceIds.passcodeMinSpecialChar;
            // The format argument is the policy's minimum special-char count as a string, passed
            // as the varargs array of an (int, Object[]) method.
            Object[] formatArgs = {String.valueOf(passcodeState.getPasscodePolicy().getMinComplexChars())};
            Class<?> contextClass = Class.forName(ReflectHelper.decode("",
                    (short) (LazyRandom.key() ^ 0xffffdb47), (short) (LazyRandom.key() ^ 0xffff8844)));
            Class<?>[] parameterTypes = {intType, Object[].class};
            args[0] = resId;
            args[1] = formatArgs;
            Method method = contextClass.getMethod(ReflectionUtil.decode("",
                    (short) (SecureEntropy.key() ^ 0xffffb5c9)), parameterTypes);
            try {
                method.setAccessible(true);
                message = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } else {
            // An unknown code is logged together with its value and produces null, so callers
            // receive null rather than an exception.
            String errorMessage = StringDecoder.decode("", (short) (KeyCache.key() ^ 0x6d71)) + location;
            Logger2.info(MethodLoader.decode("", (short) (KeyState.key() ^ 0x354f),
                    (short) (KeyState.key() ^ 0x2659)), errorMessage);
            return null;
        }

        // Only the branches that set message reach this cast; code 12 and unknown codes have
        // already returned.
        return (String) message;
    }


    private void incrementAttempts() {
        // Adds one to the persisted offline failure count. registerFailedAttempt calls this before
        // any lockout check.
        int attempts = passcodeState.getOfflineAttempts();
        passcodeState.setOfflineAttempts(attempts + 1);
    }

    private Result2<?> initWithBytes(Context myContext, byte[] passcode, final AwSdkContextImpl.KeyStoreCallback sdkCallback, final int passcodeBytesMode) {
        // A null context, or one that is not SdkComponents, fails at once through the callback and
        // returns null. unlockWithPasscode treats null as a task it cannot wait on.
        if(myContext == null || !(myContext instanceof SdkComponents)) {
            sdkCallback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
            return null;
        }
        SdkComponents sdkComponents = (SdkComponents) myContext;
        final TokenManager tokenManager = sdkComponents.getTokenManager();
        // Registered before requestToken runs, and captures the same TokenManager for the calls
        // inside the callback.
        tokenManager.setUnlockCallback(new TokenManager.UnlockCallback() {
            @Override
            public void onServiceConnected(ComponentName name, TokenManager tokenManager, Token token) {}

            @Override
            public void onUnlockStarted(boolean flag) {
                // Started and failed events both pass this callback to setSettings;
                // onUnlockSucceeded and onServiceConnected do nothing in this flow.
                tokenManager.setSettings(this);
            }

            @Override
            public void onUnlockFailed(boolean flag, byte[] data) {
                tokenManager.setSettings(this);
                // Here a failed-unlock event with flag true is reported as success, carrying the
                // caller's bytes mode. Flag false maps to SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE.
                if(flag) {
                    sdkCallback.onSuccess(passcodeBytesMode, null);
                }
                else {
                    sdkCallback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
                }
            }

            @Override
            public void onUnlockSucceeded(boolean flag, byte[] data) {
            }
        });
        // Passes null as the first argument, then the hashed passcode and the stored auth
        // metadata. The returned Result2 lets callers wait on the task or attach a failure
        // handler.
        return tokenManager.requestToken(null, passcode, sdkComponents.getStatusSource().getStorage().getAuthMetaData());
    }

    /**
     * True exactly when one attempt is left under the 10-cap; for example, a maximum of 5 with 4
     * failures gives 5-4=1.
     */
    private boolean isLastAttempt() {
        int attempts = passcodeState.getOfflineAttempts();
        int maxAttempts = passcodeState.getMaxFailedAttempts();
        maxAttempts = maxAttempts > 10 ? 10 : maxAttempts;
        return maxAttempts - attempts == 1;
    }

    /**
     * Wraps the array without building a String. Returns true for an empty array or one holding
     * only whitespace, such as three spaces.
     */
    public static boolean isBlank(final char[] str) {
        return StringUtils.isBlank(CharBuffer.wrap(str));
    }

    /**
     * Logs every exception, but reports only SDK_DECRYPTION_FAILED to the caller, as
     * SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT; other exceptions are only logged here.
     */
    private static void handleInitException(final AwSdkContextImpl.KeyStoreCallback sdkCallback, Exception e){
        Logger2.info("", e+"");
        if (e instanceof SDKContextException && ((SDKContextException)e).getErrorCode() == SDKContextException.SDKErrorCode.SDK_DECRYPTION_FAILED) {
            sdkCallback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT));
        }
    }

    private void startUnlock(Context myContext, byte[] passcodePassedIn, byte[] masterKeyFromCache, final AwSdkContextImpl.KeyStoreCallback sdkCallback, final int passcodeBytesMode) throws Throwable {
        // Only onUnlockSucceeded acts. It passes itself to setSettings, then reports success with
        // the caller's bytes mode when the flag is true, and SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE
        // otherwise.
        final TokenManager.UnlockCallback unlockCallback = new TokenManager.UnlockCallback() {
            @Override
            public void onServiceConnected(ComponentName name, TokenManager tokenManager, Token token) {}

            @Override
            public void onUnlockStarted(boolean flag) {}

            @Override
            public void onUnlockFailed(boolean flag, byte[] data) {}

            @Override
            public void onUnlockSucceeded(boolean locked, byte[] data) {
                ((SdkComponents) myContext).getTokenManager().setSettings(this);
                if (locked) {
                    sdkCallback.onSuccess(passcodeBytesMode, null);
                } else {
                    sdkCallback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
                }
            }
        };
        final SdkComponents sdkComponents = (SdkComponents) myContext;
        // The callback is registered before storeToken is called.
        sdkComponents.getTokenManager().setUnlockCallback(unlockCallback);
        // The incoming bytes are turned back into chars and passed through KeyGuard.storeChars
        // with mode 101, the mode hashPassword also uses.
        char[] passcode = KeyGuard.storeChars(ByteConverter.toChars(passcodePassedIn), 101);
        byte[] passcodeBytes = hashPassword(passcode);
        // The same chars feed both the hash above and createAuthMetaData, so the stored token and
        // its metadata come from one passcode value.
        AuthMetaData authMetaData = passcodeState.createAuthMetaData(passcode, 1);
        // Stores the cached master key under the new hash. Completion is reported through the
        // callback registered above, not through a return value.
        sdkComponents.getTokenManager().storeToken(masterKeyFromCache, passcodeBytes, authMetaData);
    }

    private byte[] hashPassword(char[] passwordArray) throws Throwable {
        // Each intermediate value passes through KeyGuard.storeBytes with mode 101: the raw bytes,
        // the SHA-1 digest and the final encoded bytes.
        byte[] passwordBytesArray = ByteConverter.toBytes(passwordArray);
        Integer mode = 101;
        final byte[] passwordBytes = KeyGuard.storeBytes(passwordBytesArray, mode);
        // SHA-1 always yields 20 bytes, so a 512-char passcode and a 4-char one give digests of
        // the same size.
        byte[] saltedHashedPasscodeBytes =
                Sha1Digest.sha1(passwordBytes);
        saltedHashedPasscodeBytes = KeyGuard.storeBytes(saltedHashedPasscodeBytes, mode);
        // The hash is encoded to a string through a reflectively resolved static method.
        short classKey = (short) (LazySequence.key() ^ 0xffff8d80);
        int[] classNameCodes = new int[19];
        CharCursor cursor = new CharCursor("");
        int classNameLength = 0;
        while (cursor.hasNext()) {
            int next = cursor.next();
            Transform transform = Transform.of(next);
            classNameCodes[classNameLength] = transform.fromCode(transform.toCode(next) - (classKey + classKey + classNameLength));
            classNameLength++;
        }
        Class<?> encoderClass = Class.forName(new String(classNameCodes, 0, classNameLength));
        // The target is a static method taking the digest and the int flag 2. getDeclaredMethod
        // also finds non-public methods, and setAccessible below permits the call.
        Class<?>[] parameterTypes = {byte[].class, int.class};
        Object[] args = {saltedHashedPasscodeBytes, 2};
        short methodKey = (short) (SecureEntropy.key() ^ 0xffff986f);
        int[] methodNameCodes = new int[14];
        CharCursor methodCursor = new CharCursor("");
        int methodNameLength = 0;
        while (methodCursor.hasNext()) {
            int next = methodCursor.next();
            Transform transform = Transform.of(next);
            int code = transform.toCode(next);
            short[] table = StringTables.TABLE;
            // Method name codes are raised by a TABLE entry XORed with twice the key plus the
            // position; precedence puts both additions before the XOR.
            methodNameCodes[methodNameLength] = transform.fromCode((table[methodNameLength % table.length] ^ methodKey + methodKey + methodNameLength) + code);
            methodNameLength++;
        }
        Method encodeMethod = encoderClass.getDeclaredMethod(new String(methodNameCodes, 0, methodNameLength), parameterTypes);
        Object encodedHash;
        try {
            encodeMethod.setAccessible(true);
            // A null receiver is passed because the method is static. Its result must be a String,
            // or the cast below throws ClassCastException.
            encodedHash = encodeMethod.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // getBytes uses the platform default charset, so the returned bytes hold the encoded text,
        // not the raw digest. validatePasscode and unlockWithPasscode compare this form, and
        // startUnlock stores it.
        return KeyGuard.storeBytes(((String) encodedHash).getBytes(), mode);
    }

    /**
     * unlockWithPasscode calls this on a match. It clears the failure counter, marks the passcode
     * as set, records the current time as the last user authentication and refreshes the
     * HubService singleton.
     */
    public void resetLockState() {
        passcodeState.setOfflineAttempts(0);
        passcodeState.getLoginSettings().setPasscodeSet(true);
        passcodeState.getLoginSettings().setLastUserAuthTime(System.currentTimeMillis(), true);
        HubService.getInstance().refresh();
    }

    public boolean isPasscodeEnabled() {
        // All three conditions must hold: auth type 1 in the session, constructor-time details not
        // compliant with the current policy, and authentication type 1 in the stored metadata's
        // policy.
        boolean preferred = passcodeState.getAuthType() == 1;

        // Short-circuit && evaluates the metadata's policy only when the first two conditions are
        // true.
        AuthMetaData authMetaData = passcodeState.getLoginSettings().getAuthMetaData();

        return preferred && !keyStore.isCompliant(passcodeState.getPasscodePolicy()) &&
                (authMetaData).passcodePolicy.mAuthenticationType == 1;
    }

    public int validatePasscode(char[] passcode, Context context) throws Throwable {
        // Checks run in a fixed order, and the first failure wins. Below the minimum length gives
        // 2, above 512 gives 12, and blank when simple passcodes are not allowed gives 3. For
        // example, an all-space 600-char passcode returns 12, not 3.
        if(passcode.length < passcodeState.getPasscodePolicy().getMinPasscodeLength()) {
            return 2;
        }
        if (passcode.length > 512) // maximum passcode length
            return 12;
        if (!passcodeState.getPasscodePolicy().isAllowSimple() && PasscodeManager.isBlank(passcode))
            return 3;
        // Mode 2 adds complexity rules: at least one letter and one digit (else 8), and at least
        // the policy's minimum count of non-alphanumeric chars (else 9).
        if (passcodeState.getPasscodePolicy().getPasscodeMode() == 2) {
            if (!PasscodeManager.hasLetterAndDigit(passcode))
                return 8;
            if (PasscodeManager.countSpecialChars(passcode) < passcodeState.getPasscodePolicy().getMinComplexChars())
                return 9;
        }
        // Only a passcode that passes every rule is hashed, and the history is checked with the
        // hash, not the plain text. A reused passcode gives 7; otherwise 10 marks it valid.
        byte[] passcodeBytes = hashPassword(passcode);
        if(passcodeState.getPasscodeHistory().isPasscodeReused(passcodeBytes, context)) // old passcode = new passcode
            return 7;

        return 10;
    }

    /**
     * Reads the mode from the live session, not from the details fetched in the constructor, which
     * getStoreVersion uses.
     */
    public int getStoredState() {
        return passcodeState.getPasscodeMode();
    }

    /**
     * A fixed limit, matching the 512 check in validatePasscode and the value formatted into the
     * code 12 message.
     */
    public int getMaxPasscodeLength() {
        return 512;
    }

    public int getStoreVersion() {
        if (keyStore != null) {
            return keyStore.getPasscodeMode();
        } else {
            return -1;
        }
    }

    // Messages are looked up through methods resolved reflectively from encoded names.
    public String getStatusMessage(int location, Context context) throws Throwable {
        // Handles codes 0, 1, 2, 11, 7, 4 and 6. Every other code goes to getErrorMessage, so 10
        // or 5, for example, ends in its logging branch and returns null.
        Class<Integer> intType = int.class;
        Object message;
        // Code 0 is what setNewPasscode and unlockWithPasscode return for empty input.
        if (location == 0) {
            Object[] args = new Object[1];
            int resId = ResourceIds.passcodeEmpty;
            // Each branch resolves a class and a method by name at run time and invokes that
            // method on the context with a resource id; an unresolved name propagates as a
            // reflection exception.
            Class<?> contextClass = Class.forName(ReflectHelper.decode("",
                    (short) (SecureEntropy.key() ^ 0xffffbacc), (short) (SecureEntropy.key() ^ 0xffff83c1)));
            Class<?>[] parameterTypes = {intType};
            args[0] = resId;
            short methodKey = (short) (KeyState.key() ^ 0x460d);
            int[] methodNameCodes = new int[9];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int next = cursor.next();
                Transform transform = Transform.of(next);
                // Method name codes are raised by twice the key plus the position, in at most 9
                // code points.
                methodNameCodes[length] = transform.fromCode(methodKey + methodKey + length + transform.toCode(next));
                length++;
            }
            Method method = contextClass.getMethod(new String(methodNameCodes, 0, length), parameterTypes);
            try {
                method.setAccessible(true);
                message = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } else if (location == 1) {
            // Code 1 means setNewPasscode found the first array empty or the two arrays different.
            int resId = ResourceIds.passcodeDoesNotMatch;
            short classKey = (short) (KeyState.key() ^ 0x7785);
            int[] classNameCodes = new int[23];
            CharCursor cursor = new CharCursor("");
            int classNameLength = 0;
            while (cursor.hasNext()) {
                int next = cursor.next();
                Transform transform = Transform.of(next);
                // Class name codes are reduced by the key plus the position.
                classNameCodes[classNameLength] = transform.fromCode(transform.toCode(next) - (classKey + classNameLength));
                classNameLength++;
            }
            Class<?> contextClass = Class.forName(new String(classNameCodes, 0, classNameLength));
            Class<?>[] parameterTypes = {intType};
            Object[] args = {resId};
            short methodKey = (short) (SecureSeed.key() ^ 0xfffff20e);
            short methodStep = (short) (SecureSeed.key() ^ 0xfffff71b);
            int[] methodNameCodes = new int[9];
            CharCursor methodCursor = new CharCursor("");
            int methodNameLength = 0;
            while (methodCursor.hasNext()) {
                int next = methodCursor.next();
                Transform transform = Transform.of(next);
                // Uses the same scheme as the code 12 branch: (position * step) XOR key is
                // subtracted from each code.
                methodNameCodes[methodNameLength] = transform.fromCode(transform.toCode(next) - (methodNameLength * methodStep ^ methodKey));
                methodNameLength++;
            }
            Method method = contextClass.getMethod(new String(methodNameCodes, 0, methodNameLength), parameterTypes);
            try {
                method.setAccessible(true);
                message = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } else if (location == 2) {
            Object[] args = new Object[2];
            int resId = ResourceIds.passcodeCriteria;
            // Code 2 means the passcode is too short; the message is formatted with the policy's
            // minimum passcode length as a string.
            Object[] formatArgs = {String.valueOf(passcodeState.getPasscodePolicy().getMinPasscodeLength())};
            Class<?> contextClass = Class.forName(StringDecoder.decode("",
                    (short) (SeedHolder.key() ^ 0xffffadb3)));
            Class<?>[] parameterTypes = {intType, Object[].class};
            args[0] = resId;
            args[1] = formatArgs;
            Method method = contextClass.getMethod(MethodLoader.decode("", (short) (KeyState.key() ^ 0x2467),
                    (short) (KeyState.key() ^ 0x194b)), parameterTypes);
            try {
                method.setAccessible(true);
                message = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } else if (location == 11) {
            Object[] args = new Object[1];
            // Code 11 comes from setNewPasscode when NetworkUtils reports no connection, which it
            // checks before anything else.
            int resId = ResourceIds.networkUnavailable;
            Class<?> contextClass = Class.forName(StringTables.decodeIndexed("",
                    (short) (EntropyGenerator.key() ^ 0xffffc0d6)));
            Class<?>[] parameterTypes = {intType};
            args[0] = resId;
            short methodKey = (short) (LazySequence.key() ^ 0xffffa548);
            int[] methodNameCodes = new int[9];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int next = cursor.next();
                Transform transform = Transform.of(next);
                int code = transform.toCode(next);
                short[] table = StringTables.TABLE;
                methodNameCodes[length] = transform.fromCode((table[length % table.length] ^ methodKey + methodKey + length) + code);
                length++;
            }
            Method method = contextClass.getMethod(new String(methodNameCodes, 0, length), parameterTypes);
            try {
                method.setAccessible(true);
                message = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } else if (location == 7) {
            Object[] args = new Object[1];
            // Code 7 means validatePasscode found the hash in the passcode history.
            int resId = ResourceIds.passcodeSameAsOld;
            Class<?> contextClass = Class.forName(StringTables.decodeRolling("",
                    (short) (SecureEntropy.key() ^ 0xffffe15e)));
            Class<?>[] parameterTypes = {intType};
            args[0] = resId;
            short methodKey = (short) (EntropyGenerator.key() ^ 0xffff8444);
            short methodStep = (short) (EntropyGenerator.key() ^ 0xffff8ad4);
            int[] methodNameCodes = new int[9];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int next = cursor.next();
                Transform transform = Transform.of(next);
                int code = transform.toCode(next);
                short[] table = StringTables.TABLE;
                // Precedence makes the amount subtracted the TABLE entry XOR (position * step +
                // key).
                methodNameCodes[length] = transform.fromCode(code - (table[length % table.length] ^ length * methodStep + methodKey));
                length++;
            }
            Method method = contextClass.getMethod(new String(methodNameCodes, 0, length), parameterTypes);
            try {
                method.setAccessible(true);
                message = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } else if (location == 4 || location == 6) {
            // Codes 4 and 6 both show the remaining attempts under the 10-cap, and 6 is the
            // last-attempt case. With a maximum of 10 and 9 failures, the quantity is 1.
            int remainingAttempts = getRemainingAttempts();
            short classKey = (short) (KeyState.key() ^ 0x2d7a);
            short classOffset = (short) (KeyState.key() ^ 0x6222);
            int[] classNameCodes = new int[23];
            CharCursor cursor = new CharCursor("");
            int classNameLength = 0;
            while (cursor.hasNext()) {
                int next = cursor.next();
                Transform transform = Transform.of(next);
                classNameCodes[classNameLength] = transform.fromCode(classKey + classNameLength + transform.toCode(next) + classOffset);
                classNameLength++;
            }
            Class<?> contextClass = Class.forName(new String(classNameCodes, 0, classNameLength));
            // The method resolved here takes no arguments, and its result is used as Resources.
            Class<?>[] parameterTypes = new Class[0];
            Object[] args = new Object[0];
            short methodKey = (short) (SeedHolder.key() ^ 0xffff9b03);
            int[] methodNameCodes = new int[12];
            CharCursor methodCursor = new CharCursor("");
            int methodNameLength = 0;
            while (methodCursor.hasNext()) {
                int next = methodCursor.next();
                Transform transform = Transform.of(next);
                // Method name codes are raised by key XOR position, in a buffer of at most 12 code
                // points.
                methodNameCodes[methodNameLength] = transform.fromCode((methodKey ^ methodNameLength) + transform.toCode(next));
                methodNameLength++;
            }
            Method method = contextClass.getMethod(new String(methodNameCodes, 0, methodNameLength), parameterTypes);
            Object resources;
            try {
                method.setAccessible(true);
                resources = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // getQuantityString picks the plural form from remainingAttempts and also formats the
            // count in, so 1 and 3 can select different wording from the same resource.
            return ((Resources) resources).getQuantityString(StringResourceIds.stringDefault, remainingAttempts, Integer.valueOf(remainingAttempts));
        } else {
            return getErrorMessage(location, context);
        }

        // Reached only by the branches that set message; the 4/6 branch and the fallback return
        // earlier.
        return (String) message;
    }

    /**
     * Returns the raw persisted failure count, without the 10-cap applied elsewhere.
     */
    public int getLockCount() {
        return passcodeState.getOfflineAttempts();
    }

    /**
     * Lockout needs a positive cap, so a configured maximum of 0 or less never locks out. With a
     * maximum of 20 the cap is 10, so 10 failures lock out.
     */
    public boolean isLockedOut() {
        int attempts = passcodeState.getOfflineAttempts();
        int maxAttempts = passcodeState.getMaxFailedAttempts();
        maxAttempts = maxAttempts > 10 ? 10 : maxAttempts;

        return maxAttempts > 0 && attempts >= maxAttempts;
    }

    /**
     * Reports the provider's passcode-set flag.
     */
    public boolean isLocked() {
        return passcodeState.isPasscodeSet();
    }

    public void updateUnlockTime() {
        // Every step, including the reflective lookups, sits inside this try, so any Throwable is
        // rethrown unchecked through rethrow.
        try {
            String logMessage = StringDecoder.decodePair("", (short) (EntropyGenerator.key() ^ 0xffff8b39),
                    (short) (EntropyGenerator.key() ^ 0xffffc3b6));
            String tag = ReflectionUtil.decodeShifted("",
                    (short) (SecureSeed.key() ^ 0xffff95bd));
            Logger2.info(tag, logMessage);
            final SDKContext sdkContext = SDKContextHolder.getInstance();
            long currentTimeMillis = System.currentTimeMillis();
            // Stores the current time under one preference key and, in a separate edit, 0 under a
            // second key; apply writes each edit asynchronously.
            sdkContext.getSecurePreferences()
                    .edit()
                    .putLong(ReflectHelper.decodeSingle("", (short) (SeedHolder.key() ^ 0xfffff376)), currentTimeMillis)
                    .apply();
            SharedPreferences.Editor editor = sdkContext.getSecurePreferences().edit();
            short keyStart = (short) (LazySequence.key() ^ 0xffffd73d);
            short keyOffset = (short) (LazySequence.key() ^ 0xffffdd8e);
            // The second key name adds keyStart plus the position and subtracts keyOffset for each
            // code point, up to 30 code points.
            int[] keyCodes = new int[30];
            CharCursor cursor = new CharCursor("");
            int keyLength = 0;
            while (cursor.hasNext()) {
                int next = cursor.next();
                Transform transform = Transform.of(next);
                keyCodes[keyLength] = transform.fromCode(keyStart + keyLength + transform.toCode(next) - keyOffset);
                keyLength++;
            }
            editor.putLong(new String(keyCodes, 0, keyLength), 0L).apply();

            Context context1 = sdkContext.getContext();
            Class<?> contextClass = Class.forName(StringDecoder.decodeShifted("",
                    (short) (SecureSeed.key() ^ 0xffffa39f)));
            Class<?>[] parameterTypes = new Class[0];
            Object[] args = new Object[0];
            // A no-argument method invoked on the SDK context's Android context returns the object
            // that is then cast to ChannelRegistry.
            Method method = contextClass.getMethod(ReflectHelper.decodeMixed("",
                    (short) (KeyCache.key() ^ 0x7950), (short) (KeyCache.key() ^ 0x34ce)), parameterTypes);
            Object channelSource;
            try {
                method.setAccessible(true);
                channelSource = method.invoke(context1, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            // Looks up the channel by the id from ChainValidator; when none is found, only a
            // message is logged.
            final Channel channel = ((ChannelRegistry) (Context) channelSource).getChannel(ChainValidator.getChannelId());
            if (channel != null) {
                short messageKey = (short) (EntropyGenerator.key() ^ 0xffffff1d);
                int[] messageCodes = new int[44];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int next = messageCursor.next();
                    Transform transform = Transform.of(next);
                    // Log text codes are reduced by twice the key plus the position, up to 44 code
                    // points.
                    messageCodes[messageLength] = transform.fromCode(transform.toCode(next) - (messageKey + messageKey + messageLength));
                    messageLength++;
                }
                Logger2.info(tag, new String(messageCodes, 0, messageLength));

                // performWipe runs only when the channel exists, and the method returns right
                // after, so the not-found log is skipped.
                channel.performWipe();
                return;
            }
            Logger2.info(tag, ReflectionUtil.decodeReversed("",
                    (short) (EntropyGenerator.key() ^ 0xffffec4a)));
        } catch (Throwable thrown) {
            // Writing throw before rethrow tells the compiler the block ends; rethrow itself
            // always throws the original Throwable, checked or not.
            throw rethrow(thrown);
        }
    }

    /**
     * Writes only the passcode-set flag in login settings; resetLockState sets it to true along
     * with other state.
     */
    public void setLockedFlag(boolean lockedFlag) {
        passcodeState.getLoginSettings().setPasscodeSet(lockedFlag);
    }

    /**
     * Returns a status code at once; 101 means the token store has started, and the result arrives
     * through sdkCallback. The network check comes first, so a device without a connection gets 11
     * even for empty input.
     */
    public int setNewPasscode(final char[] oldPasscode, char[] newPasscode, final AwSdkContextImpl.KeyStoreCallback sdkCallback, final int passcodeBytesMode, final Context context) throws Throwable {
        int returnValue;

        if (!NetworkUtils.isNetworkConnected(context)) {
            return 11;
        }

        // Both arrays empty gives 0; the first empty or the two differing gives 1. Only when they
        // match is the first one validated, so for two equal arrays "ab12" the validation decides
        // the outcome.
        if (ArrayUtils.isEmptyChars(oldPasscode) && ArrayUtils.isEmptyChars(newPasscode)) {
            return 0;
        } else if (ArrayUtils.isEmptyChars(oldPasscode) || !Arrays.equals(oldPasscode, newPasscode)) {
            return 1;
        } else {
            returnValue = validatePasscode(oldPasscode, context);
            if (returnValue == 10) {
                // Once validation returns 10, the cached master key is fetched, and the passcode
                // bytes pass through KeyGuard.storeBytes with mode 101 before startUnlock hashes
                // them.
                final byte[] masterKeyFromCache = SecureCryptoEngine.getMasterKeyBytes(context);
                byte[] oldSaltedHashedPasscodeBytes = ByteConverter.toBytes(oldPasscode);
                returnValue = 101;
                oldSaltedHashedPasscodeBytes = KeyGuard.storeBytes(oldSaltedHashedPasscodeBytes, 101);
                startUnlock(context, oldSaltedHashedPasscodeBytes, masterKeyFromCache, sdkCallback, passcodeBytesMode);
            }
        }
        // Validation codes such as 2, 3, 7, 8, 9 or 12 pass straight through; 101 is returned once
        // the token store has started.
        return returnValue;
    }


    /**
     * Returns 0 for empty input, 101 when an idle SDK is reinitialized asynchronously, 10 on a
     * match, and 4, 5 or 6 from registerFailedAttempt on a mismatch.
     */
    public int unlockWithPasscode(final char[] passedInPasscode, final AwSdkContextImpl.KeyStoreCallback sdkCallback, final int passcodeBytesMode,
                                  final Context myContext, boolean isBlocking) throws Throwable {
        if(ArrayUtils.isEmptyChars(passedInPasscode)) {
            return 0;
        }
        SDKContext.State status = SDKContextHolder.getInstance().getState();
        // An idle SDK is initialized again with the passcode
        if(status == SDKContext.State.IDLE) {
            // In the idle path the hash goes to the token manager without the storage comparison
            // or attempt counting below.
            byte[] passcodeBytes = hashPassword(passedInPasscode);
            Result2<?> callable = initWithBytes(myContext, passcodeBytes, sdkCallback, passcodeBytesMode);
            if (callable != null) {
                // Failures of the init task are routed to handleInitException; the unlock outcome
                // itself comes through the callback set in initWithBytes.
                callable.whenFailure(e -> handleInitException(sdkCallback, e));
                return 101;
            }
            // Both idle outcomes return 101, so the caller learns the result only from the
            // callback.
            sdkCallback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT));
            return 101;
        }
        byte[] passwordToCompare = hashPassword(passedInPasscode);

        // Outside the idle path the hash is compared with stored data, and only a match resets the
        // counter.
        boolean matches = existsInStorage(passwordToCompare, myContext);
        if (matches) {
            // With isBlocking, the thread waits on the init task. Interruption and execution
            // errors are logged, and the unlock still returns 10.
            if (isBlocking) {
                try {
                    FutureTask<?> initCallable = initWithBytes(myContext, passwordToCompare, sdkCallback, passcodeBytesMode);
                    if (initCallable != null) {
                        initCallable.get();
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Logger2.error("", "", e);
                }
            }
            // The reset runs after the optional wait, clearing failures and recording the unlock
            // time.
            resetLockState();
            return 10;
        } else {
            return registerFailedAttempt();
        }
    }

    /**
     * Counts the failure first, then tests lockout before the last attempt. With a maximum of 3
     * and 1 prior failure, the count becomes 2 and 6 is returned; the next failure makes 3 and
     * returns 5; otherwise the result is 4.
     */
    public int registerFailedAttempt() {
        incrementAttempts();
        if(isLockedOut()) return 5;
        if(isLastAttempt()) return 6;
        return 4;
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original Throwable is thrown
        // unchanged. Callers infer T as RuntimeException and need no throws clause.
        throw (T) thrown;
    }
}
