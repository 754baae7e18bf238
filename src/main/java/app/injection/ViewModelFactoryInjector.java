package app.injection;

import androidx.lifecycle.f1;

import dagger.MembersInjector;

public abstract class ViewModelFactoryInjector implements MembersInjector<ViewModelHost> {
    public static void injectFactory(ViewModelHost instance, f1.c_2 factory) {
        instance.factory = factory;
    }
}
