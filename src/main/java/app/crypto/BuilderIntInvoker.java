/*
 * Calls a single-int method on the given builder and returns the builder that call yields. The
 * method is found by reflection on a class whose name is rebuilt by the cursor-and-transform loop.
 * The method name comes from ArchiveScanner.decodeString with two keys.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.EntropyGenerator;
import app.loader.CharCursor;
import app.loader.Transform;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;

public abstract class BuilderIntInvoker {
    // Resolves a single-int builder method by name at runtime and invokes it on the target.
    public static KeyGenParameterSpec.Builder invokeInt(KeyGenParameterSpec.Builder target, int value) throws Throwable {
        short cached = (short) (EntropyGenerator.nextInt() ^ 0xFFFF9145);
        int[] codes = new int[53];
        CharCursor cursor = new CharCursor("");
        int n = 0;
        while (cursor.hasNext()) {
            int c = cursor.nextChar();
            Transform transform = Transform.forCode(c);
            codes[n] = transform.decode(cached + n + transform.keyOf(c));
            n++;
        }
        Class<?> type = Class.forName(new String(codes, 0, n));
        // getMethod matches parameter types exactly, so the primitive int.class is needed; invoke
        // unboxes the Integer held in args.
        Class[] paramTypes = {int.class};
        Object[] args = {value};
        Method method = type.getMethod(ArchiveScanner.decodeString("", (short) (SecureSeed.nextInt3() ^ 0xFFFFE68A), (short) (SecureSeed.nextInt3() ^ 0xFFFFF2BB)), paramTypes);
        try {
            method.setAccessible(true);
            return (KeyGenParameterSpec.Builder) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the invoked method's own exception rather than the
            // InvocationTargetException that wraps it.
            throw e.getCause();
        }
    }
}
