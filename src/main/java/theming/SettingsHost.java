package theming;

/**
 * The settings screen's host activity: re-applies the app theme when the user picks another.
 */
public interface SettingsHost {
    void onThemeChanged();
}
