/*
 * Routes each Setting to one of five preference stores by its type, and runs the side effects that
 * follow switching the general store's override state. setOverrideEnabled snapshots the general
 * store before toggling it. It then copies one value into the web store, refreshes the rage-shake
 * and text-zoom preferences, toggles the custom tabs service and replaces an unknown search
 * engine. refreshIfNeeded reruns that sequence with the override on whenever the general store
 * asks for it.
 */
package app.preferences;

import android.content.Context;

import app.browser.settings.BrowserSetting;
import app.browser.settings.BrowserSetting2;
import app.browser.settings.DataPolicySetting;
import app.browser.settings.PreferenceSetting;
import app.browser.settings.ReportingSetting;
import app.browser.settings.Setting;
import app.browser.util2.Logger2;
import app.browser.util2.SearchEngineLoader;
import app.browser.util2.ViewUtils;
import app.prefs.ContextPreferenceStore;
import app.prefs.GeneralPreferenceStore;
import app.prefs.LazyPreferenceStore;
import app.prefs.PreferenceStore;
import app.prefs.PrivacyPreferenceStore;
import app.prefs.SettingsPreferenceStore;
import app.sdksettings.SdkSettingsRepository;

import com.lanrilor.browser.config.searchengine.SearchEngine;
import com.lanrilor.browser.customtabs.WebCustomTabsService;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

import zoom.ZoomLevels;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Five stores, each built by a supplier given to LazyKt.lazy and read through getValue on its delegate.
 */
public final class PreferenceRepositoryImpl implements PreferenceRepository {

   private final Context context;
   private final Lazy generalStore$delegate;
   private final Lazy webStore$delegate;
   private final Lazy cacheStore$delegate;
   private final Lazy settingsStore$delegate;
   private final Lazy privacyStore$delegate;


   /**
    * Only the suppliers are created here. Each store is built on its first getter call, and the
    * general, settings and privacy stores share the given policyManager.
    */
   public PreferenceRepositoryImpl(Context context, final SdkSettingsRepository policyManager) {
      this.context = context;
      this.generalStore$delegate = LazyKt.lazy(() -> new GeneralPreferenceStore(this.context, policyManager));
      this.webStore$delegate = LazyKt.lazy(() -> new LazyPreferenceStore(this.context));
      this.cacheStore$delegate = LazyKt.lazy(() -> new ContextPreferenceStore(this.context));
      this.settingsStore$delegate = LazyKt.lazy(() -> new SettingsPreferenceStore(policyManager));
      this.privacyStore$delegate = LazyKt.lazy(() -> new PrivacyPreferenceStore(policyManager));
   }

   private final GeneralPreferenceStore getGeneralStore() {
      return (GeneralPreferenceStore)this.generalStore$delegate.getValue();
   }

   private final LazyPreferenceStore getWebStore() {
      return (LazyPreferenceStore)this.webStore$delegate.getValue();
   }

   private final ContextPreferenceStore getCacheStore() {
      return (ContextPreferenceStore)this.cacheStore$delegate.getValue();
   }

   private final SettingsPreferenceStore getSettingsStore() {
      return (SettingsPreferenceStore)this.settingsStore$delegate.getValue();
   }

   private final PrivacyPreferenceStore getPrivacyStore() {
      return (PrivacyPreferenceStore)this.privacyStore$delegate.getValue();
   }

