package branding;

public interface BrandingHost {

    /**
     * Is branding enabled for the BrandingHost
     *
     * @return true if branding is enabled, false otherwise
     */
    boolean isEnabled();

    /**
     * Get the {@link BrandingLoader} object for the BrandingHost
     *
     * @return the BrandingLoader
     */
    BrandingLoader getBranding();
}
