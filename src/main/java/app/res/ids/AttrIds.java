package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class AttrIds {
    private AttrIds() {
    }

    public static final int singleTone = com.lanrilor.browser.R.attr.singleTone;
    public static final int tintColor = com.lanrilor.browser.R.attr.tintColor;
}
