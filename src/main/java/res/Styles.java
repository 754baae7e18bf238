package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class Styles {
    private Styles() {
    }

    public static final int button_outlined = com.lanrilor.browser.R.style.button_outlined;
    public static final int button_primary = com.lanrilor.browser.R.style.button_primary;
    public static final int button_secondary = com.lanrilor.browser.R.style.button_secondary;
}
