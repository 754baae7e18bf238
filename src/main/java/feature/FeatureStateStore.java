/*
 * Stores per-feature enabled flags by id; get takes a fallback default.
 */
package feature;

public interface FeatureStateStore {

    void set(String featureId, boolean enabled);

    boolean get(String featureId, boolean defaultValue);

    boolean contains(String featureId);
}
