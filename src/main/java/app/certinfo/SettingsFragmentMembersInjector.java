/*
 * Dagger member-injection helper that writes a ViewModelProvider.Factory into SettingsFragment's
 * package-private viewModelFactory field.
 */
package app.certinfo;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class SettingsFragmentMembersInjector implements MembersInjector<SettingsFragment> {
  public static void injectViewModelFactory(SettingsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
