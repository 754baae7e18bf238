package design.res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int snackbar_full_padding = com.lanrilor.browser.R.dimen.snackbar_full_padding;
    public static final int snackbar_small_padding = com.lanrilor.browser.R.dimen.snackbar_small_padding;
}
