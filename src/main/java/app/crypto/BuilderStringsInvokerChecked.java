/*
 * Calls a String[] method, found by reflection, on the given builder and returns the builder it
 * yields. Both names are rebuilt by cursor-and-transform loops keyed from LazySequence and
 * EntropyGenerator. An outer catch sends every Throwable through sneakyThrow, so checked
 * exceptions beyond the declared three can still escape.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.EntropyGenerator;
import app.loader.CharCursor;
import app.loader.Transform;
import app.loader.LazySequence;

public abstract class BuilderStringsInvokerChecked {
    // Resolves a string-array builder method by name at runtime and invokes it on the target.
    public static KeyGenParameterSpec.Builder invokeStrings(KeyGenParameterSpec.Builder target, String[] values) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            short cached = (short) (LazySequence.nextInt() ^ 0xFFFFC37E);
            int[] codes = new int[53];
            CharCursor cursor = new CharCursor("");
            int n = 0;
            while (cursor.hasNext()) {
                int c = cursor.nextChar();
                Transform transform = Transform.forCode(c);
                // The position is XORed into the key, not added; with cached 6, n 3 and keyOf 40
                // the value is 40 - (6 ^ 3) = 40 - 5 = 35.
                codes[n] = transform.decode(transform.keyOf(c) - (cached ^ n));
                n++;
            }
            Class<?> type = Class.forName(new String(codes, 0, n));
            Class[] paramTypes = {String[].class};
            Object[] args = {values};
            short cached2 = (short) (EntropyGenerator.nextInt() ^ 0xFFFF8CBF);
            short cached3 = (short) (EntropyGenerator.nextInt() ^ 0xFFFF9ADE);
            int[] codes2 = new int[21];
            CharCursor cursor2 = new CharCursor("");
            int n2 = 0;
            while (cursor2.hasNext()) {
                int c = cursor2.nextChar();
                Transform transform = Transform.forCode(c);
                // The position is first multiplied by cached3 and then XORed with cached2; at
                // position 0 the mix is just cached2, so the first character only depends on
                // cached2.
                codes2[n2] = transform.decode((cached2 ^ (n2 * cached3)) + transform.keyOf(c));
                n2++;
            }
            Method method = type.getMethod(new String(codes2, 0, n2), paramTypes);
            try {
                method.setAccessible(true);
                return (KeyGenParameterSpec.Builder) method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // The unwrapped cause goes on to the outer catch and leaves through sneakyThrow.
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw is never reached at run time.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any failure unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets any Throwable leave undeclared, with its type unchanged.
        throw (T) thrown;
    }
}
