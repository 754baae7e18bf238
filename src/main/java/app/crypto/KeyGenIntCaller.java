/*
 * Calls a one-int KeyGenParameterSpec.Builder method through reflection. The class name is decoded
 * by a table-driven loop keyed from a MersenneTwister seed, and the method name by
 * ReflectHelper.decode with two keys taken from KeyCache seeds.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.KeyCache;
import app.loader.CharCursor;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.ReflectHelper;

public abstract class KeyGenIntCaller {

    public static android.security.keystore.KeyGenParameterSpec.Builder invokeBuilderMethod(android.security.keystore.KeyGenParameterSpec.Builder builder,
                                                                                           int value)
            throws Throwable{
        // Decode the class name from the encoded string.
        short key = (short) (MersenneTwister.seed() ^ 0xffffcbc3);
        int[] chars = new int[53];
        CharCursor cursor = new CharCursor("");
        int index = 0;
        while (cursor.hasNext()) {
            int ch = cursor.next();
            Transform transform = Transform.of(ch);
            int decoded = transform.decode(ch);
            short[] table = StringTables.KEYS;
            // Addition binds before XOR, so the table entry is XORed with key + index and the
            // result is subtracted; with entry 9, key 2 and index 1 that subtracts 9 ^ 3 = 10.
            chars[index] = transform.encode(decoded - (table[index % table.length] ^ key + index));
            index++;
        }
        Class cls = Class.forName(new String(chars, 0, index));

        Class[] params = new Class[1];
        params[0] = int.class;

        Object[] args = new Object[1];
        // The int is boxed into the argument array, and Method.invoke unboxes it to match the
        // int.class parameter.
        args[0] = value;

        // Look the method up by its decoded name and call it on the builder.
        Method method = cls.getMethod(ReflectHelper.decode("",
                (short) (KeyCache.seed() ^ 0x2a1),
                (short) (KeyCache.seed() ^ 0x1474)),
                params);
        Object res;
        try {
            method.setAccessible(true);
            // InvocationTargetException is unwrapped so callers see the builder method's own
            // exception.
            res = method.invoke(builder, args);
        } catch (InvocationTargetException e) {
            throw (e.getCause());
        }
        return (KeyGenParameterSpec.Builder) res;
    }
}
