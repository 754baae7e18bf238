/*
 * Exposes three layout resource ids as static constants; the result adapter inflates the footer
 * one for each row.
 */
package compliance;

public abstract class ComplianceLayouts {
    public static final int itemLayout;
    public static final int headerLayout;
    public static final int footerLayout;

    static {
        itemLayout = 2131492923;
        headerLayout = 2131492924;
        footerLayout = 2131492925;
    }
}
