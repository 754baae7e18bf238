/*
 * Applies branding from a BrandingLoader; implementations may throw reflection-related exceptions.
 */
package branding;

public interface BrandingApplier {
    void applyBranding(BrandingLoader brandingLoader) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
