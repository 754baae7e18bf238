/*
 * Adapts DataModelModule's data-model method to Dagger's Factory interface. Instances wrap one
 * module, and the static helper is what the component calls directly. Both paths end in the same
 * null-checked call on the module.
 */
package com.bradaria.websdk.daggerDi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.landerel.LandeRelDataModel;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DataModelModule_ProvidesLandeRelDataModelFactory implements Factory<LandeRelDataModel> {
  private final DataModelModule module;

  public DataModelModule_ProvidesLandeRelDataModelFactory(DataModelModule module) {
    this.module = module;
  }

  @Override
  public LandeRelDataModel get() {
    // Delegates to the static helper, so the factory path and the direct call apply the same check
    // and the module is called once per get().
    return providesLandeRelDataModel(module);
  }

  public static DataModelModule_ProvidesLandeRelDataModelFactory create(
      DataModelModule module) {
    return new DataModelModule_ProvidesLandeRelDataModelFactory(module);
  }

  public static LandeRelDataModel providesLandeRelDataModel(DataModelModule instance) {
    // Fails at once if the module's providesLandeRelDataModel returns null, instead of
    // injecting null.
    return Preconditions.checkNotNullFromProvides(instance.providesLandeRelDataModel());
  }
}
