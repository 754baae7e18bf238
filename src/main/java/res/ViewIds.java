package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int cancelButton = com.lanrilor.browser.R.id.cancelButton;
    public static final int passwordInput = com.lanrilor.browser.R.id.passwordInput;
    public static final int signInButton = com.lanrilor.browser.R.id.signInButton;
    public static final int titleText = com.lanrilor.browser.R.id.titleText;
    public static final int usernameInput = com.lanrilor.browser.R.id.usernameInput;
}
