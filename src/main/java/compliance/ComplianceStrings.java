package compliance;

/**
 * Assigned in a static block, so the value is read at run time rather than compiled into callers.
 */
public abstract class ComplianceStrings {
    public static final int complianceTitle;

    static {
        complianceTitle = 2131623938;
    }

    // Resource ids that callers read by these names, taken from the generated R.
    public static final int complianceResultsTitle = com.lanrilor.browser.R.string.complianceResultsTitle;
    public static final int offlineAccessBlocked = com.lanrilor.browser.R.string.offlineAccessBlocked;
    public static final int offlineLimitExceeded = com.lanrilor.browser.R.string.offlineLimitExceeded;
    public static final int compromisedDeviceBlocked = com.lanrilor.browser.R.string.compromisedDeviceBlocked;
}
