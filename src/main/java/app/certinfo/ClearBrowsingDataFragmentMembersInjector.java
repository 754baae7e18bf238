/*
 * Dagger member-injection helper that assigns a ViewModelProvider.Factory directly to
 * ClearBrowsingDataFragment's viewModelFactory field.
 */
package app.certinfo;

import androidx.lifecycle.ViewModelProvider;

import com.lanrilor.browser.ui.ClearBrowsingDataFragment;

import dagger.MembersInjector;

public abstract class ClearBrowsingDataFragmentMembersInjector implements MembersInjector<ClearBrowsingDataFragment> {
  public static void injectViewModelFactory(ClearBrowsingDataFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
