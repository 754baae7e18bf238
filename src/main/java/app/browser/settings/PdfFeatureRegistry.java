/*
 * Builds a fixed, ordered list of browser setting singletons, one entry per nested BrowserSetting
 * object named in the array literal below. Each call returns a new list holding the same objects
 * in the same order.
 */
package app.browser.settings;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class PdfFeatureRegistry {

    /**
     * The list order follows the array literal exactly, so any caller that relies on position sees
     * DisablePdfRendererPreV near the end, after EnableQRInKioskMode.
     */
    public static final List getFeatures(BrowserSetting.Companion companion) {
        // Each entry is the single INSTANCE of a nested BrowserSetting object, so the list holds
        // shared singletons rather than fresh values. Exposing another setting means adding its
        // INSTANCE reference to this array.
        BrowserSetting[] settings = new BrowserSetting[]{BrowserSetting.DisableUaString.INSTANCE,
                BrowserSetting.DisableQrCode.INSTANCE, BrowserSetting.HideURLBarInKioskMode.INSTANCE,
                BrowserSetting.HideNavigationControlsInKioskMode.INSTANCE, BrowserSetting.IaWithDomain.INSTANCE,
                BrowserSetting.IaWithoutDomain.INSTANCE, BrowserSetting.BrowserDisableMitaNo.INSTANCE,
                BrowserSetting.BrowserWebsiteLogging.INSTANCE, BrowserSetting.PolicyAllowCrashReporting.INSTANCE,
                BrowserSetting.RatingPromptDisable.INSTANCE, BrowserSetting.DisableRageShake.INSTANCE,
                BrowserSetting.DisallowBackgroundSyncWhenWebIsLocked.INSTANCE, BrowserSetting.AutoOpenInContent.INSTANCE,
                BrowserSetting.DisableLongPressOnLinks.INSTANCE, BrowserSetting.DisableFullScreen.INSTANCE,
                BrowserSetting.DisableLongPressInKiosk.INSTANCE, BrowserSetting.BlockPopupWindows.INSTANCE, BrowserSetting.AllowPrintInKiosk.INSTANCE,
                BrowserSetting.EnableWebRtc.INSTANCE, BrowserSetting.AutoOpenDownload.INSTANCE,
                BrowserSetting.AllowAppLink.INSTANCE, BrowserSetting.ForceHttps.INSTANCE,
                BrowserSetting.SupportAPIKey.INSTANCE, BrowserSetting.PrivacyPolicyLink.INSTANCE,
                BrowserSetting.UserAgentPostfix.INSTANCE, BrowserSetting.RetainDownloadsPeriod.INSTANCE,
                BrowserSetting.ShortLinkPrefix.INSTANCE, BrowserSetting.PolicyAllowFeatureAnalytics.INSTANCE,
                BrowserSetting.DisplayPrivacyDialog.INSTANCE, BrowserSetting.ScepPendingRetryTimeout.INSTANCE,
                BrowserSetting.ScepPendingMaxRetryAttempts.INSTANCE, BrowserSetting.EnableForcedFullScreenWithAwbfs.INSTANCE,
                BrowserSetting.UploadRestrictions.INSTANCE, BrowserSetting.DownloadRestrictions.INSTANCE,
                BrowserSetting.EnableCustomTabs.INSTANCE, BrowserSetting.MSIxraRia.INSTANCE,
                BrowserSetting.UseNewWebUserAgent.INSTANCE, BrowserSetting.AddSearchEngines.INSTANCE,
                BrowserSetting.BrowserAndroidDisableWebSDK.INSTANCE, BrowserSetting.ForceReloadWithNewUserAgent.INSTANCE,
                BrowserSetting.BrowserTextZoomPercentage.INSTANCE, BrowserSetting.DisAbleRenderingForMimeTypes.INSTANCE,
                BrowserSetting.DisableFavIconFetch.INSTANCE, BrowserSetting.DisableSSLChainValidation.INSTANCE,
                BrowserSetting.KillBrowserAfterExternalAppLaunch.INSTANCE, BrowserSetting.ShowKeyboardOnFocus.INSTANCE,
                BrowserSetting.EditURLBarInKioskMode.INSTANCE, BrowserSetting.EnableBrowserNetworkInsights.INSTANCE,
                BrowserSetting.CustomWebviewVersionInUserAgent.INSTANCE, BrowserSetting.ForceCustomWebviewVersionInUserAgent.INSTANCE,
                BrowserSetting.CaptureDexData.INSTANCE, BrowserSetting.DexData.INSTANCE, BrowserSetting.BrowserPullToRefresh.INSTANCE,
                BrowserSetting.EnableQRInKioskMode.INSTANCE, BrowserSetting.DisablePdfRendererPreV.INSTANCE,
                BrowserSetting.AllowWidgetPopUp.INSTANCE, BrowserSetting.ShowNotificationPromptOnce.INSTANCE,
                BrowserSetting.ForwardIntentExtrasToSplashActivity.INSTANCE, BrowserSetting.EnableCustomProtocolIntentResolution.INSTANCE};
        // Kotlin's listOf over an array gives a fixed-size list in array order. Elements cannot be
        // added to it or removed from it.
        return CollectionsKt.listOf(settings);
    }
}
