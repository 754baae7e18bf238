/*
 * Turns a certificate into PEM-style text. toPemBytes gets the certificate's byte form by
 * reflection. toPemBody encodes those bytes through a static method found by reflection and breaks
 * the text into 64-character lines. toPemBytes then wraps that body between a header string and a
 * footer string. Class and method names are assembled at run time, and exceptions raised inside
 * reflective calls reach callers unwrapped.
 */
package app.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.Certificate;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.LazyRandom;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;

public abstract class CertificateEncoder {
   /**
    * Invokes a static method that takes the bytes and the int 2, found by name on a class loaded
    * at run time, and casts its result to String; any exception that method throws reaches the
    * caller directly.
    */
   public static String toPemBody(byte[] der) throws Throwable {
      Class<?> encoderClass = Class.forName(StringDecoder2.decodeWithXor("", (short)(EntropyGenerator.nextInt() ^ 0xfffff89d), (short)(EntropyGenerator.nextInt() ^ 0xffff82e2)));
      Class[] types = new Class[]{byte[].class, int.class};
      Object[] args = new Object[]{der, 2};
      Method encodeMethod = encoderClass.getDeclaredMethod(ReflectionUtil.decodeShifted("", (short)(EntropyGenerator.nextInt() ^ 0xffffcac7)), types);

      Object encoded;
      try {
         encodeMethod.setAccessible(true);
         encoded = encodeMethod.invoke(null, args);
      } catch (InvocationTargetException e) {
         // Unwrapping makes the caller see the target method's own exception rather than
         // InvocationTargetException.
         throw e.getCause();
      }

      String text = (String)encoded;
      StringBuilder builder = new StringBuilder();
      int start = 0;

      // Splits the encoded text into lines of 64 characters
      String result;
      while(true) {
         int length = text.length();
         // Example: with 130 characters the pieces are [0,64), [64,128) and [128,130), then start
         // becomes 192 and the loop ends. Each piece is followed by the separator string. Empty
         // text gives an empty result.
         if (start >= length) {
            result = builder.toString();
            break;
         }

         int end = start + 64;
         String line;
         // The last piece takes whatever remains, so it may be shorter than 64 characters.
         if (end < text.length()) {
            line = text.substring(start, end);
         } else {
            line = text.substring(start, text.length());
         }

         builder.append(line);
         builder.append(ReflectHelper.decodeName("", (short)(LazyRandom.nextInt() ^ 0xffff8884)));
         start = end;
      }

      return result;
   }

   public static byte[] toPemBytes(Certificate certificate) throws Throwable {
      // Key and offset for assembling the class name below: each code is shifted by key plus its
      // position minus offset.
      short key = (short)(SecureSeed.nextInt3() ^ 0xffffc062);
      short offset = (short)(SecureSeed.nextInt3() ^ 0xffff97bf);
      int[] codes = new int[30];
      CharCursor cursor = new CharCursor("");
      int length = 0;
      while (cursor.hasNext()) {
         int code = cursor.next();
         Transform transform = Transform.of(code);
         codes[length] = transform.fromValue(key + length + transform.toValue(code) - offset);
         length++;
      }

      Class<?> certificateClass = Class.forName(new String(codes, 0, length));
      Class[] types = new Class[0];
      Object[] args = new Object[0];
      Method encodedMethod = certificateClass.getMethod(StringDecoder2.decodeWithKey("", (short)(LazyRandom.nextInt() ^ 0xffff8aff)), types);

      Object encoded;
      try {
         encodedMethod.setAccessible(true);
         // Calls a no-argument method on the certificate, whose result must be a byte[] for the
         // cast below to succeed.
         encoded = encodedMethod.invoke(certificate, args);
      } catch (InvocationTargetException e) {
         throw e.getCause();
      }

      String body = toPemBody((byte[])encoded);
      // Drops the body's final character before the footer is appended; an empty body makes
      // substring(0, -1) throw StringIndexOutOfBoundsException. getBytes() uses the platform
      // default charset.
      return (ReflectHelper.decodeStrAlt("", (short)(SecureSeed.nextInt3() ^ 0xffffa026),
            (short)(SecureSeed.nextInt3() ^ 0xffffbe28)) + body.substring(0, body.length() - 1)
            + StringTables.doubleKeyDecode("", (short)(SecureSeed.nextInt3() ^ 0xffffa649))).getBytes();
   }
}
