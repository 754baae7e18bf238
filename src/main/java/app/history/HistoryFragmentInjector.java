/*
 * Dagger members-injector helper that writes the given ViewModelProvider.Factory into a
 * HistoryFragment's viewModelFactory field.
 */
package app.history;

import androidx.lifecycle.ViewModelProvider;

import com.lanrilor.browser.ui.history.HistoryFragment;

import dagger.MembersInjector;

public abstract class HistoryFragmentInjector implements MembersInjector {

    public static void injectViewModelFactory(HistoryFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
