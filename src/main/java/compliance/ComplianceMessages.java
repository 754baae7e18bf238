package compliance;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ComplianceMessages {
    private ComplianceMessages() {
    }

    public static final int blockMessage = com.lanrilor.browser.R.string.blockMessage;
    public static final int blockTitle = com.lanrilor.browser.R.string.blockTitle;
    public static final int policyActionWipe = com.lanrilor.browser.R.string.policyActionWipe;
    public static final int policyActionWipeAppData = com.lanrilor.browser.R.string.policyActionWipeAppData;
    public static final int wipeTitle = com.lanrilor.browser.R.string.wipeTitle;
}
