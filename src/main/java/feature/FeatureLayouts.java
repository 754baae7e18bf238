/*
 * Integer layout resource ids; featureDetailLayout is inflated for FeatureAdapter rows.
 */
package feature;

public abstract class FeatureLayouts {

    public static final int featureListItemLayout = 2131493056;
    public static final int featureDetailLayout = 2131493057;
}
