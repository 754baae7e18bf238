/*
 * Derives feature decisions from browser and data-policy settings, mostly by combining kiosk mode
 * with other flags. isManagedEnabled and isManagedDisabled split kiosk mode by the multiple-tabs
 * setting. isOfflineCapable, isSyncEnabled and isRestricted build on them, and isMetricsAllowed
 * alone is an instance method and reads ConfigurationManager.
 */
package app.preferences;

import com.lanrilor.browser.config.ConfigurationManager;

import app.browser.settings.BrowserSetting;
import app.browser.settings.BrowserSetting2;
import app.browser.settings.DataPolicySetting;

public final class FeatureFlags {

   public static final FeatureFlags INSTANCE = new FeatureFlags();

   private FeatureFlags() {
   }

   public static final boolean isTelemetryEnabled() {
      return ((Boolean)BrowserSetting.DisablePdfRendererPreV.INSTANCE.getValue()).booleanValue();
   }

   public static final boolean isOfflineCapable() {
      return isManagedEnabled() && !((Boolean)BrowserSetting.EditURLBarInKioskMode.INSTANCE.getValue()).booleanValue();
   }

   public static final boolean isSyncEnabled() {
      return isManagedDisabled() && DataPolicySetting.CameraSetting.INSTANCE.isCameraEnabled() && ((Boolean)BrowserSetting.EnableQRInKioskMode.INSTANCE.getValue()).booleanValue();
   }

   public static final boolean isRestricted() {
      // True when the camera is off, the QR code is disabled, or isOfflineCapable holds; any one
      // of these suffices.
      return !DataPolicySetting.CameraSetting.INSTANCE.isCameraEnabled() || ((Boolean)BrowserSetting.DisableQrCode.INSTANCE.getValue()).booleanValue() || isOfflineCapable();
   }

   public static final boolean isSecureModeOn() {
      return ((Boolean)BrowserSetting.HideURLBarInKioskMode.INSTANCE.getValue()).booleanValue() && BrowserSetting2.SecurityModeSetting.INSTANCE.isKioskMode();
   }

   public static final boolean isManagedEnabled() {
      return BrowserSetting2.SecurityModeSetting.INSTANCE.isKioskMode() && ((Boolean)BrowserSetting2.MultipleTabsSupportSetting.INSTANCE.getValue()).booleanValue();
   }

   /**
    * Both this and isManagedEnabled are false outside kiosk mode, and inside it exactly one of
    * them is true.
    */
   public static final boolean isManagedDisabled() {
      return BrowserSetting2.SecurityModeSetting.INSTANCE.isKioskMode() && !((Boolean)BrowserSetting2.MultipleTabsSupportSetting.INSTANCE.getValue()).booleanValue();
   }

   /**
    * An undefined analytics policy falls back to the general analytics switch; a defined one
    * allows metrics only when it is ALLOW.
    */
   public final boolean isMetricsAllowed() {
      ConfigurationManager manager = ConfigurationManager.getInstance();
      ConfigurationManager.AWPrivacyPolicyAllowMetrics metrics = manager.getFeatureAnalyticsPolicy();
      return metrics == ConfigurationManager.AWPrivacyPolicyAllowMetrics.NOT_DEFINED?manager.isAnalyticsEnabled():metrics == ConfigurationManager.AWPrivacyPolicyAllowMetrics.ALLOW;
   }
}
