package com.lanrilor.login.ui.settings;

import java.util.List;

/**
 * The activity hosting SettingsListFragment; it gets the category views once they are loaded.
 */
public interface SettingsListProvider {
    void onCategoryViewsLoaded(List categoryViews);
}
