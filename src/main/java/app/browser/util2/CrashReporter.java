/*
 * Wraps the Crittercism crash and telemetry SDK behind a static enabled flag that only initialize
 * sets. Until initialize has run with reporting allowed, the flow, exception, error and network
 * methods do nothing. initialize starts the SDK, begins the cold-launch user flow and applies the
 * DEX telemetry opt-in. User flows share a counter of begun flows and a flag for the cold-launch
 * flow, which beginUserFlow, endUserFlow and failUserFlow read and update. Instrumenting OkHttp
 * clients and WebViews, and logging requests by hand, also need the browser network-insights
 * setting.
 */
package app.browser.util2;

import android.content.Context;
import android.webkit.WebView;

import app.browser.settings.BrowserSetting;
import app.preferences.FeatureFlags;
import app.state.AppState;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.storage.PreferenceErrorListener;
import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.crittercism.constants.telemetry.TelemetryFeature;

import java.net.URL;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;

/**
 * Wrapper for Crittercism.
 */
public final class CrashReporter {

  private static final String TAG = "CrittercismWrapper";

  private static final String APP_ID = "YOUR_CRITTERCISM_APP_ID";
  private static final String COLD_FLOW = "APP LAUNCH TIME COLD";
  /**
   * Sole instance; the private constructor blocks others, and all state lives in static fields.
   */
  public static final CrashReporter INSTANCE = new CrashReporter();
  /**
   * Count of flows begun through beginUserFlow and not yet ended or failed; a positive count lets
   * endUserFlow and failUserFlow end a flow without rechecking the configuration.
   */
  private static int activeFlowCount = 0;
  /**
   * True from the start of the cold-launch flow until endUserFlow ends it, so a second end of that
   * flow returns early.
   */
  private static boolean appLaunchFlowActive = false;
  /**
   * Set only in initialize, before the cold flow begins; nothing in this class resets it.
   */
  private static boolean enabled = false;

  private CrashReporter() {
  }

  private Context getContext() {
    return AppState.getInstance().getContext();
  }

  /**
   * Recomputed and logged on each call, so a change to the setting takes effect for the next
   * client, WebView or request.
   */
  private boolean isNetworkInsightsEnabled() {
    boolean enableNetworkInsights =
            enabled && (boolean) BrowserSetting.EnableBrowserNetworkInsights.INSTANCE.getValue();
    Logger2.logDebug(TAG, "network insights enabled " + enableNetworkInsights);
    return enableNetworkInsights;
  }

  public void beginUserFlow(final String flowName) {
    // Both checks run at call time. If configuration no longer allows reporting, the flow is only
    // logged and the counters stay unchanged.
    if (enabled && ConfigurationManager.getInstance().isCrashReportingAllowed()) {
      Crittercism.beginUserFlow(flowName);
      activeFlowCount++;
      if (Intrinsics.areEqual(flowName, COLD_FLOW)) {
        appLaunchFlowActive = true;
      }
      Logger2.logDebug(TAG, "Begin User Flow for " + flowName + ": Crash Reporting is enabled");
    } else {
      Logger2.logDebug(TAG, "Begin User Flow for " + flowName + ": Crash Reporting is disabled");
    }
  }

  public void reportFastBootFlow() {
    // The marker under the app files directory is reported once as a handled exception and then
    // cleared, so a later call reports again only if the marker is recreated.
    if (enabled && DirectBootHelper.hasMarker(getContext().getFilesDir())) {
      Crittercism.logHandledException(new Exception("Fast Boot Flow Triggered"));
      DirectBootHelper.clearMarker(getContext().getFilesDir());
    }
  }

  public void applyTelemetryOptIn() {
    boolean dexOptIn = (Boolean) BrowserSetting.CaptureDexData.INSTANCE.getValue();
    // Runs whether or not initialize enabled the SDK. With opt-in false, applyPrivacyConfiguration
    // does nothing and only the opt-out reaches the SDK.
    applyPrivacyConfiguration(dexOptIn);
    if (dexOptIn) {
      Crittercism.setTelemetryOptInStatus(TelemetryFeature.DEX);
    } else {
      Crittercism.telemetryOptOut();
    }
  }

  public void endUserFlow(final String flowName) {
    // Example: if initialize skipped the SDK, the cold flow never began and appLaunchFlowActive
    // stays false, so ending it here touches neither the SDK nor the counter.
    if (Intrinsics.areEqual(flowName, COLD_FLOW) && !appLaunchFlowActive) {
      // The cold launch flow is only ended while it is still active
      return;
    }
    // While any counted flow is open, ending skips the configuration check, so flows begun while
    // reporting was allowed still end after that changes.
    if (activeFlowCount > 0 && enabled) {
      Crittercism.endUserFlow(flowName);
      if (Intrinsics.areEqual(flowName, COLD_FLOW)) {
        appLaunchFlowActive = false;
      }
      Logger2.logDebug(TAG, "End User Flow for " + flowName + ": Crash Reporting is enabled");
      activeFlowCount--;
    } else {
      // With no counted flow, ending needs the same two checks as beginning one.
      if (enabled && ConfigurationManager.getInstance().isCrashReportingAllowed()) {
        Crittercism.endUserFlow(flowName);
        activeFlowCount--;
        Logger2.logDebug(TAG, "End User Flow for " + flowName + ": Crash Reporting is enabled");
      } else {
        Logger2.logDebug(TAG, "End User Flow for " + flowName + ": Crash Reporting is disabled");
      }
    }
  }

