package app.events.settings;

import app.di.InjectionTargets;

/**
 * Sent once per batch of changed SDK setting keys, with the app's settings component.
 */
public final class SdkSettingsChangedEvent {
    private final InjectionTargets settings;

    public SdkSettingsChangedEvent(InjectionTargets settings) {
        this.settings = settings;
    }

    public InjectionTargets getSettings() {
        return settings;
    }
}
