package app.landing;

import androidx.lifecycle.ViewModelProvider;

import base.BaseLandingFragment;

import dagger.MembersInjector;

public abstract class LandingFragmentMembersInjector implements MembersInjector<BaseLandingFragment> {
    public static void injectViewModelFactory(BaseLandingFragment instance, ViewModelProvider.Factory factory) {
        instance.factory = factory;
    }
}
