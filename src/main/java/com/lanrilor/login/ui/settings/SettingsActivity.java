/*
 * Hosts the settings screen. On a fresh start it places a SettingsFragment into the frame
 * container, tagged with the fragment's class name. After recreation it reuses the fragment that
 * the manager restored under that tag. Back presses, including the action bar's up button, go
 * through the back dispatcher, which offers them to the fragment first and falls back to default
 * handling only when the fragment declines.
 */
package com.lanrilor.login.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.lanrilor.core.CaptureMessages;
import com.lanrilor.core.LayoutIds;
import com.lanrilor.login.SDKBaseActivity;

import com.lanrilor.login.ui.settings.views.SettingsFragment;

import java.util.List;


import app.util.Logger2;

public class SettingsActivity extends SDKBaseActivity implements SettingsListProvider
{
    /**
     * Reassigned on recreation so that back handling reaches the instance actually attached, not
     * the fresh one built in onCreate.
     */
    protected Fragment settingsFragment;

    protected void configureActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.awsdk_setting_activity);
        settingsFragment = SettingsFragment.getInstance();

        configureActionBar();

        // Only a fresh start adds the fragment, because on recreation the fragment manager has
        // already restored the earlier one.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .replace(CaptureMessages.awsdk_sample_frame, settingsFragment, SettingsFragment.class.getName())
                    .commit();
        }
        else
        {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
            if (restored != null)
            {
                settingsFragment = restored;
            }
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed()
            {
                Logger2.debug("SettingsActivity", "Back pressed callback received");
                // When the fragment does not consume the back press, let the activity handle it
                if (settingsFragment != null && !((SettingsFragment) settingsFragment).handleBackPress())
                {
                    // Disabling this callback before re-dispatching lets the press reach the next
                    // handler instead of returning here, and the callback stays disabled
                    // afterwards.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Custom up navigation
        if (item.getItemId() == android.R.id.home)
        {
            // Up goes through the same dispatcher, so the fragment can consume it like a back
            // press.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCategoryViewsLoaded(List categoryViews)
    {

    }
}
