package com.lanrilor.login.ui.settings;

import androidx.annotation.StringRes;

/**
 * A settings pane that names the action bar title shown while it is on top.
 */
public interface SettingsTitleProvider {
    @StringRes
    int getTitleResId();
}
