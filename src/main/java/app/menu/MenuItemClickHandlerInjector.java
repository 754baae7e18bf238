/*
 * Dagger member-injection helper that assigns the supplied ViewModelProvider.Factory to
 * MenuItemClickHandler's viewModelFactory field. That field must therefore be reachable from this
 * package.
 */
package app.menu;

import androidx.lifecycle.ViewModelProvider;

import com.lanrilor.browser.ui.mainmenu.MenuItemClickHandler;

import dagger.MembersInjector;

public abstract class MenuItemClickHandlerInjector implements MembersInjector<MenuItemClickHandler> {
  public static void injectViewModelFactory(MenuItemClickHandler instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
