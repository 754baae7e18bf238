/*
 * Callback handed a FeatureRegistry through its single register method.
 */
package feature;

public interface FeatureRegistryListener {

    void register(FeatureRegistry registry);
}
