/*
 * Singleton created in a static initializer. setRegistry writes a static field, so every caller
 * shares whichever registry was set most recently.
 */
package feature;

public final class FeatureRegistryHolder {

    public static final FeatureRegistryHolder INSTANCE;
    private static FeatureRegistry registry;

    private FeatureRegistryHolder() {

    }

    public final void setRegistry(FeatureRegistry registry) {
        FeatureRegistryHolder.registry = registry;
    }

    static {
        FeatureRegistryHolder holder = new FeatureRegistryHolder();
        INSTANCE = holder;
    }
}
