/*
 * Looks up a class and a no-argument method by names rebuilt at run time, calls that method on the
 * given KeyGenParameterSpec.Builder and returns the result cast to KeyGenParameterSpec. Each name
 * is rebuilt one character at a time. A CharCursor yields input codes, and Transform.forCode picks
 * a transform for each code. That transform's decode then turns a value, mixed from a runtime
 * short key, the position and the transform's own key, into the output code.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.LazySequence;

public abstract class BuilderBuildInvoker {
    // Resolves a no-argument builder method by name at runtime and returns the built spec.
    public static KeyGenParameterSpec invokeBuild(KeyGenParameterSpec.Builder target) throws Throwable {
        // XOR with the constant and the cast to short keep only the low 16 bits as the key for the
        // class-name loop.
        short cached = (short) (MersenneTwister.nextInt() ^ 0xFFFFE902);
        int[] codes = new int[53];
        CharCursor cursor = new CharCursor("");
        int n = 0;
        while (cursor.hasNext()) {
            int c = cursor.nextChar();
            Transform transform = Transform.forCode(c);
            // The position n is part of the sum, so the same input code decodes differently at
            // different positions; the buffer holds 53 codes, and a longer name would throw
            // ArrayIndexOutOfBoundsException.
            codes[n] = transform.decode(cached + n + transform.keyOf(c));
            n++;
        }
        Class<?> type = Class.forName(new String(codes, 0, n));
        Class[] paramTypes = new Class[0];
        Object[] args = new Object[0];
        short cached2 = (short) (LazySequence.nextInt() ^ 0xFFFFB08F);
        short cached3 = (short) (LazySequence.nextInt() ^ 0xFFFF94F2);
        int[] codes2 = new int[5];
        CharCursor cursor2 = new CharCursor("");
        int n2 = 0;
        while (cursor2.hasNext()) {
            int c = cursor2.nextChar();
            Transform transform = Transform.forCode(c);
            // The method name mixes two keys, with cached3 subtracted; for example cached2 10,
            // cached3 4, n2 2 and keyOf 30 give 10 + 2 + 30 - 4 = 38 before decode.
            codes2[n2] = transform.decode(cached2 + n2 + transform.keyOf(c) - cached3);
            n2++;
        }
        Method method = type.getMethod(new String(codes2, 0, n2), paramTypes);
        try {
            method.setAccessible(true);
            return (KeyGenParameterSpec) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the exception thrown inside the invoked method, so callers see the original
            // failure instead of the reflection wrapper.
            throw e.getCause();
        }
    }
}
