/*
 * Dagger member-injection helpers for SettingsSupportFragment: one writes its ConfigurationManager
 * field and one writes its ViewModelProvider.Factory field, each as a direct assignment without
 * checks.
 */
package app.certinfo;

import androidx.lifecycle.ViewModelProvider;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.ui.SettingsSupportFragment;

import dagger.MembersInjector;

public abstract class SettingsSupportFragmentMembersInjector implements MembersInjector<SettingsSupportFragment> {
  /**
   * Writes the given manager straight into the fragment's configurationManager field.
   */
  public static void injectConfigManager(SettingsSupportFragment instance,
      ConfigurationManager configManager) {
    instance.configurationManager = configManager;
  }

  /**
   * Assigns the factory to viewModelFactory; it touches a different field than
   * injectConfigManager, so the two calls do not affect each other.
   */
  public static void injectViewModelFactory(SettingsSupportFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
