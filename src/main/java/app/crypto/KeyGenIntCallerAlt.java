/*
 * Calls a one-int KeyGenParameterSpec.Builder method through reflection, after decoding both the
 * class name and the method name with per-character loops keyed by seeds. Failures inside the
 * method are rethrown as the method threw them, and the returned builder is cast back to its type.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.EntropyGenerator;
import app.loader.CharCursor;
import app.loader.Transform;
import app.loader.LazySequence;

public abstract class KeyGenIntCallerAlt {

    public static android.security.keystore.KeyGenParameterSpec.Builder invokeBuilderMethod(
                                                                                            android.security.keystore.KeyGenParameterSpec.Builder builder,
                                                                                            int value)
            throws Throwable{
        // Decode the class name from the encoded string.
        short key = (short) (EntropyGenerator.seed() ^ 0xffffb8d8);
        short offset = (short) (EntropyGenerator.seed() ^ 0xffff9ba6);
        int[] chars = new int[53];
        CharCursor cursor = new CharCursor("");
        int index = 0;
        while (cursor.hasNext()) {
            int ch = cursor.next();
            Transform transform = Transform.of(ch);
            // Each character rises by key + offset + index, so the added amount grows by one per
            // position; with key 2 and offset 3, index 4 adds 9.
            chars[index] = transform.encode(key + index + transform.decode(ch) + offset);
            index++;
        }
        Class cls = Class.forName(new String(chars, 0, index));

        Class[] params = new Class[1];
        params[0] = int.class;

        Object[] args = new Object[1];
        args[0] = value;

        // Decode the method name from the encoded string.
        short methodKey = (short) (LazySequence.seed() ^ 0xffffe089);
        // This buffer holds only 10 characters, so a longer decoded method name throws
        // ArrayIndexOutOfBoundsException.
        int[] methodChars = new int[10];
        CharCursor methodCursor = new CharCursor("");
        int methodIndex = 0;
        while (methodCursor.hasNext()) {
            int ch = methodCursor.next();
            Transform transform = Transform.of(ch);
            // The key is XORed with the position before the addition; key 6 at index 3 adds 6 ^ 3
            // = 5, not 9.
            methodChars[methodIndex] = transform.encode((methodKey ^ methodIndex) + transform.decode(ch));
            methodIndex++;
        }
        Method method = cls.getMethod(new String(methodChars, 0, methodIndex),
                params);
        Object res;
        try {
            method.setAccessible(true);
            // Unwrapping InvocationTargetException passes the method's own failure up unchanged.
            res = method.invoke(builder, args);
        } catch (InvocationTargetException e) {
            throw (e.getCause());
        }
        return (KeyGenParameterSpec.Builder) res;
    }
}
