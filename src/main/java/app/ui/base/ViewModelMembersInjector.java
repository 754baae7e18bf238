package app.ui.base;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class ViewModelMembersInjector implements MembersInjector {
    public static void injectFactory(BaseViewModel baseViewModel, ViewModelProvider.Factory factory) {
        baseViewModel.viewModelFactory = factory;
    }
}
