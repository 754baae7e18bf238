/*
 * Calls a KeyGenParameterSpec.Builder method that takes a String array, through reflection, with
 * no local decoding loops. The class name comes from FileIndex.decode with two keys derived from
 * LazySequence seeds, and the method name from ReflectHelper.decodeAlternate with two keys derived
 * from EntropyGenerator seeds.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.ReflectHelper;
import app.loader.LazySequence;

public abstract class KeyGenStringArrayCallerAlt {
    public static android.security.keystore.KeyGenParameterSpec.Builder invokeBuilderMethod(
                                                                                            android.security.keystore.KeyGenParameterSpec.Builder builder,
                                                                                            String[] values)
            throws Throwable{
        // Resolve the class and the method by their decoded names.
        Class cls = Class.forName(FileIndex.decode("",
                (short) (LazySequence.seed() ^ 0xffffa504),
                (short) (LazySequence.seed() ^ 0xffffbfb3)));

        Class[] params = new Class[1];
        params[0] = String[].class;

        Object[] args = new Object[1];
        // Wrapping the array as the single element keeps invoke from treating its strings as
        // separate arguments.
        args[0] = values;

        Method method = cls.getMethod(ReflectHelper.decodeAlternate("",
                (short) (EntropyGenerator.seed() ^ 0xfffff514),
                (short) (EntropyGenerator.seed() ^ 0xffffc3dc)),
                params);
        Object res;
        try {
            method.setAccessible(true);
            // InvocationTargetException is unwrapped so the caller sees the original exception.
            res = method.invoke(builder, args);
        } catch (InvocationTargetException e) {
            throw (e.getCause());
        }
        return (KeyGenParameterSpec.Builder) res;
    }
}
