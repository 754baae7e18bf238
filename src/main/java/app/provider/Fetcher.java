package app.provider;

/**
 * The branding fetcher that {@link FetcherProvider} hands out to the components that apply
 * branding (colours, icons); none is configured while no branding is set.
 */
public interface Fetcher {
}
