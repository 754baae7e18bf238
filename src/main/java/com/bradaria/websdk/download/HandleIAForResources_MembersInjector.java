/*
 * Sets the iaDataModel field of an existing HandleIAForResources. The static method takes the
 * value directly. injectMembers instead pulls a value from the stored provider on every call and
 * passes it to that same method.
 */
package com.bradaria.websdk.download;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import app.landerel.LandeRelDataModel;

@DaggerGenerated
@QualifierMetadata
public final class HandleIAForResources_MembersInjector implements MembersInjector<HandleIAForResources> {
  private final Provider<LandeRelDataModel> iaDataModelProvider;

  public HandleIAForResources_MembersInjector(
      Provider<LandeRelDataModel> iaDataModelProvider) {
    this.iaDataModelProvider = iaDataModelProvider;
  }

  public static MembersInjector<HandleIAForResources> create(
      Provider<LandeRelDataModel> iaDataModelProvider) {
    return new HandleIAForResources_MembersInjector(iaDataModelProvider);
  }

  @Override
  public void injectMembers(HandleIAForResources instance) {
    // A new provider lookup is made per call, so injecting twice may assign two different data
    // models.
    injectIaDataModel(instance, iaDataModelProvider.get());
  }

  @InjectedFieldSignature("com.bradaria.websdk.download.HandleIAForResources.iaDataModel")
  public static void injectIaDataModel(HandleIAForResources instance,
      LandeRelDataModel iaDataModel) {
    // The field is written directly with no null check, so it must be visible from this package.
    instance.iaDataModel = iaDataModel;
  }
}
