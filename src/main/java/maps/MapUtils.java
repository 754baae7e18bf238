/*
 * Builds a one-entry immutable map through Map.ofEntries, which rejects a null key or value with
 * NullPointerException.
 */
package maps;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapUtils {
   public MapUtils() {
   }

   public static Map singletonMap(Object key, Object value) {
      return Map.ofEntries(new Map.Entry[]{new AbstractMap.SimpleEntry(key, value)});
   }
}
