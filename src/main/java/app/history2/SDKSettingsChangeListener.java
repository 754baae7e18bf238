/*
 * Handles changes to the SDK profile settings. onChanged records the changed keys and the settings
 * time. Tunnel, sign-on, proxy, integrated-auth, screenshot, custom-settings and endpoint keys
 * flag a browser restart, while authentication-type and passcode-mode keys flag a session lock.
 * After the loop it dispatches an SDK-settings event, then either restarts the browser or, when
 * only a lock is flagged, locks the foreground session. A restart takes priority, so a batch that
 * flags both only restarts.
 */
package app.history2;

import android.app.Activity;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.settings.SdkProfileSettings$Setting;
import com.lanrilor.browser.ui.BaseActivity;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.login.SDKBaseActivity;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.events.EventDispatcher;
import app.events.settings.SdkSettingsChangedEvent;
import app.browser.controller.AppConfig;
import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;
import app.state.AppState;
import app.util.UrlUtils;

import java.util.Set;

public class SDKSettingsChangeListener implements com.lanrilor.sdk.configuration.ConfigurationListener {

    private static final String TAG = LogTagBuilder.tagFor("SDKSettingsChangeListener");

    private static SDKSettingsChangeListener instance;

    private final ConfigurationManager configManager = ConfigurationManager.getInstance();
    private boolean registered;

    private SDKSettingsChangeListener() {}

    public static synchronized SDKSettingsChangeListener getInstance () {
        if (instance == null) {
            instance = new SDKSettingsChangeListener();
        }

        return instance;
    }

    @Override
    public void onChanged(Set changedSet) {
        Logger2.logInfo(TAG, "Settings changed:" + changedSet.size());
        configManager.setSitesSet(changedSet);
        configManager.touchSettingsTime();
        // Both flags start false, and each stays true once any key in the batch sets it.
        boolean needBrowserRestart = false;
        boolean needToLock = false;

        for (Object name : changedSet) {
            String key = (String) name;

            Logger2.logDebug(TAG, "changed: " + key);

            // The PAC URL source key counts only while proxy auto-config is on. Example: with it
            // off, a batch holding just that key flags nothing and only sends the event.
            if (key.equals(SdkProfileSettings$Setting.ENABLE_APP_TUNNEL.getName()) ||
                    key.equals(SdkProfileSettings$Setting.ENABLE_SINGLE_SIGN_ON.getName()) ||
                    key.equals(SdkProfileSettings$Setting.PROXY_AUTO_CONFIG.getName()) ||
                    (key.equals(SdkProfileSettings$Setting.PAC_URL_SOURCE.getName()) && configManager.isProxyAutoConfig()) ||
                    key.equals(SdkProfileSettings$Setting.APP_TUNNEL_MODE.getName())) {
                needBrowserRestart = true;
            } else if (key.equals(SdkProfileSettings$Setting.APP_TUNNEL_DOMAINS.getName()) ||
                    key.equals(SdkProfileSettings$Setting.ALLOW_NON_FQDN_DOMAINS.getName())) {
                // The URL cache is cleared only when a proxy config exists. Any exception while
                // reading that config is logged, and the restart is flagged either way.
                try {
                    if (GatewayConfigManager.getInstance().getProxyConfig() != null) {
                        UrlUtils.clearCache();
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(TAG, "Exception while getting proxy config", e);
                }

                needBrowserRestart = true;
            } else if (key.equals(SdkProfileSettings$Setting.INTEGRATED_AUTH_ENABLED_SITES.getName())) {
                // The cached integrated-auth host matches are cleared only if a cache exists; the
                // restart is requested either way.
                if (configManager.getCallback() != null)
                    configManager.getCallback().clear();
                needBrowserRestart = true;
            } else if (key.equals(SdkProfileSettings$Setting.INTEGRATED_AUTH_USE_ENROLLMENT_CREDENTIALS.getName())) {
                needBrowserRestart = true;
            } else if (key.equals(SdkProfileSettings$Setting.AUTHENTICATION_TYPE.getName()) || key.equals(SdkProfileSettings$Setting.PASSCODE_MODE.getName())) {
                needToLock = true;
            } else if (key.equals(SdkProfileSettings$Setting.ENABLE_SCREENSHOT.getName())) {
                needBrowserRestart = true;
            } else if (key.equals(SdkProfileSettings$Setting.CUSTOM_SETTINGS_ENABLED.getName())) {
                // Preference overrides are enabled in the repository straight away; the restart
                // itself happens after the loop.
                AppState.getInstance().getSettings().getPreferenceRepository().setOverrideEnabled(true);
                needBrowserRestart = true;
            } else if (key.equals(SdkProfileSettings$Setting.TUNNEL_SDK_SETTINGS_ENDPOINT.getName())) {
                needBrowserRestart = true;
            }
        }

        // Sent with code 2 and the current settings before any restart or lock.
        EventDispatcher.dispatch(2,
                new SdkSettingsChangedEvent(AppState.getInstance().getSettings()));

        // Browser restart
        if (needBrowserRestart) {
            Logger2.logInfo(TAG, "Browser restart");
            AppConfig.getInstance().restartBrowser(false, true);
        } else if (needToLock) {
            Activity activity = LanriLorBrowserApp.getInstance().getCurrentActivity();

            // The session locks only when the current activity is an SDK base activity in the
            // foreground; otherwise the lock flag has no effect.
            if (activity instanceof SDKBaseActivity && ((SDKBaseActivity) activity).isInForeground()) {
                ((BaseActivity) activity).lockSession();
            }
        }
    }

    /**
     * Registration happens once. A null SDKContextHolder.getInstance() returns false, and a later call can retry.
     */
    public boolean registerListener() {
        if (!registered) {
            Logger2.logDebug(TAG, "Registering Listener");

            if (SDKContextHolder.getInstance() != null) {
                // The shared instance goes to the SDK profile configuration, not the browser
                // configuration used by the app settings listener.
                SDKContextHolder.getInstance()
                        .getSdkConfiguration()
                        .addListener(SDKSettingsChangeListener.getInstance());
                registered = true;
                return true;
            } else {
                Logger2.logError(TAG, "SDKContext Manager not initialized");
                return false;
            }
        } else {
            Logger2.logDebug(TAG, "Listener already registered");
            return false;
        }
    }
}
