package app.loader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class BlockPadding implements Transformer {
    public static final int MIN_BLOCK = 2;
    public static final int MAX_BLOCK = 255;

    public static void checkBlockSize(final int blockSize) {
        if (blockSize > 255 || blockSize < 2) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public byte[] decodeRange(final byte[] data, final int length, final int blockSize) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            final Class<?> clazz = Class.forName(StringTables.doubleKeyDecode("", (short)(KeyState.nextInt() ^ 0x8ba7dd48 ^ EntropyGenerator.nextInt())));
            final Class<?>[] parameterTypes = { Integer.TYPE };
            final Object[] array = { blockSize };
            final short key = (short)(LazySequence.nextInt() ^ 0xf4065337 ^ MersenneTwister.nextInt());
            final int[] codePoints = new int[2];
            final CharCursor cursor = new CharCursor("");
            int count = 0;
            while (cursor.hasNext()) {
                final int codePoint = cursor.next();
                final CharMapper mapper = CharMapper.forChar(codePoint);
                final int value = mapper.toIndex(codePoint);
                final short[] keys = StringTables.keys;
                final short mask = keys[count % keys.length];
                codePoints[count] = mapper.fromIndex((mask ^ (key + key + count)) + value);
                count++;
            }
            final Method declaredMethod = clazz.getDeclaredMethod(new String(codePoints, 0, count), parameterTypes);
            try {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(null, array);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            final int padding = blockSize - length % blockSize;
            final int paddedLength = length + padding;
            final byte[] copy = (data.length == paddedLength) ? data : Arrays.copyOf(data, paddedLength);
            Arrays.fill(copy, length, copy.length, (byte)padding);
            return copy;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public byte[] decode(final byte[] original) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            final short key = (short)(LazyRandom.nextInt() ^ 0xffffc5b3);
            final int[] codePoints = new int[5];
            final CharCursor cursor = new CharCursor("");
            int count = 0;
            while (cursor.hasNext()) {
                final int codePoint = cursor.next();
                final CharMapper mapper = CharMapper.forChar(codePoint);
                final int value = mapper.toIndex(codePoint);
                codePoints[count] = mapper.fromIndex(value - (key + key + key + count));
                count++;
            }
            final Class<?> clazz = Class.forName(new String(codePoints, 0, count));
            final Class<?>[] parameterTypes = { byte[].class };
            final Object[] array = { original };
            final Method method = clazz.getMethod(TextCodec.decode("", (short)(KeyCache.getCachedValue() ^ 0x5200), (short)(KeyCache.getCachedValue() ^ 0x6512)), parameterTypes);
            final Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(this, array);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            return Arrays.copyOf(original, (Integer)result);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Verifies the trailing padding bytes and returns the length without them.
    @Override
    public int checksum(final byte[] array) {
        int last = array.length;
        int carry = -1;
        while (carry != 0) {
            final int sum = last ^ carry;
            carry = (last & carry) << 1;
            last = sum;
        }
        final byte value = array[last];
        final int unsignedByte = Byte.toUnsignedInt(value);
        int offset = 1;
        while (offset < unsignedByte) {
            if (array[array.length - 1 - offset] != value) {
                throw new IllegalArgumentException();
            }
            int step = 1;
            while (step != 0) {
                final int sum = offset ^ step;
                step = (offset & step) << 1;
                offset = sum;
            }
        }
        return array.length - unsignedByte;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
