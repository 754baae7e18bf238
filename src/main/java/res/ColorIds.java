package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int defaultSelectedTint = com.lanrilor.browser.R.color.defaultSelectedTint;
    public static final int uncheckedIconColor = com.lanrilor.browser.R.color.uncheckedIconColor;
    public static final int uncheckedTextColor = com.lanrilor.browser.R.color.uncheckedTextColor;
}
