package compliance;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ComplianceIds {
    private ComplianceIds() {
    }

    public static final int resultsMenuItemId = com.lanrilor.browser.R.id.resultsMenuItemId;
}
