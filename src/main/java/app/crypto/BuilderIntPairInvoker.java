/*
 * Calls a two-int method, found by reflection, on the given builder and returns the builder it
 * yields. The class name comes from StringDecoder2.decodeWithOffset with one key. The method name
 * comes from MethodLoader.decodeString with two keys. All three keys are derived from
 * KeyCache.getCachedValue.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.StringDecoder2;
import app.loader.MethodLoader;

public abstract class BuilderIntPairInvoker {
    // Resolves a two-int builder method by name at runtime and invokes it on the target.
    public static KeyGenParameterSpec.Builder invokeIntPair(KeyGenParameterSpec.Builder target, int first, int second) throws Throwable {
        Class<?> type = Class.forName(StringDecoder2.decodeWithOffset("", (short) (LazyRandom.nextInt() ^ 0xFFFFB28C)));
        Class[] paramTypes = {int.class, int.class};
        // The order in args must follow paramTypes: first goes to the first int parameter, second
        // to the second.
        Object[] args = {first, second};
        Method method = type.getMethod(MethodLoader.decodeString("", (short) (KeyCache.getCachedValue() ^ 0x74C4), (short) (KeyCache.getCachedValue() ^ 0x3669)), paramTypes);
        try {
            method.setAccessible(true);
            return (KeyGenParameterSpec.Builder) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the invoked method's exception so callers see its original type.
            throw e.getCause();
        }
    }
}
