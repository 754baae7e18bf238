/*
 * Groups three integer id constants under one class.
 */
package feature;

public abstract class FeatureViewIds {
    public static final int featureTitleId = 2131296570;
    public static final int featureSwitchId = 2131296740;
    public static final int featureListId = 2131297364;
}