  public void failUserFlow(final String flowName) {
    // Ends the flow through the SDK's endUserFlow, and only when a counted flow is open; unlike
    // endUserFlow it leaves appLaunchFlowActive unchanged.
    if (activeFlowCount > 0 && enabled) {
      Crittercism.endUserFlow(flowName);
      Logger2.logDebug(TAG, "Fail User Flow for " + flowName + ": Crash Reporting is enabled");
      activeFlowCount--;
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public OkHttpClient instrumentHttpClient(OkHttpClient httpClient) {
    // A null argument gets a new default client. Callers must use the returned client, which is
    // the instrumented one when network insights are on.
    OkHttpClient client = httpClient == null ? new OkHttpClient() : httpClient;
    if (isNetworkInsightsEnabled()) {
      Logger2.logDebug(TAG, "instrumenting httpclient ");
      client = Crittercism.getNetworkInstrumentation().instrumentOkHttpClient(client);
    }
    return client;
  }

  public void initialize() {
    ConfigurationManager configurationManager = ConfigurationManager.getInstance();
    // Example: a configuration that reports not supported starts the SDK even with metrics
    // disallowed; otherwise both crash reporting and metrics must be allowed.
    if ((configurationManager.isCrashReportingAllowed() && FeatureFlags.INSTANCE.isMetricsAllowed())
        || configurationManager.isNotSupported()) {
      CrittercismConfig config = new CrittercismConfig();
      config.setTenantRegionAllowed(true);
      config.setNdkCrashEnabled(true);

      Crittercism.initialize(getContext(), APP_ID, config);
      Crittercism.setUsername("");
      // Must be set before beginUserFlow, which checks it; otherwise the cold-launch flow would
      // never begin or be counted.
      enabled = true;
      beginUserFlow(COLD_FLOW);
      Crittercism.setSdkOptInStatus(true);
      applyTelemetryOptIn();
    }
  }

  public void instrumentWebView(WebView webView) {
    if (isNetworkInsightsEnabled()) {
      Logger2.logDebug(TAG, "instrumenting web views");
      Crittercism.instrumentWebView(webView);
    }
  }

  public void logException(Exception e) {
    if (enabled) {
      Crittercism.logHandledException(e);
    }
  }

  public void logNetworkRequest(String method, URL url, long start, long end, long sent, int responseCode,
                                        Exception e) {
    if (isNetworkInsightsEnabled()) {
      Logger2.logDebug(TAG, "logging network request " + method + " " + url);
      Crittercism.logNetworkRequest(method, url, start, end, sent, responseCode, e);
    }
  }

  public void reportPreferenceErrors(
          PreferenceErrorListener.PreferenceErrorCode errorCode, String... errorDetailArray) {
    if (enabled) {
      Logger2.logError(TAG, "reporting error from secure preferences code = " + errorCode.name());
      // Each detail becomes its own handled exception with a message such as "SDK preference error
      // with code X: detail"; an empty array logs only the code line above.
      for (String errorDetail : errorDetailArray) {
        String exceptionMsg = String.format("SDK preference error with code %s: %s", Arrays.copyOf(
                new Object[]{errorCode.name(),
                errorDetail}, 2));
        Crittercism.logHandledException(new Exception(exceptionMsg));
        Intrinsics.checkNotNull(errorDetail);
        Logger2.logError(TAG, errorDetail);
      }
    }
  }

  public void leavePreferenceBreadcrumbs(final PreferenceErrorListener.PreferenceErrorCode errorCode,
                                  String... errorDetailArray) {
    if (enabled) {
      // One breadcrumb per detail in the form "code: detail", using the code's string form rather
      // than name().
      for (String errorDetail : errorDetailArray) {
        String breadcrumb = String.format("%s: %s", Arrays.copyOf(new Object[]{errorCode, errorDetail}, 2));
        Crittercism.leaveBreadcrumb(breadcrumb);
      }
    }
  }

  /**
   * Applies privacy configuration for DEX telemetry
   *
   * <p>When enabled, the configuration is parsed from the DEX data setting; an empty setting
   * clears it.
   *
   * @param enable true to apply the privacy configuration
   */
  public void applyPrivacyConfiguration(boolean enable) {
    if (enable) {
      String jsonConfig = (String) BrowserSetting.DexData.INSTANCE.getValue();
      Crittercism.setPrivacyConfiguration(jsonConfig.length() > 0
              ? JsonUtility.INSTANCE.parseDexData(jsonConfig)
              : null, TelemetryFeature.DEX);
    }
  }

  public void setUemInfo(SDKManager sdkManager) {
    // Needs a prior successful initialize; otherwise the UEM info is dropped with a warning.
    if (enabled) {
      Logger2.logDebug(TAG, "Setting UEM info to Crittercism");
      Crittercism.setUemInfo(new WebAppUemInfo(sdkManager));
    } else {
      Logger2.logWarn(TAG, "Crittercism is not initialized. Cannot set UEM info.");
    }
  }
}
