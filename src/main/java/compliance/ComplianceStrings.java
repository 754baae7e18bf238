package compliance;

/**
 * Assigned in a static block, so the value is read at run time rather than compiled into callers.
 */
public abstract class ComplianceStrings {
    public static final int complianceTitle;

    static {
        complianceTitle = 2131623938;
    }
}
