package app.theme;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ThemeAttrIds {
    private ThemeAttrIds() {
    }

    public static final int colorPrimary = com.lanrilor.browser.R.attr.colorPrimary;
}
