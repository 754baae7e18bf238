/*
 * Gives FeatureRegistryListener an empty register method for subclasses to override.
 */
package feature;

public abstract class AbstractFeatureRegistryListener implements FeatureRegistryListener {

    @Override
    public void register(FeatureRegistry registry) {
    }
}
