package app.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.CharCursor;
import app.loader.FileIndex;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import kotlin.jvm.internal.Intrinsics;

public abstract class ReflectionInvoker {

    public static final boolean isAllZero(final byte[] buffer) {
        if (buffer == null) return true;
        for (final byte ch : buffer) {
            if (ch != 0x00) {
                return false;
            }
        }
        return true;
    }

    // Decodes a class name, then calls its static (byte[], int) method with the given bytes.
    public static final String decodeWithReflection(byte[] bytes) throws Throwable {
        if (isAllZero(bytes))
            return "";

        String encodedWord = "";

        short key = (short) (LazyRandom.getSeed() ^ 0xffffbec5);

        int[] codePoints = new int[19];

        CharCursor chars = new CharCursor(encodedWord);

        int index = 0;

        while (chars.hasNext()) {
            int ch = chars.nextChar();

            Transform transform = Transform.forCode(ch);

            int sumOfHashAndCount = key + index;

            int keyForChar = transform.keyOf(ch);

            int newCharCode = keyForChar - sumOfHashAndCount;

            codePoints[index] = transform.decode(newCharCode);

            index++;
        }

        String valueFromDict = new String(codePoints, 0, index);

        Class<?> aClass = null;

        Method method = null;

        aClass = Class.forName(valueFromDict);

        Object[] params = new Object[2];

        params[0] = bytes;

        params[1] = 0;

        method = aClass.getDeclaredMethod(
                FileIndex.decodeText(
                        "",
                        (short) (0x36F3 ^ KeyCache.getCachedValue()),
                        (short) (0x30f4 ^ KeyCache.getCachedValue())),
                new Class[]{byte[].class, int.class});

        Object result = null;

        try {
            method.setAccessible(true);

            result = method.invoke(null, params);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }

        String decoded = (String) result;

        String decodeStr = ReflectHelper.decodeStr("", (short) (0x43e1 ^ KeyState.resolveHash()), (short) (0xdfa ^ KeyState.resolveHash()));

        Intrinsics.checkNotNullExpressionValue(decoded, decodeStr);

        return decoded;
    }
}
