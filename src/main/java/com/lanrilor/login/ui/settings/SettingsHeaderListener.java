package com.lanrilor.login.ui.settings;

import androidx.annotation.NonNull;

import com.lanrilor.login.ui.settings.model.CustomHeader;

/**
 * The settings container: header clicks from the list, and changes of the shown pane's tag.
 */
public interface SettingsHeaderListener extends CustomHeader.HeaderClickListener {
    void onFragmentTagChanged(@NonNull String tag);
}