   /**
    * The instanceof checks run in order, so a setting matching several types goes to the first
    * store listed, and a setting of none of the five types throws NoWhenBranchMatchedException.
    * For example, a PreferenceSetting maps to index 1 and so to the LazyPreferenceStore.
    */
   private final PreferenceStore storeFor(Setting setting) {
      byte storeIndex;
      if(setting instanceof BrowserSetting) {
         storeIndex = 0;
      } else if(setting instanceof PreferenceSetting) {
         storeIndex = 1;
      } else if(setting instanceof ReportingSetting) {
         storeIndex = 2;
      } else if(setting instanceof BrowserSetting2) {
         storeIndex = 3;
      } else {
         if(!(setting instanceof DataPolicySetting)) {
            throw new NoWhenBranchMatchedException();
         }

         storeIndex = 4;
      }

      Object store;
      switch(storeIndex) {
      case 0:
         store = this.getGeneralStore();
         break;
      case 1:
         store = this.getWebStore();
         break;
      case 2:
         store = this.getCacheStore();
         break;
      case 3:
         store = this.getSettingsStore();
         break;
      case 4:
         store = this.getPrivacyStore();
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      return (PreferenceStore)store;
   }

   /**
    * defaults is the general store snapshot taken before the override changed, keyed by Setting.
    * If DisableRageShake now differs from it, the user rage-shake setting is set to the opposite,
    * so DisableRageShake turning true makes RageShakeSetting false. The current value is logged
    * either way.
    */
   private final void syncUserRageShake(Map defaults) {
      Setting defaultRage = (Setting)BrowserSetting.DisableRageShake.INSTANCE;
      if(!Intrinsics.areEqual(defaultRage.getValue(), defaults.get(defaultRage))) {
         PreferenceSetting.RageShakeSetting rageShakeSetting = PreferenceSetting.RageShakeSetting.INSTANCE;
         boolean enabled;
         if(!((Boolean)defaultRage.getValue()).booleanValue()) {
            enabled = true;
         } else {
            enabled = false;
         }

         Boolean newValue = Boolean.valueOf(enabled);
         rageShakeSetting.setValue(newValue);
      }

      String tag = "PreferenceRepositoryImpl";
      StringBuilder message = new StringBuilder();
      message.append("user enable rage shake set to ");
      message.append(PreferenceSetting.RageShakeSetting.INSTANCE.getValue());
      Logger2.logDebug(tag, message.toString());
   }

   private final void updateTextZoomSnackbar() {
      PreferenceSetting.TextZoomSnackbarSetting snackbarSetting = PreferenceSetting.TextZoomSnackbarSetting.INSTANCE;
      boolean zoomChanged;
      // Any text zoom other than 100 marks the snackbar setting true: a zoom of 120 gives true,
      // and exactly 100 gives false.
      if(ZoomLevels.getTextZoom() != 100) {
         zoomChanged = true;
      } else {
         zoomChanged = false;
      }

      Boolean kioskDefault = Boolean.valueOf(zoomChanged);
      snackbarSetting.setValue(kioskDefault);
   }

   @Override
   public void setOverrideEnabled(boolean on) {
      // The snapshot must be taken before the toggle, otherwise syncUserRageShake would compare
      // the new value with itself and never see a change.
      Map defaults = getGeneralStore().snapshot();
      getGeneralStore().setOverrideEnabled(on);
      LazyPreferenceStore webStore = getWebStore();
      PreferenceSetting.KdCheckDuringEnrollmentSetting kdCheckSetting = PreferenceSetting.KdCheckDuringEnrollmentSetting.INSTANCE;
      GeneralPreferenceStore generalStore = getGeneralStore();
      Setting lockSetting = (Setting)BrowserSetting.DisallowBackgroundSyncWhenWebIsLocked.INSTANCE;
      // The KdCheckDuringEnrollment preference in the web store mirrors whatever the general store
      // now holds for the background-sync lock setting.
      webStore.put(kdCheckSetting, generalStore.get(lockSetting));
      if(on) {
         this.updateTextZoomSnackbar();
      }

      this.syncUserRageShake(defaults);
      Context appContext = this.context;
      Class serviceClass = WebCustomTabsService.class;
      BrowserSetting.EnableCustomTabs customTabsSetting = BrowserSetting.EnableCustomTabs.INSTANCE;
      ViewUtils.setComponentEnabled(appContext, serviceClass, customTabsSetting.isEnabled());
      Map searchEngines = SearchEngineLoader.INSTANCE.getSearchEngines();
      PreferenceSetting.SearchEngineUrlSetting searchEngineSetting = PreferenceSetting.SearchEngineUrlSetting.INSTANCE;
      // If the saved search engine URL is not a key in the loaded engine map, it is reset to
      // Google's URL.
      if(!searchEngines.containsKey(searchEngineSetting.getValue())) {
         searchEngineSetting.setValue(SearchEngine.Google.getUrl());
      }

   }

   @Override
   public void setValue(Setting setting, Object value) {
      // setValue and getValue both go through storeFor, so an unsupported setting type throws
      // here.
      this.storeFor(setting).put(setting, value);
   }

   @Override
   public Object getValue(Setting setting) {
      return this.storeFor(setting).get(setting);
   }

   @Override
   public void reset() {
      // Only the general, web and cache stores are cleared, and the settings and privacy stores
      // keep their contents. Calling this builds any of those three stores that did not exist yet.
      getGeneralStore().clear();
      getWebStore().clearAll();
      getCacheStore().clearAll();
   }

   @Override
   public boolean refreshIfNeeded() {
      boolean refreshed;
      // Returns true only when the general store reports that a refresh was needed and the
      // override sequence was rerun.
      if(getGeneralStore().isRefreshNeeded()) {
         String tag = "PreferenceRepositoryImpl";
         Logger2.logInfo(tag, "refresh needed");
         this.setOverrideEnabled(true);
         refreshed = true;
      } else {
         refreshed = false;
      }

      return refreshed;
   }
}
