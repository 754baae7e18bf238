package app.events.settings;

import app.di.InjectionTargets;

/**
 * Sent once per batch of changed app setting keys, with the app's settings component.
 */
public final class AppSettingsChangedEvent {
    private final InjectionTargets settings;

    public AppSettingsChangedEvent(InjectionTargets settings) {
        this.settings = settings;
    }

    public InjectionTargets getSettings() {
        return settings;
    }
}
