/*
 * Dagger members-injection helper that sets the view model factory field on a ViewModelHost.
 */
package app.ui.base;

import androidx.lifecycle.ViewModelProvider;

import app.injection.ViewModelHost;
import dagger.MembersInjector;

public abstract class ViewModelMembersInjector implements MembersInjector {
    public static void injectFactory(ViewModelHost baseViewModel, ViewModelProvider.Factory factory) {
        baseViewModel.factory = factory;
    }
}
