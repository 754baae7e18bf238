/*
 * Dagger member injector that puts a ViewModelProvider.Factory into the viewModelFactory field of
 * a TabFragment by direct assignment.
 */
package app.tabs;

import androidx.lifecycle.ViewModelProvider;

import com.lanrilor.browser.ui.fragments.tab.TabFragment;

import dagger.MembersInjector;

public abstract class TabFragmentMembersInjector implements MembersInjector<TabFragment> {
    public static void injectViewModelFactory(TabFragment tabFragment, ViewModelProvider.Factory factory) {
        tabFragment.viewModelFactory = factory;
    }
}
