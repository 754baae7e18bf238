package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class StringResources {
    private StringResources() {
    }

    public static final int REDIRECT_POPUP_MESSAGE = com.lanrilor.browser.R.string.REDIRECT_POPUP_MESSAGE;
    public static final int countContentDesc = com.lanrilor.browser.R.string.countContentDesc;
    public static final int expandTiles = com.lanrilor.browser.R.string.expandTiles;
    public static final int section_icon_description = com.lanrilor.browser.R.string.section_icon_description;
    public static final int snackbarAnnouncement = com.lanrilor.browser.R.string.snackbarAnnouncement;
    public static final int titleCtaContentDesc = com.lanrilor.browser.R.string.titleCtaContentDesc;
}
