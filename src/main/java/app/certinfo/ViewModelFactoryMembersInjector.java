/*
 * Dagger member-injection helper that assigns a ViewModelProvider.Factory directly to
 * CertInfoFragment's viewModelFactory field.
 */
package app.certinfo;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class ViewModelFactoryMembersInjector implements MembersInjector<CertInfoFragment> {
  public static void injectViewModelFactory(CertInfoFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
