/*
 * Settings screen that sets up a toolbar with an up arrow, hides the toolbar shadow and places the
 * settings fragment. It also redraws when the theme changes and handles back presses and session
 * locks. On destroy, it clears the app's current-activity record if that record is a settings
 * screen.
 */
package com.lanrilor.browser.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.R;

import theming.SettingsHost;

import app.certinfo.SettingsFragment;
import app.browser.settings.PreferenceSetting;

public class SettingsActivity extends BaseActivity implements SettingsHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // The toolbar is optional in the layout; without it no action bar is set, so the up-arrow
        // calls are skipped too.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.settings));
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);

        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Pops the fragment back stack before leaving the activity.
     */
    @Override
    public void onBackPressed() {
        // With an empty back stack the activity handles back itself; otherwise one entry is popped
        // and the activity stays open.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void lockSession() {
        super.lockSession();
        // After the base lock, the back press either pops one fragment or closes the screen.
        onBackPressed();
    }

    @Override
    public void onThemeChanged() {
        // The stored theme id is passed straight in as the night mode, then the content view is
        // invalidated so it redraws.
        int theme = PreferenceSetting.UserAppThemeSetting.INSTANCE.getThemeId();
        AppCompatDelegate.setDefaultNightMode(theme);
        getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the record only when it still points at a settings screen, so an activity that
        // has since become current keeps its entry.
        if (LanriLorBrowserApp.getInstance().getCurrentActivity() instanceof SettingsActivity) {
            LanriLorBrowserApp
                    .getInstance()
                    .clearCurrentActivity();
        }
    }
}
