package app.feedback;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class MenuRes {
    private MenuRes() {
    }

    public static final int menu_screenshot = com.lanrilor.browser.R.menu.menu_screenshot;
}
