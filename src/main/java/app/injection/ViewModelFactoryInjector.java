/*
 * Dagger member-injection helper that writes a ViewModelProvider.Factory into the factory field of
 * a ViewModelHost.
 */
package app.injection;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class ViewModelFactoryInjector implements MembersInjector<ViewModelHost> {
    public static void injectFactory(ViewModelHost instance, ViewModelProvider.Factory factory) {
        instance.factory = factory;
    }
}
