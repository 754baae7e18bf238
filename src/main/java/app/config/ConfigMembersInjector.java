package app.config;

import com.lanrilor.browser.config.ConfigurationManager;

import app.analytics.AnalyticsTracker;
import app.injectable.InjectableTarget;

public abstract class ConfigMembersInjector {

    public static void injectConfigManager(InjectableTarget instance, ConfigurationManager configManager) {
        instance.configManager = configManager;
    }

    public static void injectAnalyticsTracker(InjectableTarget instance, AnalyticsTracker analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }
}
