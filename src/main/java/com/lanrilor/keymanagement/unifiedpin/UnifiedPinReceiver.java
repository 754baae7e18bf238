/*
 * Handles incoming broadcasts: it first resolves a Context from the received one by reflection and
 * stores it in sdkContext, logs the action, and then dispatches on the action string to one of
 * three paths. Those paths are a retry check, a PIN registration start, or a component-change
 * check. Class names, method names, action strings, extra keys and log texts are built at run
 * time, either inline with CharCursor and Transform, keyed by a value from a shared generator, or
 * through a decode helper. sdkContext must be set, and confirmed as SdkComponents, by onReceive
 * before any helper runs, because the helpers cast it. The retry path reads a ComponentName and an
 * int count from the intent, compares that name with the local store's, and passes the count to
 * checkRetryLimit, which either resets the token status or sends a status broadcast built by
 * sendStatusBroadcast.
 */
package com.lanrilor.keymanagement.unifiedpin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import auth.core.SdkComponents;
import auth.core.TokenStatus;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.util.BroadcastUtils;
import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.TextCodec;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.FileIndex;
import app.loader.CertificateLoader;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;

import app.identity.ChannelRegistry;

import boot.BootUtility;

/**
 * Receives the unified PIN broadcasts and dispatches them to the SDK context.
 */
public class UnifiedPinReceiver extends BroadcastReceiver
{
    /**
     * Set on every onReceive from a reflective call on the incoming Context and read later by
     * isSdkReady, getRetryState, initPinRegistration and checkRetryLimit; it stays null until the
     * first broadcast arrives.
     */
    private Context sdkContext = null;

