/*
 * Builds BrowserSdkComponent instances that hand out HandleIAForResources objects with their
 * iaDataModel field already set. The Builder takes an optional DataModelModule and falls back to a
 * new default module, and the component keeps that one module for its lifetime. Each
 * handleIAForResources call constructs a fresh object and calls the module's provider method
 * again, so the component caches nothing between calls.
 */
package com.bradaria.websdk.daggerDi;

import com.bradaria.websdk.download.HandleIAForResources;
import com.bradaria.websdk.download.HandleIAForResources_Factory;
import com.bradaria.websdk.download.HandleIAForResources_MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
@DaggerGenerated
public final class DaggerBrowserSdkComponent {
  private DaggerBrowserSdkComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static BrowserSdkComponent create() {
    return new Builder().build();
  }

  public static final class Builder {
    private DataModelModule dataModelModule;

    private Builder() {
    }

    public Builder dataModelModule(DataModelModule dataModelModule) {
      // An explicit null is rejected at once with an exception rather than being treated as "use
      // the default".
      this.dataModelModule = Preconditions.checkNotNull(dataModelModule);
      return this;
    }

    public BrowserSdkComponent build() {
      // This is reached only when dataModelModule was never set, because the setter refuses null.
      if (dataModelModule == null) {
        this.dataModelModule = new DataModelModule();
      }
      return new BrowserSdkComponentImpl(dataModelModule);
    }
  }

  private static final class BrowserSdkComponentImpl implements BrowserSdkComponent {
    private final DataModelModule dataModelModule;

    private final BrowserSdkComponentImpl browserSdkComponentImpl = this;

    private BrowserSdkComponentImpl(DataModelModule dataModelModuleParam) {
      this.dataModelModule = dataModelModuleParam;
    }

    @Override
    public HandleIAForResources handleIAForResources() {
      return injectHandleIAForResources(HandleIAForResources_Factory.newInstance());
    }

    private HandleIAForResources injectHandleIAForResources(HandleIAForResources instance) {
      // The data model is fetched through the null-checking static helper, so a null from the
      // module fails here rather than being injected.
      HandleIAForResources_MembersInjector.injectIaDataModel(instance, DataModelModule_ProvidesLandeRelDataModelFactory.providesLandeRelDataModel(dataModelModule));
      return instance;
    }
  }
}
