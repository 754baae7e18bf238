package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class Dimens {
    private Dimens() {
    }

    public static final int button_height_default = com.lanrilor.browser.R.dimen.button_height_default;
    public static final int button_height_large = com.lanrilor.browser.R.dimen.button_height_large;
    public static final int button_height_small = com.lanrilor.browser.R.dimen.button_height_small;
    public static final int video_window_height = com.lanrilor.browser.R.dimen.video_window_height;
}
