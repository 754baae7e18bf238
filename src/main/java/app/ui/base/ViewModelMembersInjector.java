package app.ui.base;

import androidx.lifecycle.f1;

import dagger.MembersInjector;

public abstract class ViewModelMembersInjector implements MembersInjector {
    public static void injectFactory(BaseViewModel baseViewModel, f1.c_2 factory) {
        baseViewModel.viewModelFactory = factory;
    }
}
