/*
 * Holds one fixed resource id integer, exposed as the constant resId.
 */
package app.res.core;

public abstract class LayoutResIds
{
    public static final int resId = 2130968950;
}
