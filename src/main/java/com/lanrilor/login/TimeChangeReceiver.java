/*
 * Reacts to a single broadcast action by comparing the device's wall-clock boot timestamp with the
 * one last saved in the SDK's secure preferences. onReceive builds its action, preference key,
 * class and method names, and log text at run time from encoded literals. It reaches Context
 * objects through reflective no-argument calls on the received context, and initializes SDK
 * storage first when the SDK context has none. Every matching broadcast reports a preference
 * error. Small shifts update the saved timestamp; larger ones, when a timestamp was already saved,
 * hand off through goAsync to processDeferredTimeChange on the default task queue, which resets
 * the authentication timer and finishes the broadcast.
 */
package com.lanrilor.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import codec.CharCodec;
import codec.CipherTable;
import codec.CodePointCursor;
import codec.LiteralDecoder;
import codec.MaskSource;
import codec.MessageDecoder;
import codec.NameDecoder;
import codec.NonceSource;
import codec.NoticeDecoder;
import codec.OffsetSource;
import codec.PadSource;
import codec.PreferenceKeyDecoder;
import codec.SaltSource;
import codec.SeedSource;
import codec.ShiftSource;
import codec.TagDecoder;

import app.session.SessionManager;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import task.queue.DefaultTasks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * On a matching broadcast, stores the boot timestamp, reports a DEVICE_TIME_CHANGED preference
 * error and, when the boot timestamp moved too far, clears the session timeout flags in the background.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    /**
     * Threshold of 10,000 ms. A boot timestamp shift strictly larger than this starts the deferred
     * session handling.
     */
    private final long asyncThresholdMillis = 10 * 1000;
    /**
     * Threshold of 15,000 ms. Only shifts strictly below this let the new boot timestamp be
     * stored. A shift between 10,000 and 15,000 ms triggers both the store and the deferred work.
     */
    private final long saveThresholdMillis = 15 * 1000;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // A null intent yields an empty action instead of causing a NullPointerException.
            String receivedIntent = intent != null ? intent.getAction() : "";
            // The expected action is built one code point at a time. Each value is shifted by a
            // term mixing the CipherTable.KEYS entry at that position, two keys derived from
            // SaltSource, and the position itself. Any other action is ignored.
            short actionKey = (short) (SaltSource.get() ^ 0xffffcd2d);
            short actionStep = (short) (SaltSource.get() ^ 0xffffa3ce);
            int[] actionChars = new int[30];
            CodePointCursor actionCursor = new CodePointCursor("");
            int actionLength = 0;
            while (actionCursor.hasNext()) {
                int codePoint = actionCursor.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                int value = codec.toValue(codePoint);
                short[] keys = CipherTable.KEYS;
                actionChars[actionLength] = codec.fromValue((keys[actionLength % keys.length] ^ actionKey + actionKey + actionLength * actionStep) + value);
                actionLength++;
            }
            if (new String(actionChars, 0, actionLength).equals(receivedIntent)) {
                // Logs receipt of the broadcast under a tag and message produced by the decoders.
                String receivedMessage = LiteralDecoder.decode("", (short) (SeedSource.get() ^ 0xd2c));
                String tag = TagDecoder.decode("", (short) (NonceSource.get() ^ 0xffffc98c), (short) (NonceSource.get() ^ 0xfffffb89));
                Logger2.info(tag, receivedMessage);

                long bootTime = getBootTimeMillis(); //Snapshot of boot timestamp.
                SDKContext sdkContext = SDKContextHolder.getInstance();
                // With no context in the SDK context yet, a reflectively named no-argument method
                // is invoked on the received context. Its result, cast to Context, initializes
                // storage, which getSecurePreferences below relies on.
                if (sdkContext.getContext() == null) {
                    short classKey = (short) (SeedSource.get() ^ 0x4e22);
                    int[] classChars = new int[23];
                    CodePointCursor classCursor = new CodePointCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int codePoint = classCursor.next();
                        CharCodec codec = CharCodec.forChar(codePoint);
                        classChars[classLength] = codec.fromValue(classKey + classKey + classKey + classLength + codec.toValue(codePoint));
                        classLength++;
                    }
                    Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                    Class<?>[] parameterTypes = new Class<?>[0];
                    Object[] args = new Object[0];
                    short methodKey = (short) (SeedSource.get() ^ 0x5aca);
                    int[] methodChars = new int[21];
                    CodePointCursor methodCursor = new CodePointCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int codePoint = methodCursor.next();
                        CharCodec codec = CharCodec.forChar(codePoint);
                        methodChars[methodLength] = codec.fromValue(methodKey + methodLength + codec.toValue(codePoint));
                        methodLength++;
                    }
                    Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the invoked method's own exception rather than the reflection
                        // wrapper; the outer catch then passes it on unchanged.
                        throw e.getCause();
                    }
                    sdkContext.initializeStorage((Context) result);
                }

                SharedPreferences sharedPreferences = sdkContext.getSecurePreferences();
                // Builds the preference key under which the previous boot timestamp was saved. A
                // missing entry reads as 0.
                short keyOffset = (short) (OffsetSource.get() ^ 0xffffb97d);
                short keyShift = (short) (OffsetSource.get() ^ 0xffffe8e7);
                int[] keyChars = new int[34];
                CodePointCursor keyCursor = new CodePointCursor("");
                int keyLength = 0;
                while (keyCursor.hasNext()) {
                    int codePoint = keyCursor.next();
                    CharCodec codec = CharCodec.forChar(codePoint);
                    keyChars[keyLength] = codec.fromValue(keyOffset + keyLength + codec.toValue(codePoint) - keyShift);
                    keyLength++;
                }
                long lastCaptured = sharedPreferences.getLong(new String(keyChars, 0, keyLength), 0L);
                StringBuilder builder = new StringBuilder();
                // Builds the text prefix for the debug line that logs the size of the shift.
                short prefixKey = (short) (ShiftSource.get() ^ 0xffff940f);
                int[] prefixChars = new int[51];
                CodePointCursor prefixCursor = new CodePointCursor("");
                int prefixLength = 0;
                while (prefixCursor.hasNext()) {
                    int codePoint = prefixCursor.next();
                    CharCodec codec = CharCodec.forChar(codePoint);
                    int value = codec.toValue(codePoint);
                    short[] keys = CipherTable.KEYS;
                    prefixChars[prefixLength] = codec.fromValue(value - (keys[prefixLength % keys.length] ^ prefixKey + prefixLength));
                    prefixLength++;
                }
                StringBuilder prefixedBuilder = builder.append(new String(prefixChars, 0, prefixLength));
                // Example: a saved 600,000 and a new boot timestamp of 620,000 after the clock
                // moved forward 20 s give 20,000. Absolute values are used below, so backward
                // changes count the same.
                long difference = bootTime - lastCaptured;
                Logger2.debug(tag, prefixedBuilder.append(Math.abs(difference)).toString());

                // With a shift of 20,000 the store is skipped and the old reference stays. With
                // 5,000 the new boot timestamp replaces it. The key comes from
                // PreferenceKeyDecoder.
                if (Math.abs(difference) < saveThresholdMillis) {
                    sharedPreferences.edit().putLong(PreferenceKeyDecoder.decode("", (short) (SaltSource.get() ^ 0xffffbaf9), (short) (SaltSource.get() ^ 0xffffdd6c)), bootTime).apply();
                }

                // A second Context, used for error reporting, is obtained the same way through
                // another reflectively named no-argument method on the received context.
                short appClassKey = (short) (PadSource.get() ^ 0xffffc3dc);
                int[] appClassChars = new int[23];
                CodePointCursor appClassCursor = new CodePointCursor("");
                int appClassLength = 0;
                while (appClassCursor.hasNext()) {
                    int codePoint = appClassCursor.next();
                    CharCodec codec = CharCodec.forChar(codePoint);
                    appClassChars[appClassLength] = codec.fromValue(codec.toValue(codePoint) - (appClassKey + appClassKey + appClassLength));
                    appClassLength++;
                }
                Class<?> appContextClass = Class.forName(new String(appClassChars, 0, appClassLength));
                Class<?>[] appParameterTypes = new Class<?>[0];
                Object[] appArgs = new Object[0];
                short appMethodKey = (short) (MaskSource.get() ^ 0x78c0);
                int[] appMethodChars = new int[21];
                CodePointCursor appMethodCursor = new CodePointCursor("");
                int appMethodLength = 0;
                while (appMethodCursor.hasNext()) {
                    int codePoint = appMethodCursor.next();
                    CharCodec codec = CharCodec.forChar(codePoint);
                    int value = codec.toValue(codePoint);
                    short[] keys = CipherTable.KEYS;
                    appMethodChars[appMethodLength] = codec.fromValue((keys[appMethodLength % keys.length] ^ appMethodKey + appMethodKey + appMethodLength) + value);
                    appMethodLength++;
                }
                Method appContextMethod = appContextClass.getMethod(new String(appMethodChars, 0, appMethodLength), appParameterTypes);
                Object appContextResult;
                try {
                    appContextMethod.setAccessible(true);
                    appContextResult = appContextMethod.invoke(context, appArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                Context appContext = (Context) appContextResult;
                // The DEVICE_TIME_CHANGED error is reported on every matching broadcast, whatever
                // the shift; its message text is built by the loop below.
                PreferenceErrorListener.PreferenceErrorCode errorCode = PreferenceErrorListener.PreferenceErrorCode.DEVICE_TIME_CHANGED;
                short errorKey = (short) (NonceSource.get() ^ 0xffffbef8);
                int[] errorChars = new int[22];
                CodePointCursor errorCursor = new CodePointCursor("");
                int errorLength = 0;
                while (errorCursor.hasNext()) {
                    int codePoint = errorCursor.next();
                    CharCodec codec = CharCodec.forChar(codePoint);
                    errorChars[errorLength] = codec.fromValue(codec.toValue(codePoint) - (errorKey + errorKey + errorKey + errorLength));
                    errorLength++;
                }
                PreferenceErrorReporter.reportErrors(appContext, errorCode, new String(errorChars, 0, errorLength));

                // The lastCaptured check stops an unsaved reference from triggering the deferred
                // path. In that case the difference would equal the whole boot timestamp.
                if (lastCaptured != 0L && Math.abs(difference) > asyncThresholdMillis) {
                    Logger2.debug(tag, NoticeDecoder.decode("", (short) (MaskSource.get() ^ 0x72c1), (short) (MaskSource.get() ^ 0x5068)));

                    // goAsync keeps the broadcast pending after onReceive returns. The background
                    // task must call finish on the returned result.
                    final PendingResult pendingResult = goAsync();

                    DefaultTasks.postToDefault(() -> processDeferredTimeChange(context, pendingResult));
                    // Returning here skips nothing else; the deferred task owns the pending result
                    // from this point on.
                    return;
                }
            }
        } catch (Throwable t) {
            // Reflection throws checked exceptions that onReceive cannot declare, so sneakyThrow
            // rethrows them unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs after <b>goAsync</b> and finishes the broadcast using the given {@link PendingResult}.
     *
     * @param context        Context the broadcast was received with.
     * @param pendingResult  Result of the broadcast that is finished here.
     */
    private static void processDeferredTimeChange(Context context, PendingResult pendingResult) {
        try {
            // The class name is built from SeedSource by subtracting the key XORed with each
            // position.
            short classKey = (short) (SeedSource.get() ^ 0x5735);
            int[] classChars = new int[23];
            CodePointCursor classCursor = new CodePointCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                classChars[classLength] = codec.fromValue(codec.toValue(codePoint) - (classKey ^ classLength));
                classLength++;
            }
            String className = new String(classChars, 0, classLength);

            // A failure to load the class is kept in error rather than thrown. The method lookup
            // is then skipped, the failure is logged, and the broadcast is still finished.
            Exception error = null;
            Class<?> contextClass = null;
            Class<?>[] parameterTypes = null;
            Object[] args = null;
            try {
                contextClass = Class.forName(className);
                parameterTypes = new Class<?>[0];
                args = new Object[0];
            } catch (Exception e) {
                error = e;
            }
            if (error == null) {
                String methodName = NameDecoder.decode("", (short) (SaltSource.get() ^ 0xffffcfe3), (short) (SaltSource.get() ^ 0xffff8f4d));
                try {
                    Method method = contextClass.getMethod(methodName, parameterTypes);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The invoked method's result, cast to Context, selects the SessionManager
                    // whose authentication timer is reset.
                    SessionManager.getInstance((Context) result).resetAuthenticationTimer();
                } catch (Exception e) {
                    error = e;
                }
            }
            // Exceptions caught from loading or invoking are logged with a built tag and message
            // instead of propagating.
            if (error != null) {
                Logger2.error(CipherTable.decode("", (short) (MaskSource.get() ^ 0x2b52)), MessageDecoder.decode("", (short) (MaskSource.get() ^ 0x7af7), (short) (MaskSource.get() ^ 0x5a3a)), error);
            }

            // Ends the broadcast that onReceive started with goAsync; it runs after any exception
            // caught above.
            pendingResult.finish();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    public long getBootTimeMillis(){
        // Wall-clock time minus time since boot gives the wall-clock moment of boot, which stays
        // steady until the clock is set. Example: 1,000,000 − 400,000 = 600,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, and the erased cast lets the
        // original throwable escape unwrapped. The RuntimeException return type lets callers write
        // "throw sneakyThrow(t)" so the compiler treats that path as ending there.
        throw (T) thrown;
    }
}
