/*
 * Invokes a one-boolean KeyGenParameterSpec.Builder method through reflection. The class name is
 * decoded with a subtraction loop keyed by a SecureSeed value; the method name comes from
 * ReflectionUtil.decode keyed by a KeyState value.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.Transform;
import app.loader.KeyState;
import app.loader.SecureSeed;

public abstract class KeyGenBooleanCallerSimple {

    public static android.security.keystore.KeyGenParameterSpec.Builder invokeBuilderMethod(
                                                                                            android.security.keystore.KeyGenParameterSpec.Builder builder,
                                                                                            boolean enabled)
            throws Throwable {
        // Decode the class name from the encoded string.
        short key = (short) (SecureSeed.seed() ^ 0xffff8ef4);
        int[] chars = new int[53];
        CharCursor cursor = new CharCursor("");
        int index = 0;
        while (cursor.hasNext()) {
            int ch = cursor.next();
            Transform transform = Transform.of(ch);
            // Each character drops by 2 * key + index, so the shift grows by one per position;
            // with key 4 that is 8 at index 0 and 9 at index 1. The buffer holds 53 characters.
            chars[index] = transform.encode(transform.decode(ch) - (key + key + index));
            index++;
        }
        Class cls = Class.forName(new String(chars, 0, index));

        Class[] params = new Class[1];
        params[0] = boolean.class;

        Object[] args = new Object[1];
        args[0] = enabled;

        Method method = cls.getMethod(ReflectionUtil.decode("",
                (short) (KeyState.seed() ^ 0x6f81)),
                params);
        Object res;
        try {
            method.setAccessible(true);
            // Exceptions thrown by the builder method are unwrapped and rethrown as they are; a
            // non-Builder result fails the cast.
            res = method.invoke(builder, args);
        } catch (InvocationTargetException e) {
            throw (e.getCause());
        }
        return (KeyGenParameterSpec.Builder) res;
    }
}
