/*
 * Calls a String[] method, found by reflection, on the given builder and returns the builder it
 * yields. The class name comes from TextCodec.decode and the method name from
 * CertificateLoader.decodeString, each with two keys. Every failure is rethrown unchanged through
 * sneakyThrow.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.LazyRandom;
import app.loader.TextCodec;
import app.loader.CertificateLoader;
import app.loader.KeyState;

public abstract class BuilderStringsInvokerSafe {
    // Resolves a string-array builder method by name at runtime and invokes it on the target.
    public static KeyGenParameterSpec.Builder invokeStrings(KeyGenParameterSpec.Builder target, String[] values) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            Class<?> type = Class.forName(TextCodec.decode("", (short) (KeyState.resolveHash() ^ 0x68C6), (short) (KeyState.resolveHash() ^ 0x14EF)));
            Class[] paramTypes = {String[].class};
            // The array sits inside Object[] so invoke treats it as the single argument rather
            // than as the argument list.
            Object[] args = {values};
            Method method = type.getMethod(CertificateLoader.decodeString("", (short) (LazyRandom.nextInt() ^ 0xFFFFC24B), (short) (LazyRandom.nextInt() ^ 0xFFFF8181)), paramTypes);
            try {
                method.setAccessible(true);
                return (KeyGenParameterSpec.Builder) method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the target's exception; the outer catch then rethrows it as it is.
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler; sneakyThrow itself throws.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any failure unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so checked exceptions leave without being declared.
        throw (T) thrown;
    }
}
