/*
 * Removes a system property and returns its previous value, or null.
 */
package app.util;

public abstract class PropertyUtils {
    public static String clearSystemProperty(String key) {
        return System.clearProperty(key);
    }
}
