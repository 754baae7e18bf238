/*
 * Holds one fixed resource id integer, exposed as the constant resId.
 */
package app.res.screen;

public abstract class ScreenLayoutIds
{
    public static final int resId = 2130969038;
}
