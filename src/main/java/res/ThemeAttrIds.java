package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ThemeAttrIds {
    private ThemeAttrIds() {
    }

    public static final int themeAttr = com.lanrilor.browser.R.attr.themeAttr;
    public static final int themeOverlayAttr = com.lanrilor.browser.R.attr.themeOverlayAttr;
}
