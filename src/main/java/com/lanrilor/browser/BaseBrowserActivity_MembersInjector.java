/*
 * Dagger member-injection helpers for BaseBrowserActivity. injectFactory writes the
 * SdkSettingsRepository into the activity's watermarkConfig field, and injectViewModelFactory
 * stores the ViewModelProvider.Factory, so both fields are set after construction.
 */
package com.lanrilor.browser;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import app.sdksettings.SdkSettingsRepository;

public abstract class BaseBrowserActivity_MembersInjector implements MembersInjector<BaseBrowserActivity> {
  public static void injectFactory(BaseBrowserActivity instance, SdkSettingsRepository factory) {
    instance.watermarkConfig = factory;
  }

  public static void injectViewModelFactory(BaseBrowserActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
