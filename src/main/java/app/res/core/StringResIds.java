/*
 * Holds one fixed resource id integer, exposed as the constant resId.
 */
package app.res.core;

public abstract class StringResIds
{
    public static final int resId = 2132018470;
}
