/*
 * Holds one drawable resource id as a static constant for compliance screens.
 */
package compliance;

public abstract class ComplianceDrawables {
    public static final int complianceIcon;

    static {
        complianceIcon = 2131232272;
    }
}
