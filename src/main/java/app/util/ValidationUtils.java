/*
 * Simple checks: ints above zero (zero fails) and non-null, non-empty strings.
 */
package app.util;

public abstract class ValidationUtils {

    public static boolean isPositive(int number) {
        return number > 0;
    }

    public static boolean isNotEmpty(String string) {
        return string != null && string.length() > 0;
    }
}
