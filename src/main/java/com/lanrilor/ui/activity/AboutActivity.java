/*
 * Shows the about screen. onCreate sets the action bar title and Up arrow, inflates the layout,
 * and copies three extras from the launching intent into the SDK's shared preferences. It then
 * places an AboutFragment in the layout's container. Back presses pop the fragment back stack
 * first and only reach default handling when the stack is empty. The Up button goes through the
 * same dispatcher, so it behaves like back.
 */
package com.lanrilor.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.vmware.ws1.wha.R;
import com.lanrilor.login.SDKBaseActivity;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.about.AboutFragment;
import app.util.Logger2;

public class AboutActivity extends SDKBaseActivity {

    private ActionBar actionBar;

    private void storeIntentExtras() {
        // The activity must be started with extras. Otherwise getExtras returns null and the next
        // line throws. A missing key yields null, and that null is stored as is.
        Bundle data = getIntent().getExtras();
        String openSourceURL = data.getString("open_source_url");
        String privacyPolicyURL = data.getString("privacy_policy_url");
        String openSourceDataFileName = data.getString("open_source_file_name");

        SharedPreferences.Editor sharedPrefEditor = SDKContextHolder.getInstance().getPreferences().edit();
        sharedPrefEditor.putString("privacy_policy_url", privacyPolicyURL);
        sharedPrefEditor.putString("open_source_url", openSourceURL);
        sharedPrefEditor.putString("open_source_file_name", openSourceDataFileName);
        // commit writes synchronously, so the three values are in preferences before the fragment
        // transaction below is committed.
        sharedPrefEditor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.awsdk_title_activity_about);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setContentView(R.layout.awsdk_activity_about);
        storeIntentExtras();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // This has to follow setContentView, because the fragment_about container only exists once
        // the layout is inflated.
        ft.replace(R.id.fragment_about, new AboutFragment()).commit();

        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Logger2.debug("About", "Back pressed callback received");
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed(); // Dispatch again so the default back handling runs now that this callback is disabled.
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        };
        // The callback is bound to this activity's lifecycle, so the dispatcher drops it when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routing Up through the dispatcher runs the callback above, so Up pops fragments
                // before it leaves the activity.
                getOnBackPressedDispatcher().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
