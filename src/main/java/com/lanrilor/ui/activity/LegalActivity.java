/*
 * Shows legal pages as preference headers loaded from XML and permits only three fragment classes
 * to open. After creation it removes the default title view. It then inserts an inflated toolbar
 * at the top of the header layout and makes it the support action bar with a tinted back arrow.
 */
package com.lanrilor.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lanrilor.core.R;
import com.lanrilor.login.SDKBasePreferenceActivity;
import com.lanrilor.ui.fragments.legal.IntellectualPropertyNoticesFragment;
import com.lanrilor.ui.fragments.legal.OpenSourceLicenseFragmentNew;
import com.lanrilor.ui.fragments.legal.PrivacyPolicyFragment;

import java.util.List;

public class LegalActivity extends SDKBasePreferenceActivity
{
    private Toolbar toolbar;

    /**
     * Fragment names supplied by an intent load only if they match one of these three classes
     * exactly; any other name returns false.
     */
    protected boolean isValidFragment(String fragmentName)
    {
        return PrivacyPolicyFragment.class.getName().equals(fragmentName) ||
                OpenSourceLicenseFragmentNew.class.getName().equals(fragmentName) ||
                IntellectualPropertyNoticesFragment.class.getName().equals(fragmentName) ;
    }

    public void onBuildHeaders(List<PreferenceActivity.Header> target)
    {
        loadHeadersFromResource(R.xml.awsdk_preference_headers_legal, target);
    }

    /**
     * This overload only delegates. The framework calls it instead of onCreate(Bundle) only for
     * activities declared to persist across reboots.
     */
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        super.onCreate(savedInstanceState, persistentState);
    }

    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // The AppCompat delegate must also get onPostCreate for the support action bar set below
        // to work.
        getAppCompatDelegate().onPostCreate(savedInstanceState);

        View view = findViewById(android.R.id.title);
        // The title view is removed only when the layout has one, so the toolbar does not
        // duplicate it.
        if(view != null)
        {
            ViewManager parent = (ViewManager) view.getParent();
            parent.removeView(view);
        }

        // This relies on the list being nested exactly three levels inside a LinearLayout. A
        // different layout throws ClassCastException or NullPointerException here.
        LinearLayout header = (LinearLayout) findViewById(android.R.id.list).getParent().getParent()
                .getParent();
        toolbar = (Toolbar) LayoutInflater.from(this)
                .inflate(R.layout.awsdk_matd_toolbar, header, false);
        toolbar.setTitle(R.string.awsdk_title_activity_legal);
        header.addView(toolbar, 0);
        setSupportActionBar(toolbar);
        Drawable drawable = ContextCompat
                .getDrawable(getApplicationContext(), R.drawable.awsdk_back_arrow_toolbar);
        // The arrow is tinted with the primary text color before it becomes the up indicator.
        drawable.setTint(getResources().getColor(R.color.textPrimary));
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
