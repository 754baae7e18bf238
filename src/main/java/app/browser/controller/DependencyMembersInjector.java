package app.browser.controller;

import dagger.MembersInjector;

import screenshot.TooltipCallback;

/**
 * Sets the tooltip callback on the given config.
 */
public abstract class DependencyMembersInjector implements MembersInjector<AppConfig> {

    /**
     * Assigns the field directly, replacing any callback already on the config.
     */
    public static void injectDependency(AppConfig appConfig, TooltipCallback tooltipCallback){
        appConfig.tooltipCallback = tooltipCallback;
    }

}
