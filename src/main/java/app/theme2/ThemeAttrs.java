/*
 * Constants: a one-entry attribute array and a default value of zero.
 */
package app.theme2;

public abstract class ThemeAttrs {
    public static final int defaultValue = 0;

    public static final int[] styleableAttrs = {16842948};
}
