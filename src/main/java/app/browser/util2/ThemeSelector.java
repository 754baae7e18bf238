package app.browser.util2;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import app.browser.settings.PreferenceSetting;

public final class ThemeSelector {

    public static final ThemeSelector INSTANCE = new ThemeSelector();

    private ThemeSelector() {
    }

    /**
     * @param context Current context
     * @param light Value to return for light theme
     * @param dark Value to return for dark theme
     * @return Current theme value
     */
    public final int chooseForTheme(Context context, int light, int dark) {
        // Dark only when the user forced night mode, or chose follow-system while the system is in
        // night mode. Any other theme id gives light.
        int theme = PreferenceSetting.UserAppThemeSetting.INSTANCE.getThemeId();
        boolean isDarkMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return theme == AppCompatDelegate.MODE_NIGHT_YES || (theme == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM && isDarkMode) ? dark : light;
    }
}
