/*
 * Calls a one-boolean method on a KeyGenParameterSpec.Builder through reflection and hands back
 * the builder that method returns. Both the class and the method are looked up by names decoded at
 * run time: the class name through StringDecoder2, the method name through a per-character loop
 * keyed by KeyCache seeds.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.KeyCache;
import app.loader.StringDecoder2;
import app.loader.CharCursor;
import app.loader.Transform;
import app.loader.SecureSeed;

public abstract class KeyGenBooleanCaller {

    public static android.security.keystore.KeyGenParameterSpec.Builder invokeBuilderMethod(
                                                                                            android.security.keystore.KeyGenParameterSpec.Builder builder,
                                                                                            boolean enabled)
            throws Throwable {
        Class cls = Class.forName(StringDecoder2.decode("",
                (short) (SecureSeed.seed() ^ 0xffff9b52)));

        Class[] params = new Class[1];
        params[0] = boolean.class;

        Object[] args = new Object[1];
        args[0] = enabled;

        // Decode the method name from the encoded string.
        short key = (short) (KeyCache.seed() ^ 0x3f8);
        // Both keys keep only the low 16 bits of the seed XORed with a constant.
        short factor = (short) (KeyCache.seed() ^ 0x4a8a);
        int[] chars = new int[31];
        CharCursor cursor = new CharCursor("");
        int index = 0;
        while (cursor.hasNext()) {
            int ch = cursor.next();
            Transform transform = Transform.of(ch);
            // Multiplication binds before XOR, so each character shifts by (index * factor) ^ key;
            // with factor 3 and key 5, index 2 adds 6 ^ 5 = 3. A name longer than the 31-slot
            // buffer throws ArrayIndexOutOfBoundsException.
            chars[index] = transform.encode((index * factor ^ key) + transform.decode(ch));
            index++;
        }
        Method method = cls.getMethod(new String(chars, 0, index),
                params);
        Object res;
        try {
            method.setAccessible(true);
            // Failures inside the target method are unwrapped from InvocationTargetException so
            // the caller sees the original exception. A result that is not a Builder fails the
            // cast below with ClassCastException.
            res = method.invoke(builder, args);
        } catch (InvocationTargetException e) {
            throw (e.getCause());
        }
        return (KeyGenParameterSpec.Builder) res;
    }
}
