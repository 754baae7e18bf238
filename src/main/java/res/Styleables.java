package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class Styleables {
    private Styleables() {
    }

    public static final int[] Button = com.lanrilor.browser.R.styleable.Button;
    public static final int Button_activationMessage = com.lanrilor.browser.R.styleable.Button_activationMessage;
    public static final int Button_buttonHeight = com.lanrilor.browser.R.styleable.Button_buttonHeight;
    public static final int Button_icon = com.lanrilor.browser.R.styleable.Button_icon;
    public static final int Button_iconPosition = com.lanrilor.browser.R.styleable.Button_iconPosition;
    public static final int Button_supportBranding = com.lanrilor.browser.R.styleable.Button_supportBranding;
}
