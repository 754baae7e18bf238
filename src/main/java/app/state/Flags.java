/*
 * Shared boxed Boolean constants, with defaultFlag set to the false value.
 */
package app.state;

public abstract class Flags {
    public static final Boolean trueValue = true;
    public static final Boolean falseValue = false;

    public static final Boolean defaultFlag = Flags.falseValue;
}
