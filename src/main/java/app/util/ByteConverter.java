package app.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public abstract class ByteConverter {


    /**
     * Creates a byte[] from a char[].
     * @param chars the char[]
     * @return the byte[]
     */
    public static byte[] toBytes(final char[] chars) {
        if(chars == null) {
            return null;
        }

        CharsetEncoder encoder =
        Charset.defaultCharset().newEncoder();
        byte[] b = null;
        try {
            ByteBuffer bb = encoder.encode(CharBuffer.wrap(chars));
            b = new byte[bb.limit()];
            bb.get(b);
        } catch (CharacterCodingException e) {
            Logger2.error("ByteConverter", "Error creating byte[] from char[]", e);
        }
        return b;
    }

    /**
     * Creates a char[] from a byte[].
     * @param bytes the byte[]
     * @return the char[]
     */
    public static char[] toChars(final byte[] bytes) {
        if(bytes == null) {
            return null;
        }

        CharsetDecoder decoder =
        Charset.defaultCharset().newDecoder();
        char[] c = null;
        try {
            CharBuffer cb = decoder.decode(ByteBuffer.wrap(bytes));
            c = new char[cb.limit()];
            cb.get(c);
        } catch (CharacterCodingException e) {
            Logger2.error("ByteConverter", "Error creating char[] from byte[]", e);
        }
        return c;
    }

    /**
     * Create a hexadecimal string representation of the specified bytes.
     * For each byte, the number of hex digits is 2:
     * <ul>
     *    <li>When the number is below 0x10 (16), 2 hex digits are used.</li>
     *    <li>16 to 0x100 (256) => 2 hex digits</li>
     * </ul>
     * @param bytes the byte array (may be size 0)
     * @return a hex string
     */
    public static String toHexString(final byte[] bytes) {
        final int size = bytes.length;
        final StringBuilder result = new StringBuilder(2 * size);

        for (int i = 0; i < size; i++) {
            final String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() < 2) {
                result.append('0');
            }
            result.append(hex);
        }
        return result.toString();
    }
}
