/*
 * Calls a String[] method, found by reflection, on the given builder and returns the builder it
 * yields. The class name comes from ReflectHelper.decodeStr. The method name is rebuilt by a
 * cursor-and-transform loop keyed from KeyState.resolveHash.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.LazySequence;

public abstract class BuilderStringsInvoker {
    // Resolves a string-array builder method by name at runtime and invokes it on the target.
    public static KeyGenParameterSpec.Builder invokeStrings(KeyGenParameterSpec.Builder target, String[] values) throws Throwable {
        Class<?> type = Class.forName(ReflectHelper.decodeStr("", (short) (LazySequence.nextInt() ^ 0xFFFF9248), (short) (LazySequence.nextInt() ^ 0xFFFFD810)));
        Class[] paramTypes = {String[].class};
        // Wrapping values in an Object[] passes the array as one argument; handing the String[]
        // straight to invoke would spread its elements into separate arguments.
        Object[] args = {values};
        short cached = (short) (KeyState.resolveHash() ^ 0x6133);
        int[] codes = new int[13];
        CharCursor cursor = new CharCursor("");
        int n = 0;
        while (cursor.hasNext()) {
            int c = cursor.nextChar();
            Transform transform = Transform.forCode(c);
            // The key is added twice plus the position; with cached 7, n 1 and keyOf 50 decode
            // receives 65.
            codes[n] = transform.decode(cached + cached + n + transform.keyOf(c));
            n++;
        }
        Method method = type.getMethod(new String(codes, 0, n), paramTypes);
        try {
            method.setAccessible(true);
            return (KeyGenParameterSpec.Builder) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the cause of the reflective call's failure.
            throw e.getCause();
        }
    }
}
