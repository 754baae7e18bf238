package resources;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ProviderStrings {
    private ProviderStrings() {
    }

    public static final int providerAuthority = com.lanrilor.browser.R.string.providerAuthority;
}
