package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class DimenIds {
    private DimenIds() {
    }

    public static final int detailTextDimension = com.lanrilor.browser.R.dimen.detailTextDimension;
    public static final int detailTextSize = com.lanrilor.browser.R.dimen.detailTextSize;
    public static final int detail_dimen = com.lanrilor.browser.R.dimen.detail_dimen;
    public static final int section_large_text_size = com.lanrilor.browser.R.dimen.section_large_text_size;
    public static final int section_max_height = com.lanrilor.browser.R.dimen.section_max_height;
    public static final int section_min_height = com.lanrilor.browser.R.dimen.section_min_height;
    public static final int section_text_size = com.lanrilor.browser.R.dimen.section_text_size;
    public static final int snackbarPadding = com.lanrilor.browser.R.dimen.snackbarPadding;
    public static final int snackbar_offset_padding = com.lanrilor.browser.R.dimen.snackbar_offset_padding;
    public static final int tileSpacing = com.lanrilor.browser.R.dimen.tileSpacing;
    public static final int tilesHorizontalPadding = com.lanrilor.browser.R.dimen.tilesHorizontalPadding;
    public static final int tilesPadding = com.lanrilor.browser.R.dimen.tilesPadding;
    public static final int titleTextSize = com.lanrilor.browser.R.dimen.titleTextSize;
    public static final int update_text_size = com.lanrilor.browser.R.dimen.update_text_size;
    public static final int videoWindowHeight = com.lanrilor.browser.R.dimen.videoWindowHeight;
}
