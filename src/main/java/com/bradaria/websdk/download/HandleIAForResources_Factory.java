/*
 * Creates HandleIAForResources objects in two ways. newInstance() gives a bare object, and get()
 * also fills iaDataModel from the stored provider through the members injector.
 */
package com.bradaria.websdk.download;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.landerel.LandeRelDataModel;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HandleIAForResources_Factory implements Factory<HandleIAForResources> {
  private final Provider<LandeRelDataModel> iaDataModelProvider;

  public HandleIAForResources_Factory(Provider<LandeRelDataModel> iaDataModelProvider) {
    this.iaDataModelProvider = iaDataModelProvider;
  }

  @Override
  public HandleIAForResources get() {
    HandleIAForResources instance = newInstance();
    // The provider is read on every get(), so each instance receives whatever the provider returns
    // at that moment.
    HandleIAForResources_MembersInjector.injectIaDataModel(instance, iaDataModelProvider.get());
    return instance;
  }

  public static HandleIAForResources_Factory create(
      Provider<LandeRelDataModel> iaDataModelProvider) {
    return new HandleIAForResources_Factory(iaDataModelProvider);
  }

  /**
   * The result has iaDataModel unset, and callers must inject it as get() and the component do.
   */
  public static HandleIAForResources newInstance() {
    return new HandleIAForResources();
  }
}
