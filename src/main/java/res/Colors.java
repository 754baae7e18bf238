package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class Colors {
    private Colors() {
    }

    public static final int button_background = com.lanrilor.browser.R.color.button_background;
    public static final int button_disabled_background = com.lanrilor.browser.R.color.button_disabled_background;
    public static final int button_disabled_outlined_text = com.lanrilor.browser.R.color.button_disabled_outlined_text;
    public static final int button_disabled_stroke = com.lanrilor.browser.R.color.button_disabled_stroke;
    public static final int button_disabled_text = com.lanrilor.browser.R.color.button_disabled_text;
    public static final int button_text = com.lanrilor.browser.R.color.button_text;
}
