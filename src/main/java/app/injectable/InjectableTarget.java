package app.injectable;

import com.lanrilor.browser.config.ConfigurationManager;

import javax.inject.Inject;

import app.analytics.AnalyticsTracker;

/**
 * An object built outside the app component that takes the configuration manager and the
 * analytics tracker from it (InjectionTargets.injectTarget).
 */
public abstract class InjectableTarget {

    @Inject
    public ConfigurationManager configManager;

    @Inject
    public AnalyticsTracker analyticsTracker;
}
