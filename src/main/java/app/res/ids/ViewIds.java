package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int shortCardColumnCount = com.lanrilor.browser.R.integer.shortCardColumnCount;
}
