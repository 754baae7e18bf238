package com.lanrilor.browser;

import androidx.lifecycle.f1;

import dagger.MembersInjector;

import app.sdksettings.SdkSettingsRepository;

public abstract class BaseBrowserActivity_MembersInjector implements MembersInjector<BaseBrowserActivity> {
  /**
   * The repository passed as factory is stored in watermarkConfig, so that field must not be
   * private.
   */
  public static void injectFactory(BaseBrowserActivity instance, SdkSettingsRepository factory) {
    instance.watermarkConfig = factory;
  }

  public static void injectViewModelFactory(BaseBrowserActivity instance, f1.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
