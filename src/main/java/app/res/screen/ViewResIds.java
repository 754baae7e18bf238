/*
 * Holds one fixed resource id integer, exposed as the constant resId.
 */
package app.res.screen;

public abstract class ViewResIds
{
    public static final int resId = 2131165675;
}
