/*
 * Dagger member-injection helper that assigns a ConfigurationManager directly to
 * AccountPreferencesFragment's configurationManager field, with no checks.
 */
package app.certinfo;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.ui.AccountPreferencesFragment;

import dagger.MembersInjector;

public abstract class ConfigManagerMembersInjector implements MembersInjector<AccountPreferencesFragment> {
  public static void injectConfigManager(AccountPreferencesFragment instance,
      ConfigurationManager configManager) {
    instance.configurationManager = configManager;
  }
}
