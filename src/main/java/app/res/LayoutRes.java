package app.res;

/**
 * Holds a layout resource id.
 */
public abstract class LayoutRes {

    /// Layout resource id.
    public static final int LAYOUT_ID = 2131492955;

}
