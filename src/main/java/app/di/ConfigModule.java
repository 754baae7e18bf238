/*
 * Supplies three objects: the ConfigurationManager returned by getInstance(), and a new
 * AnalyticsTracker and EventRecorder built on each call.
 */
package app.di;

import app.analytics.AnalyticsTracker;
import app.webanalytics.EventRecorder;

import com.lanrilor.browser.config.ConfigurationManager;

public final class ConfigModule {

    public final ConfigurationManager provideConfigurationManager() {
        return ConfigurationManager.getInstance();
    }

    public final AnalyticsTracker provideStatsCollector() {
        return new AnalyticsTracker();
    }

    public final EventRecorder provideFormatter() {
        return new EventRecorder();
    }
}
