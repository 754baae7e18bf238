/*
 * Assigns a favicon store directly to a fetcher's field for member injection.
 */
package app.browser.util2;

import dagger.MembersInjector;

public abstract class InjectorHelper implements MembersInjector {

    public static void injectDependency(MitaNoIconFetcher target, FavIconStore store) {
        target.favIconStore = store;
    }
}