    /**
     * Runs the whole dispatch inside one try block so that any Throwable, including causes
     * unwrapped from reflective calls, leaves through sneakyThrow; a non-matching action falls
     * through all three comparisons and does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // The generator value is XORed with a constant and cast to short, so only the low 16
            // bits are kept as the per-string key.
            short classKey = (short) (KeyState.value() ^ 0x58e2);
            // The array size caps the rebuilt name at 23 characters; a longer sequence from the
            // cursor would throw ArrayIndexOutOfBoundsException.
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext())
            {
                int code = classCursor.next();
                Transform transform = Transform.of(code);
                // Each output character comes from the key plus its position plus the Transform's
                // code for the input, so the same input code yields different characters at
                // different positions.
                classCodes[classLength] = transform.charOf(classKey + classLength + transform.codeOf(code));
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classCodes, 0, classLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short nameKey = (short) (KeyState.value() ^ 0x4f4b);
            short nameOffset = (short) (KeyState.value() ^ 0x4497);
            int[] nameCodes = new int[21];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext())
            {
                int code = nameCursor.next();
                Transform transform = Transform.of(code);
                nameCodes[nameLength] = transform.charOf(nameKey + nameLength + transform.codeOf(code) - nameOffset);
                nameLength++;
            }
            // getMethod with an empty parameter array finds only a public no-argument method,
            // including inherited ones.
            Method method = contextClass.getMethod(new String(nameCodes, 0, nameLength), parameterTypes);
            Object result;
            try
            {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            }
            catch (InvocationTargetException e)
            {
                // Unwrapping the cause makes the caller see the exception the invoked method
                // threw, not the reflection wrapper.
                throw e.getCause();
            }
            // The invoke result must be a Context; any other type throws ClassCastException here,
            // before the field is set.
            sdkContext = (Context) result;
            // StringBuilder appends "null" when the intent has no action, so logging still works
            // for an action-less intent.
            StringBuilder builder = new StringBuilder().append(intent.getAction());
            // The int literal carries high one-bits, but the short cast drops them, so only the
            // low 16 bits of the XOR matter.
            short separatorKey = (short) (EntropyGenerator.value() ^ 0xffffa2a2);
            int[] separatorCodes = new int[1];
            CharCursor separatorCursor = new CharCursor("");
            int separatorLength = 0;
            while (separatorCursor.hasNext())
            {
                int code = separatorCursor.next();
                Transform transform = Transform.of(code);
                int value = transform.codeOf(code);
                short[] table = StringTables.TABLE;
                // Java binds + tighter than ^, so the table entry is XORed with (key + index) and
                // the result is subtracted from the code; the index wraps modulo the table length,
                // so position 5 of a 4-entry table reads entry 1.
                separatorCodes[separatorLength] = transform.charOf(value - (table[separatorLength % table.length] ^ separatorKey + separatorLength));
                separatorLength++;
            }
            StringBuilder separatedBuilder = builder.append(new String(separatorCodes, 0, separatorLength));
            short ownerKey = (short) (MersenneTwister.value() ^ 0xffffd045);
            short ownerOffset = (short) (MersenneTwister.value() ^ 0xffffaf7f);
            int[] ownerCodes = new int[23];
            CharCursor ownerCursor = new CharCursor("");
            int ownerLength = 0;
            while (ownerCursor.hasNext())
            {
                int code = ownerCursor.next();
                Transform transform = Transform.of(code);
                ownerCodes[ownerLength] = transform.charOf(transform.codeOf(code) - (ownerKey + ownerLength) - ownerOffset);
                ownerLength++;
            }
            // A second class and no-argument method are resolved and invoked on the original
            // context, not on sdkContext; the result is cast to String for the log line.
            Class<?> ownerClass = Class.forName(new String(ownerCodes, 0, ownerLength));
            Class[] ownerParameterTypes = new Class[0];
            Object[] ownerArguments = new Object[0];
            Method ownerMethod = ownerClass.getMethod(StringTables.decode("", (short) (SecureEntropy.value() ^ 0xffff9d96)), ownerParameterTypes);
            Object ownerResult;
            try
            {
                ownerMethod.setAccessible(true);
                ownerResult = ownerMethod.invoke(context, ownerArguments);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            // The log line is the action, then a separator, then the String returned by the second
            // reflective call.
            String logMessage = separatedBuilder.append((String) ownerResult).toString();
            String tag = ReflectionUtil.decodeTag("", (short) (LazyRandom.value() ^ 0xffffd2e5));
            Logger2.debug(tag, logMessage);
            // Every later cast of sdkContext to SdkComponents, including in getRetryState, depends
            // on this guard; if it fails, a warning naming the actual runtime class is logged and
            // the broadcast is dropped.
            if (!(sdkContext instanceof SdkComponents))
            {
                StringBuilder warningBuilder = new StringBuilder();
                short prefixKey = (short) (KeyCache.value() ^ 0x41df);
                int[] prefixCodes = new int[13];
                CharCursor prefixCursor = new CharCursor("");
                int prefixLength = 0;
                while (prefixCursor.hasNext())
                {
                    int code = prefixCursor.next();
                    Transform transform = Transform.of(code);
                    // The key is added three times plus the position, so with key k the character
                    // at index 2 is shifted by 3k + 2.
                    prefixCodes[prefixLength] = transform.charOf(transform.codeOf(code) - (prefixKey + prefixKey + prefixKey + prefixLength));
                    prefixLength++;
                }
                Logger2.warning(tag,
                        warningBuilder.append(new String(prefixCodes, 0, prefixLength)).append(sdkContext.getClass())
                        .append(TextCodec.decode("",
                        (short) (KeyState.value() ^ 0x464a), (short) (KeyState.value() ^ 0x18a4))).toString());
                return;
            }
            // The action is compared with three rebuilt constants in a fixed order, and the first
            // match wins; String.equals returns false for a null action, so such an intent matches
            // none.
            String action = intent.getAction();
            short retryKey = (short) (SecureEntropy.value() ^ 0xffffc84a);
            short retryOffset = (short) (SecureEntropy.value() ^ 0xffffad82);
            int[] retryCodes = new int[55];
            CharCursor retryCursor = new CharCursor("");
            int retryLength = 0;
            while (retryCursor.hasNext())
            {
                int code = retryCursor.next();
                Transform transform = Transform.of(code);
                // The retry constant adds both the key and an offset to each code, whereas the
                // separator subtracts a table term.
                retryCodes[retryLength] = transform.charOf(retryKey + retryLength + transform.codeOf(code) + retryOffset);
                retryLength++;
            }
            if (new String(retryCodes, 0, retryLength).equals(action))
            {
                handleRetryIntent(context, intent);
            }
            else
            {
                short registrationKey = (short) (SecureEntropy.value() ^ 0xffffc02d);
                int[] registrationCodes = new int[36];
                CharCursor registrationCursor = new CharCursor("");
                int registrationLength = 0;
                while (registrationCursor.hasNext())
                {
                    int code = registrationCursor.next();
                    Transform transform = Transform.of(code);
                    registrationCodes[registrationLength] = transform.charOf((registrationKey ^ registrationLength) + transform.codeOf(code));
                    registrationLength++;
                }
                if (new String(registrationCodes, 0, registrationLength).equals(action))
                {
                    // Registration starts only while the shared SDKContextHolder reports IDLE; in
                    // any other state the broadcast is ignored without logging.
                    if (SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE)
                    {
                        try
                        {
                            // Unlike the other branches, failures here are caught and logged with
                            // the exception rather than rethrown, so a registration error does not
                            // escape onReceive.
                            initPinRegistration();
                        }
                        catch (Exception e)
                        {
                            short errorTagKey = (short) (MersenneTwister.value() ^ 0xffff9559);
                            int[] errorTagCodes = new int[18];
                            CharCursor errorTagCursor = new CharCursor("");
                            int errorTagLength = 0;
                            while (errorTagCursor.hasNext())
                            {
                                int code = errorTagCursor.next();
                                Transform transform = Transform.of(code);
                                errorTagCodes[errorTagLength] = transform.charOf(transform.codeOf(code) - (errorTagKey ^ errorTagLength));
                                errorTagLength++;
                            }
                            String errorTag = new String(errorTagCodes, 0, errorTagLength);
                            short errorKey = (short) (LazySequence.value() ^ 0xffffaebf);
                            short errorStep = (short) (LazySequence.value() ^ 0xffffb7f0);
                            int[] errorCodes = new int[26];
                            CharCursor errorCursor = new CharCursor("");
                            int errorLength = 0;
                            while (errorCursor.hasNext())
                            {
                                int code = errorCursor.next();
                                Transform transform = Transform.of(code);
                                // Multiplication binds tighter than ^, so each position
                                // contributes (index * step) XOR key; at index 0 this is just the
                                // key.
                                errorCodes[errorLength] = transform.charOf((errorLength * errorStep ^ errorKey) + transform.codeOf(code));
                                errorLength++;
                            }
                            Logger2.error(
                                    errorTag,
                                    new String(errorCodes, 0, errorLength), e);
                        }
                    }
                }
                else
                {
                    short componentKey = (short) (SecureEntropy.value() ^ 0xffffcadf);
                    int[] componentCodes = new int[56];
                    CharCursor componentCursor = new CharCursor("");
                    int componentLength = 0;
                    while (componentCursor.hasNext())
                    {
                        int code = componentCursor.next();
                        Transform transform = Transform.of(code);
                        componentCodes[componentLength] = transform.charOf(transform.codeOf(code) - (componentKey + componentLength));
                        componentLength++;
                    }
                    // This third action leads to handleComponentChange; any other action ends the
                    // method without effect.
                    if (new String(componentCodes, 0, componentLength).equals(action))
                    {
                        handleComponentChange(context, intent);
                    }
                }
            }
        }
        catch (Throwable thrown)
        {
            // sneakyThrow always throws, so the throw keyword here only satisfies the compiler
            // that the method ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs the current retry count, hands the SDK context to the bootstrapper and,
     * when the SDK is ready, broadcasts the retry count.
     * @throws Throwable
     */
    private void initPinRegistration() throws Throwable
    {
        // getRetryState casts sdkContext, which is safe here only because onReceive checked it
        // against SdkComponents first; the status read here is both logged and later sent as the
        // retry count.
        final int pinCheckRetryCount = getRetryState().getStatus();
        final String message = StringTables.decodePrefix("",
                (short) (KeyState.value() ^ 0x3aaf)) + pinCheckRetryCount;
        Logger2.debug(TextCodec.decode("", (short) (SecureSeed.value() ^ 0xffffb5b1),
                (short) (SecureSeed.value() ^ 0xffffd7b4)), message);
        // A no-argument method is invoked on sdkContext, not on the receiver's Context, and its
        // result must be a Context to pass to BootUtility.
        Class<?> contextClass = Class.forName(CertificateLoader.decode("", (short) (SecureEntropy.value() ^ 0xfffff8f9),
                (short) (SecureEntropy.value() ^ 0xfffff0ec)));
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        Method method = contextClass.getMethod(ArchiveScanner.decodeName("",
                (short) (SecureSeed.value() ^ 0xffffa21d)), parameterTypes);
        Object result;
        try
        {
            method.setAccessible(true);
            result = method.invoke(sdkContext, arguments);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        Context context = (Context) result;
        Class<?> providerClass = Class.forName(StringDecoder2.decodeClassName("", (short) (KeyState.value() ^ 0x6b48)));
        Class[] providerParameterTypes = new Class[0];
        Object[] providerArguments = new Object[0];
        // getDeclaredMethod also finds non-public methods, but only those declared on that exact
        // class; invoking with a null receiver requires the method to be static.
        Method providerMethod = providerClass.getDeclaredMethod(MethodLoader.decode("",
                (short) (EntropyGenerator.value() ^ 0xffffbc94), (short) (EntropyGenerator.value() ^ 0xffffefb6)), providerParameterTypes);
        Object looper;
        try
        {
            providerMethod.setAccessible(true);
            looper = providerMethod.invoke(null, providerArguments);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        // The Context and Looper obtained above are passed to BootUtility before readiness is
        // checked, so binding happens even when no broadcast follows.
        BootUtility.bindToLooper(context, (Looper) looper);
        // The status broadcast is sent only when isSdkReady holds; otherwise registration ends
        // after binding.
        if (isSdkReady())
        {
            sendStatusBroadcast(sdkContext, pinCheckRetryCount);
        }
    }

    /**
     * The && short-circuit keeps the cast from running when sdkContext is not a ChannelRegistry,
     * so a null or other type simply yields false.
     */
    private boolean isSdkReady()
    {
        return sdkContext instanceof ChannelRegistry
                && ((ChannelRegistry) sdkContext).hasChannels();
    }

    /**
     * Throws ClassCastException if sdkContext is not SdkComponents, and returns null only if
     * getTokenStatus does.
     */
    private TokenStatus getRetryState()
    {
        return ((SdkComponents) sdkContext).getTokenStatus();
    }

    /**
     * Static and driven only by its arguments; callers in this class pass sdkContext as the
     * context. It builds an intent with a rebuilt action, attaches the token manager's
     * ComponentName, and sends it through the Context returned by a reflective call.
     */
    static void sendStatusBroadcast(Context context, int retryCount) throws Throwable
    {
        short actionKey = (short) (SecureEntropy.value() ^ 0xfffff95a);
        int[] actionCodes = new int[55];
        CharCursor actionCursor = new CharCursor("");
        int actionLength = 0;
        while (actionCursor.hasNext())
        {
            int code = actionCursor.next();
            Transform transform = Transform.of(code);
            // With key k, the character at index i is its code minus (k + i), so each later
            // position is shifted one further.
            actionCodes[actionLength] = transform.charOf(transform.codeOf(code) - (actionKey + actionLength));
            actionLength++;
        }
        String action = new String(actionCodes, 0, actionLength);
        Intent retryIntent = new Intent(action);
        Class<?> contextClass = Class.forName(FileIndex.decode("",
                (short) (LazyRandom.value() ^ 0xffffd69a), (short) (LazyRandom.value() ^ 0xfffff77e)));
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        short nameKey = (short) (SecureEntropy.value() ^ 0xffffa364);
        short nameStep = (short) (SecureEntropy.value() ^ 0xffffcd45);
        int[] nameCodes = new int[21];
        CharCursor nameCursor = new CharCursor("");
        int nameLength = 0;
        while (nameCursor.hasNext())
        {
            int code = nameCursor.next();
            Transform transform = Transform.of(code);
            int value = transform.codeOf(code);
            short[] table = StringTables.TABLE;
            // The table entry is XORed with (2 * key + index * step), and that sum is then added
            // to the code; with index 0 the step term drops out.
            nameCodes[nameLength] = transform.charOf((table[nameLength % table.length] ^ nameKey + nameKey + nameLength * nameStep) + value);
            nameLength++;
        }
        Method method = contextClass.getMethod(new String(nameCodes, 0, nameLength), parameterTypes);
        Object result;
        try
        {
            method.setAccessible(true);
            result = method.invoke(context, arguments);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        // The reflective call must return SdkComponents; its token manager supplies the
        // ComponentName that identifies the sending store in the extra.
        ComponentName componentName = ((SdkComponents) result).getTokenManager().getComponentName(context);
        Intent extendedIntent = retryIntent.putExtra(ReflectionUtil.decode("", (short) (SecureSeed.value() ^ 0xffff8f54)), componentName);
        // The count extra is attached only for positive values, so a zero or negative count sends
        // an intent that carries the ComponentName alone.
        if (retryCount > 0)
        {
            extendedIntent.putExtra(StringDecoder2.decode("",
                    (short) (SecureEntropy.value() ^ 0xffffc5ef), (short) (SecureEntropy.value() ^ 0xfffffa36)), retryCount);
        }
        short senderKey = (short) (KeyCache.value() ^ 0x3910);
        int[] senderCodes = new int[23];
        CharCursor senderCursor = new CharCursor("");
        int senderLength = 0;
        while (senderCursor.hasNext())
        {
            int code = senderCursor.next();
            Transform transform = Transform.of(code);
            senderCodes[senderLength] = transform.charOf(senderKey + senderKey + senderKey + senderLength + transform.codeOf(code));
            senderLength++;
        }
        Class<?> senderClass = Class.forName(new String(senderCodes, 0, senderLength));
        Class[] senderParameterTypes = new Class[0];
        Object[] senderArguments = new Object[0];
        Method senderMethod = senderClass.getMethod(ReflectHelper.decode("", (short) (MersenneTwister.value() ^ 0xffff9ede)), senderParameterTypes);
        Object senderResult;
        try
        {
            senderMethod.setAccessible(true);
            senderResult = senderMethod.invoke(context, senderArguments);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        // The broadcast goes out through the Context returned by the last reflective call, not
        // directly through the argument.
        BroadcastUtils.sendToReceivers(
                (Context) senderResult,
                extendedIntent);
    }

    /**
     * Does nothing for a count of zero or less or when the token status has no code. When
     * retryCount reaches or passes the code, for example 3 against 3, the status is reset; for 2
     * against 3 a status broadcast carrying the code 3 is sent.
     */
    private void checkRetryLimit(int retryCount) throws Throwable
    {
        if (retryCount > 0)
        {
            final TokenStatus tokenState = getRetryState();
            // getCode returns a boxed Integer, so the null check must come before the comparison,
            // which unboxes it.
            Integer status = tokenState.getCode();
            if (status == null)
            {
                return;
            }
            if (retryCount >= status)
            {
                // exceeded retry count
                tokenState.reset();
            }
            else
            {
                sendStatusBroadcast(sdkContext, status);
            }
        }
    }

    private void handleComponentChange(Context context, Intent intent) throws Throwable
    {
        // getParcelableExtra returns null when the extra is absent; equals against null is then
        // false, so a missing sender name counts as a different store.
        final ComponentName broadcast = (ComponentName) intent.getParcelableExtra(ArchiveScanner.decode("",
                (short) (KeyCache.value() ^ 0x4dc1), (short) (KeyCache.value() ^ 0x1b54)));
        Class<?> contextClass = Class.forName(StringDecoder2.decodeName("", (short) (KeyCache.value() ^ 0x213d)));
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        short nameKey = (short) (KeyState.value() ^ 0x767f);
        short nameOffset = (short) (KeyState.value() ^ 0x6ae);
        int[] nameCodes = new int[21];
        CharCursor nameCursor = new CharCursor("");
        int nameLength = 0;
        while (nameCursor.hasNext())
        {
            int code = nameCursor.next();
            Transform transform = Transform.of(code);
            nameCodes[nameLength] = transform.charOf(transform.codeOf(code) - (nameKey + nameLength) - nameOffset);
            nameLength++;
        }
        Method method = contextClass.getMethod(new String(nameCodes, 0, nameLength), parameterTypes);
        Object result;
        try
        {
            method.setAccessible(true);
            result = method.invoke(context, arguments);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        // The local store's ComponentName comes from the reflective call's SdkComponents result,
        // resolved against the receiver's Context.
        final ComponentName store = ((SdkComponents) result).getTokenManager()
                .getComponentName(context);
        // A reset happens only when the sender differs from the local store and isSdkReady holds;
        // a broadcast from the same store is ignored.
        if (store.equals(broadcast) == false && isSdkReady())
        {
            final String tag = StringTables.decode("",
                    (short) (SecureSeed.value() ^ 0xffff9423));
            short messageKey = (short) (LazySequence.value() ^ 0xffffa4b8);
            int[] messageCodes = new int[55];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext())
            {
                int code = messageCursor.next();
                Transform transform = Transform.of(code);
                int value = transform.codeOf(code);
                short[] table = StringTables.TABLE;
                // The table term is XORed with (2 * key + index) and added to the code, the same
                // pattern as the status-broadcast method name but without a step factor.
                messageCodes[messageLength] = transform.charOf((table[messageLength % table.length] ^ messageKey + messageKey + messageLength) + value);
                messageLength++;
            }
            Logger2.debug(tag, new String(messageCodes, 0, messageLength));
            // Clearing the token status here is this branch's only state change; nothing is
            // broadcast.
            getRetryState().reset();
        }
    }

    /**
     * Mirrors handleComponentChange up to the sender comparison, but then forwards the intent's
     * retry count to checkRetryLimit instead of resetting directly.
     */
    private void handleRetryIntent(Context context, Intent intent) throws Throwable
    {
        final ComponentName broadcast = (ComponentName) intent.getParcelableExtra(StringTables.decodeKey("",
                (short) (LazySequence.value() ^ 0xffffabfa)));
        Class<?> contextClass = Class.forName(FileIndex.decode("",
                (short) (EntropyGenerator.value() ^ 0xffffc299), (short) (EntropyGenerator.value() ^ 0xffffcff8)));
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        short nameKey = (short) (KeyCache.value() ^ 0x808);
        short nameStep = (short) (KeyCache.value() ^ 0x1f6b);
        int[] nameCodes = new int[21];
        CharCursor nameCursor = new CharCursor("");
        int nameLength = 0;
        while (nameCursor.hasNext())
        {
            int code = nameCursor.next();
            Transform transform = Transform.of(code);
            int value = transform.codeOf(code);
            short[] table = StringTables.TABLE;
            nameCodes[nameLength] = transform.charOf((table[nameLength % table.length] ^ nameKey + nameKey + nameLength * nameStep) + value);
            nameLength++;
        }
        Method method = contextClass.getMethod(new String(nameCodes, 0, nameLength), parameterTypes);
        Object result;
        try
        {
            method.setAccessible(true);
            result = method.invoke(context, arguments);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        final ComponentName store = ((SdkComponents) result).getTokenManager()
                .getComponentName(context);
        // Only a broadcast from another store, received while the SDK is ready, gets its count
        // checked.
        if (store.equals(broadcast) == false && isSdkReady())
        {
            final String tag = ReflectionUtil.decode("", (short) (LazySequence.value() ^ 0xffffecc2));
            short messageKey = (short) (KeyState.value() ^ 0xa14);
            short messageOffset = (short) (KeyState.value() ^ 0x3cb2);
            int[] messageCodes = new int[29];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext())
            {
                int code = messageCursor.next();
                Transform transform = Transform.of(code);
                // With key k and offset o, the character at index i is its code minus (k + i) plus
                // o.
                messageCodes[messageLength] = transform.charOf(transform.codeOf(code) - (messageKey + messageLength) + messageOffset);
                messageLength++;
            }
            Logger2.debug(tag, new String(messageCodes, 0, messageLength));

            // A missing count extra defaults to 0, which checkRetryLimit ignores; this matches
            // sendStatusBroadcast leaving out the extra for counts that are not positive.
            final int retryCount = intent.getIntExtra(ReflectionUtil.decodeKey("",
                    (short) (MersenneTwister.value() ^ 0xffffd005)), 0);
            checkRetryLimit(retryCount);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so it neither checks nor wraps anything; the original throwable
        // object is thrown as is, even a checked one.
        throw (T) thrown;
    }

}
