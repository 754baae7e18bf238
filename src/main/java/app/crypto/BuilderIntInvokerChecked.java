/*
 * Calls a single-int method, found by reflection, on the builder and returns the builder it
 * yields. The class name and the method name are each rebuilt by a cursor-and-transform loop.
 * Every failure, including InvocationTargetException causes, is caught by the outer handler and
 * rethrown through sneakyThrow. As a result, checked exceptions beyond the three declared ones can
 * still reach callers.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.SecureEntropy;
import app.loader.CharCursor;
import app.loader.MersenneTwister;
import app.loader.Transform;

public abstract class BuilderIntInvokerChecked {
    // Resolves a single-int builder method by name at runtime and invokes it on the target.
    public static KeyGenParameterSpec.Builder invokeInt(KeyGenParameterSpec.Builder target, int value) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            short cached = (short) (SecureEntropy.nextInt2() ^ 0xFFFFD8C9);
            short cached2 = (short) (SecureEntropy.nextInt2() ^ 0xFFFFF0FC);
            int[] codes = new int[53];
            CharCursor cursor = new CharCursor("");
            int n = 0;
            while (cursor.hasNext()) {
                int c = cursor.nextChar();
                Transform transform = Transform.forCode(c);
                // Here the mixed value is subtracted from the transform's key before cached2 is
                // added: with cached 5, cached2 2, n 3 and keyOf 20 the input to decode is 20 - 8
                // + 2 = 14.
                codes[n] = transform.decode(transform.keyOf(c) - (cached + n) + cached2);
                n++;
            }
            Class<?> type = Class.forName(new String(codes, 0, n));
            Class[] paramTypes = {int.class};
            Object[] args = {value};
            short cached3 = (short) (MersenneTwister.nextInt() ^ 0xFFFFD95A);
            int[] codes2 = new int[10];
            CharCursor cursor2 = new CharCursor("");
            int n2 = 0;
            while (cursor2.hasNext()) {
                int c = cursor2.nextChar();
                Transform transform = Transform.forCode(c);
                // cached3 is counted three times, so the value is 3 * cached3 + n2 + keyOf(c); the
                // buffer takes at most 10 codes.
                codes2[n2] = transform.decode(cached3 + cached3 + cached3 + n2 + transform.keyOf(c));
                n2++;
            }
            Method method = type.getMethod(new String(codes2, 0, n2), paramTypes);
            try {
                method.setAccessible(true);
                return (KeyGenParameterSpec.Builder) method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // The unwrapped cause is caught at once by the outer catch and passes through
                // sneakyThrow unchanged.
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword only lets the compiler see
            // that this path ends.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any failure unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as it is,
        // checked or not.
        throw (T) thrown;
    }
}
