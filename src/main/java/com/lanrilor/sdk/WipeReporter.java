/*
 * Records why local data is being cleared, then starts an in-app service to clear it. reportWipe
 * logs the reason, hands it to PreferenceErrorReporter under WIPE_REASON, and builds the service
 * Intent, whose class name, extra names and one extra value are rebuilt at run time by
 * per-character arithmetic, the class-name prefix coming from a method invoked reflectively on the
 * held Context. Any failure escapes unchanged through sneakyThrow. clearAllData separately wipes
 * the shared secure preferences without reporting anything.
 */
package com.lanrilor.sdk;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.storage.PreferenceErrorListener;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import loader.CharCursor;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.MethodLoader;
import app.loader.LazySequence;


public class WipeReporter 
{ 
    private final Context context;

    public WipeReporter(Context ctx)
    {
        context = ctx;
    } 
    
    public static void clearAllData(Context ctx)
    {
    	// Removes every entry from the secure preferences held by SDKContextHolder in one editor
    	// pass; commit's result is not checked.
    	SDKContextHolder.getInstance().getSecurePreferences().edit().clear().commit();
    }
    
    /**
     * Returns this so calls can be chained; all steps share one try, so a failure stops the rest,
     * and the reason may already be logged and reported when no service is started.
     */
    public WipeReporter reportWipe(ClearReasonCode code)
    { 
        try {
            // The reason text is a decoded prefix followed by the reason code's string form.
            String wipeReason = ReflectHelper.decode("", (short) (LazySequence.key() ^ 0xfffff173)) + code; 
            Logger2.info(ArchiveScanner.decode("", (short) (EntropyGenerator.key() ^ 0xffffaae8),
                    (short) (EntropyGenerator.key() ^ 0xffffb817)), wipeReason); 
            
            // The same reason also goes to PreferenceErrorReporter tagged WIPE_REASON, so it is
            // recorded outside the log.
            PreferenceErrorReporter.reportMessages(context,
                    PreferenceErrorListener.PreferenceErrorCode.WIPE_REASON,
                    StringDecoder2.decode("", (short) (MersenneTwister.key() ^ 0xffffe2c9)) + code);
            
            Intent clearDeviceDataIntent = new Intent();
            StringBuilder classNameBuilder = new StringBuilder();

            // Decodes an obfuscated class name
            short classNameKey = (short) (MersenneTwister.key() ^ 0xffff9391);
            short classNameOffset = (short) (MersenneTwister.key() ^ 0xffff8d99);
            // The buffer caps the decoded name at 23 characters; a longer input would overflow it,
            // and that exception leaves through the outer catch.
            int[] classNameChars = new int[23];
            CharCursor classNameCursor = new CharCursor("");
            int classNameLength = 0;
            while (classNameCursor.hasNext()) {
                int ch = classNameCursor.next();
                Transform transform = Transform.forChar(ch);
                // Each character is shifted back by the first key plus its position plus the
                // second key, so equal input characters decode differently at different positions.
                classNameChars[classNameLength] = transform.fromCode(
                        transform.toCode(ch) - (classNameKey + classNameLength) - classNameOffset);
                classNameLength++;
            }
            // If the decoded name does not resolve, the checked ClassNotFoundException leaves
            // through sneakyThrow.
            Class<?> targetClass = Class.forName(new String(classNameChars, 0, classNameLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];

            // Decodes an obfuscated method name
            short methodNameKey = (short) (LazySequence.key() ^ 0xffffbdc1);
            int[] methodNameChars = new int[14];
            CharCursor methodNameCursor = new CharCursor("");
            int methodNameLength = 0;
            while (methodNameCursor.hasNext()) {
                int ch = methodNameCursor.next();
                Transform transform = Transform.forChar(ch);
                // Here the shift is twice the key plus the position, with no second key.
                methodNameChars[methodNameLength] = transform.fromCode(
                        transform.toCode(ch) - (methodNameKey + methodNameKey + methodNameLength));
                methodNameLength++;
            }
            Method method = targetClass.getMethod(new String(methodNameChars, 0, methodNameLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping the cause lets the invoked method's own exception, not the reflection
                // wrapper, reach the outer catch and the caller.
                throw e.getCause();
            }
            // The result must be a String or the cast throws; a null result would be appended as
            // the text null.
            StringBuilder fullClassName = classNameBuilder.append((String) result);

            // Decodes the obfuscated class name suffix
            short suffixKey = (short) (KeyCache.key() ^ 0x4db9);
            int[] suffixChars = new int[25];
            CharCursor suffixCursor = new CharCursor("");
            int suffixLength = 0;
            while (suffixCursor.hasNext()) {
                int ch = suffixCursor.next();
                Transform transform = Transform.forChar(ch);
                int charCode = transform.toCode(ch);
                short[] table = StringTables.TABLE;
                // Because + binds tighter than ^, the table entry for this position (the index
                // wraps, so with a 4-entry table position 5 uses entry 1) is XORed with twice the
                // key plus the position, and that value is added to the character code.
                suffixChars[suffixLength] = transform.fromCode(
                        (table[suffixLength % table.length] ^ suffixKey + suffixKey + suffixLength) + charCode);
                suffixLength++;
            }
            // setClassName with the Context places the component in that Context's package, so the
            // prefix and suffix together must name a class there.
            clearDeviceDataIntent.setClassName(context,
                    fullClassName.append(new String(suffixChars, 0, suffixLength)).toString());

            // Decodes an obfuscated extra name
            short extraNameKey = (short) (KeyState.key() ^ 0x26b0);
            int[] extraNameChars = new int[12];
            CharCursor extraNameCursor = new CharCursor("");
            int extraNameLength = 0;
            while (extraNameCursor.hasNext()) {
                int ch = extraNameCursor.next();
                Transform transform = Transform.forChar(ch);
                extraNameChars[extraNameLength] = transform.fromCode(
                        transform.toCode(ch) - (extraNameKey + extraNameKey + extraNameKey + extraNameLength));
                extraNameLength++;
            }
            String extraName = new String(extraNameChars, 0, extraNameLength);

            // Decodes an obfuscated extra value
            short extraValueOffset = (short) (MersenneTwister.key() ^ 0xffffb7e4);
            short extraValueFactor = (short) (MersenneTwister.key() ^ 0xffff875f);
            int[] extraValueChars = new int[14];
            CharCursor extraValueCursor = new CharCursor("");
            int extraValueLength = 0;
            while (extraValueCursor.hasNext()) {
                int ch = extraValueCursor.next();
                Transform transform = Transform.forChar(ch);
                int charCode = transform.toCode(ch);
                short[] table = StringTables.TABLE;
                extraValueChars[extraValueLength] = transform.fromCode(
                        charCode - (table[extraValueLength % table.length] ^ extraValueLength * extraValueFactor + extraValueOffset));
                extraValueLength++;
            }
            clearDeviceDataIntent.putExtra(extraName, new String(extraValueChars, 0, extraValueLength));

            // Decodes the name of the first boolean extra
            short firstFlagKey = (short) (LazySequence.key() ^ 0xffffa4a7);
            short firstFlagOffset = (short) (LazySequence.key() ^ 0xffff9cb6);
            int[] firstFlagChars = new int[18];
            CharCursor firstFlagCursor = new CharCursor("");
            int firstFlagLength = 0;
            while (firstFlagCursor.hasNext()) {
                int ch = firstFlagCursor.next();
                Transform transform = Transform.forChar(ch);
                firstFlagChars[firstFlagLength] = transform.fromCode(
                        firstFlagKey + firstFlagLength + transform.toCode(ch) + firstFlagOffset);
                firstFlagLength++;
            }
            clearDeviceDataIntent.putExtra(new String(firstFlagChars, 0, firstFlagLength), true);

            // Decodes the name of the second boolean extra
            short secondFlagKey = (short) (SecureEntropy.key() ^ 0xffffb4b6);
            int[] secondFlagChars = new int[18];
            CharCursor secondFlagCursor = new CharCursor("");
            int secondFlagLength = 0;
            while (secondFlagCursor.hasNext()) {
                int ch = secondFlagCursor.next();
                Transform transform = Transform.forChar(ch);
                // The key is XORed with the position before being added, so the shift does not
                // grow by one per position.
                secondFlagChars[secondFlagLength] = transform.fromCode((secondFlagKey ^ secondFlagLength) + transform.toCode(ch));
                secondFlagLength++;
            }
            clearDeviceDataIntent.putExtra(new String(secondFlagChars, 0, secondFlagLength), true);

            clearDeviceDataIntent.putExtra(StringDecoder2.unmask("", (short) (LazyRandom.key() ^ 0xffffeabd)), code);
            
            Logger2.debug(MethodLoader.decode("", (short) (KeyState.key() ^ 0x1472),
                    (short) (KeyState.key() ^ 0x25df)),
                    StringTables.decode("", (short) (MersenneTwister.key() ^ 0xffff9a39)));
            
            // Starting the service comes last, so it only happens once every name has decoded and
            // resolved.
            context.startService(clearDeviceDataIntent);
            return this;
        } catch (Throwable thrown) {
            // Catching Throwable lets checked reflection exceptions propagate although reportWipe
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Erasure makes the cast to T do nothing at run time, so the original throwable is thrown
        // unchanged; the RuntimeException return type only lets callers write throw before the
        // call.
        throw (T) thrown;
    }
}
