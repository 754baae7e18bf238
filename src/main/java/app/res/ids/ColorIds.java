package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int buttonBackground = com.lanrilor.browser.R.color.buttonBackground;
    public static final int buttonBackgroundDisabled = com.lanrilor.browser.R.color.buttonBackgroundDisabled;
    public static final int buttonDisabled = com.lanrilor.browser.R.color.buttonDisabled;
    public static final int buttonForeground = com.lanrilor.browser.R.color.buttonForeground;
    public static final int card_background = com.lanrilor.browser.R.color.card_background;
    public static final int detailText = com.lanrilor.browser.R.color.detailText;
    public static final int detailTextHighlight = com.lanrilor.browser.R.color.detailTextHighlight;
    public static final int grey_750 = com.lanrilor.browser.R.color.grey_750;
    public static final int onSurfaceDisabled = com.lanrilor.browser.R.color.onSurfaceDisabled;
}
