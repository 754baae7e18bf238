/*
 * Dagger factory for BrowserViewModel: get() reads an Application from the provider on every call
 * and builds a new view model with it, so nothing is cached; create and newInstance give the same
 * construction without an existing factory.
 */
package browser;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BrowserViewModelFactory implements Factory<BrowserViewModel> {
  private final Provider<Application> provider;

  public BrowserViewModelFactory(Provider<Application> provider) {
    this.provider = provider;
  }

  @Override
  public BrowserViewModel get() {
    return newInstance(provider.get());
  }

  public static BrowserViewModelFactory create(Provider<Application> provider) {
    return new BrowserViewModelFactory(provider);
  }

  public static BrowserViewModel newInstance(Application application) {
    return new BrowserViewModel(application);
  }
}
