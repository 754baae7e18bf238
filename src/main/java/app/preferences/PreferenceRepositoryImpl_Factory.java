/*
 * Dagger factory that builds PreferenceRepositoryImpl from a Context provider and an
 * SdkSettingsRepository provider. get() pulls from both providers each time and delegates to
 * newInstance, which other generated code can also call directly with ready values.
 */
package app.preferences;

import android.content.Context;

import app.sdksettings.SdkSettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceRepositoryImpl_Factory implements Factory {

   private final Provider contextProvider;
   private final Provider sourceProvider;


   public PreferenceRepositoryImpl_Factory(Provider contextProvider, Provider policySource) {
      this.contextProvider = contextProvider;
      this.sourceProvider = policySource;
   }

   public static PreferenceRepositoryImpl_Factory create(Provider contextProvider, Provider policySource) {
      return new PreferenceRepositoryImpl_Factory(contextProvider, policySource);
   }

   public static PreferenceRepositoryImpl newInstance(Context context, SdkSettingsRepository policyManager) {
      return new PreferenceRepositoryImpl(context, policyManager);
   }

   @Override
   public PreferenceRepositoryImpl get() {
      Context context = (Context)this.contextProvider.get();
      SdkSettingsRepository policyManager = (SdkSettingsRepository)this.sourceProvider.get();
      return newInstance(context, policyManager);
   }
}
