package app.history;

import androidx.lifecycle.f1;

import com.lanrilor.browser.ui.history.HistoryFragment;

import dagger.MembersInjector;

public abstract class HistoryFragmentInjector implements MembersInjector {

    /**
     * Assigns the field directly, so viewModelFactory must stay public for this to compile.
     */
    public static void injectViewModelFactory(HistoryFragment instance, f1.c_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
