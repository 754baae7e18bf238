/*
 * Small helpers for null-tolerant equality and for hashing several values together.
 */
package app.util;

import java.util.Arrays;

public abstract class ObjectUtils {
   public static boolean equalsNullSafe(Object first, Object second) {
      boolean result;
      // The same reference, including two nulls, is equal. A null first argument with a non-null
      // second is unequal.
      if (first != second) {
         if (first != null && first.equals(second)) {
            result = true;
         } else {
            result = false;
         }
      } else {
         result = true;
      }

      return result;
   }

   public static int hashAll(Object... values) {
      // Arrays.hashCode combines the element hashes in order and gives 0 for a null array.
      return Arrays.hashCode(values);
   }
}
