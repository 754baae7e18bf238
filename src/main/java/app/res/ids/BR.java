package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class BR {
    private BR() {
    }

    public static final int enabled = 10;
    public static final int scaleType = 19;
    public static final int statusModel = 24;
    public static final int text = 25;
    public static final int viewModel = 27;
    public static final int visible = 28;
}
