/*
 * Converts between char arrays and byte arrays using UTF-8 or ISO-8859-1, and tests whether a char
 * array holds only zero chars.
 */
package app.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public abstract class CharByteCodec {
   /**
    * A null input yields null instead of throwing.
    */
   public static byte[] toUtf8Bytes(char[] chars) {
      byte[] bytes;
      if (chars == null) {
         bytes = null;
      } else {
         ByteBuffer buffer = Charset.forName("UTF-8").encode(CharBuffer.wrap(chars));
         // The encoder's backing array can have spare capacity past limit, so copyOf keeps only
         // the encoded bytes.
         bytes = Arrays.copyOf(buffer.array(), buffer.limit());
      }

      return bytes;
   }

   public static char[] toCharsIso88591(byte[] bytes) {
      CharBuffer buffer = Charset.forName("ISO-8859-1").decode(ByteBuffer.wrap(bytes));
      // ISO-8859-1 maps each byte to one char, so the result length equals the byte count.
      char[] chars = new char[buffer.limit()];
      buffer.get(chars);
      return chars;
   }

   public static byte[] toBytesIso88591(char[] chars) {
      // Charset.encode replaces chars above 0xFF with the charset's replacement byte rather than
      // throwing.
      ByteBuffer buffer = Charset.forName("ISO-8859-1").encode(CharBuffer.wrap(chars));
      byte[] bytes = new byte[buffer.limit()];
      buffer.get(bytes);
      return bytes;
   }

   /**
    * Null or empty input gives true; the first non-zero char gives false, as with {0, 0, 'a'},
    * which fails at index 2.
    */
   public static boolean isAllNull(char[] chars) {
      boolean result;
      if (chars != null) {
         int length = chars.length;
         int index = 0;

         while(true) {
            if (index < length) {
               if (chars[index] == 0) {
                  ++index;
                  continue;
               }

               result = false;
               break;
            }

            result = true;
            break;
         }
      } else {
         result = true;
      }

      return result;
   }
}
