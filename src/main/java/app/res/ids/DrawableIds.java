package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int circularIcon = com.lanrilor.browser.R.drawable.circular_icon;
    public static final int ic_caret_right_white_24dp = com.lanrilor.browser.R.drawable.ic_caret_right_white_24dp;
    public static final int progress_drawable = com.lanrilor.browser.R.drawable.progress_drawable;
    public static final int roundedSquareIcon = com.lanrilor.browser.R.drawable.rounded_square_icon;
    public static final int tileBackground = com.lanrilor.browser.R.drawable.tile_background;
}
