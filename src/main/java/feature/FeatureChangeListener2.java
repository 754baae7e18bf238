/*
 * Callback receiving a State builder together with the changed Feature.
 */
package feature;

public interface FeatureChangeListener2 {

    public void onFeatureChanged(State.StateBuilder builder, Feature feature);
}
