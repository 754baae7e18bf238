/*
 * Invokes a one-boolean KeyGenParameterSpec.Builder method through reflection and passes back the
 * builder it returns. The class name is decoded locally with a loop driven by StringTables.KEYS;
 * the method name comes from ReflectionUtil.decodeAlternate.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.EntropyGenerator;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.Transform;
import app.loader.SecureSeed;

public abstract class KeyGenBooleanCallerExt {

    public static android.security.keystore.KeyGenParameterSpec.Builder invokeBuilderMethod(
                                                                                            android.security.keystore.KeyGenParameterSpec.Builder builder,
                                                                                            boolean enabled)
            throws Throwable {
        // Decode the class name from the encoded string.
        short key = (short) (EntropyGenerator.seed() ^ 0xfffff685);
        short factor = (short) (EntropyGenerator.seed() ^ 0xffffccca);
        int[] chars = new int[53];
        CharCursor cursor = new CharCursor("");
        int index = 0;
        while (cursor.hasNext()) {
            int ch = cursor.next();
            Transform transform = Transform.of(ch);
            int decoded = transform.decode(ch);
            short[] table = StringTables.KEYS;
            // Addition binds before XOR, so each added amount is entry ^ (2 * key + index *
            // factor); with entry 6, key 1, factor 2 and index 1 that gives 6 ^ 4 = 2. Names over
            // 53 characters overflow the buffer.
            chars[index] = transform.encode((table[index % table.length] ^ key + key + index * factor) + decoded);
            index++;
        }
        Class cls = Class.forName(new String(chars, 0, index));

        Class[] params = new Class[1];
        params[0] = boolean.class;

        Object[] args = new Object[1];
        args[0] = enabled;

        Method method = cls.getMethod(ReflectionUtil.decodeAlternate("",
                (short) (SecureSeed.seed() ^ 0xffffb584)),
                params);
        Object res;
        try {
            method.setAccessible(true);
            // Unwrapping InvocationTargetException lets the original failure reach the caller
            // unchanged.
            res = method.invoke(builder, args);
        } catch (InvocationTargetException e) {
            throw (e.getCause());
        }
        return (KeyGenParameterSpec.Builder) res;
    }
}
