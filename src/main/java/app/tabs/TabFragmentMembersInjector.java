package app.tabs;

import androidx.lifecycle.f1;

import com.lanrilor.browser.ui.fragments.tab.TabFragment;

import dagger.MembersInjector;

public abstract class TabFragmentMembersInjector implements MembersInjector<TabFragment> {
    public static void injectViewModelFactory(TabFragment tabFragment, f1.c_2 factory) {
        tabFragment.viewModelFactory = factory;
    }
}
