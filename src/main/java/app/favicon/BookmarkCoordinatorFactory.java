/*
 * Injection factory that builds ResponseSource objects from three providers: dispatchers, URL
 * rules and a request handler. create and the constructor only store the providers. get pulls a
 * value from each provider on every call and hands them to newInstance, so each call yields a new
 * ResponseSource.
 */
package app.favicon;

import app.matcher.RequestHandler;
import app.matcher.UrlRules;
import app.viewmodel3.CoroutineDispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookmarkCoordinatorFactory implements Factory {
    private final Provider<CoroutineDispatchers> arg0Provider;
    private final Provider<UrlRules> arg1Provider;
    private final Provider<RequestHandler> arg2Provider;

    public BookmarkCoordinatorFactory(Provider<CoroutineDispatchers> provider, Provider<UrlRules> provider2, Provider<RequestHandler> provider3) {
        this.arg0Provider = provider;
        this.arg1Provider = provider2;
        this.arg2Provider = provider3;
    }

    public static BookmarkCoordinatorFactory create(Provider<CoroutineDispatchers> provider, Provider<UrlRules> provider2, Provider<RequestHandler> provider3) {
        return new BookmarkCoordinatorFactory(provider, provider2, provider3);
    }

    public static ResponseSource newInstance(CoroutineDispatchers dispatchers, UrlRules urlRules, RequestHandler requestHandler) {
        return new ResponseSource(dispatchers, urlRules, requestHandler);
    }

    @Override
    public ResponseSource get() {
        // Providers are queried in the same order as the ResponseSource constructor arguments.
        return newInstance((CoroutineDispatchers) this.arg0Provider.get(), (UrlRules) this.arg1Provider.get(), (RequestHandler) this.arg2Provider.get());
    }
}
