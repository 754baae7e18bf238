/*
 * Exposes one eagerly built shared instance whose getFetcher always returns null.
 */
package app.provider;

public final class FetcherProvider {
    public final static FetcherProvider instance = new FetcherProvider();

    private FetcherProvider() {
    }

    public final Fetcher getFetcher() {
        return null;
    }
}
