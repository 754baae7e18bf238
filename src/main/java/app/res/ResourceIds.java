package app.res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final int authDialogTitle = com.lanrilor.browser.R.string.authDialogTitle;
    public static final int cancelButton = com.lanrilor.browser.R.string.cancelButton;
    public static final int local_proxy_start_failed = com.lanrilor.browser.R.string.local_proxy_start_failed;
    public static final int passwordRequiredError = com.lanrilor.browser.R.string.passwordRequiredError;
    public static final int pivdActivationButton = com.lanrilor.browser.R.string.pivdActivationButton;
    public static final int pivdActivationMessage = com.lanrilor.browser.R.string.pivdActivationMessage;
    public static final int pivdActivationTitle = com.lanrilor.browser.R.string.pivdActivationTitle;
    public static final int pivdInstallButton = com.lanrilor.browser.R.string.pivdInstallButton;
    public static final int pivdInstallMessage = com.lanrilor.browser.R.string.pivdInstallMessage;
    public static final int pivdInstallTitle = com.lanrilor.browser.R.string.pivdInstallTitle;
    public static final int progressMessage = com.lanrilor.browser.R.string.progressMessage;
    public static final int proxyAuthDialogTitle = com.lanrilor.browser.R.string.proxyAuthDialogTitle;
    public static final int proxyErrorMessage = com.lanrilor.browser.R.string.proxyErrorMessage;
    public static final int proxyErrorText = com.lanrilor.browser.R.string.proxyErrorText;
    public static final int proxySetupStatusText = com.lanrilor.browser.R.string.proxySetupStatusText;
    public static final int proxyStatusText = com.lanrilor.browser.R.string.proxyStatusText;
    public static final int usernameRequiredError = com.lanrilor.browser.R.string.usernameRequiredError;
}
