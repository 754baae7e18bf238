package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ThemeIds {
    private ThemeIds() {
    }

    public static final int splash = com.lanrilor.browser.R.style.splash;
    public static final int system_splash = com.lanrilor.browser.R.style.system_splash;
}
