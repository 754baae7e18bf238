/*
 * Shows the third-party notices screen. onCreateView inflates a fixed layout without attaching it
 * to the container, because the fragment framework adds the returned view itself. onResume sets
 * the action-bar title only when the host preference activity reports single-pane mode.
 */
package com.lanrilor.ui.fragments.legal;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.lanrilor.core.CoreConstants;
import com.lanrilor.core.ResourceIds;
import com.lanrilor.login.SDKBasePreferenceActivity;

/**
 * This class displays the legal information regarding the third party software utilized in creating this product.
 */
public class IntellectualPropertyNoticesFragment extends PreferenceFragment
{
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(CoreConstants.intellectualPropertyLayout, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The host must be a PreferenceActivity and, in single-pane mode, also an
        // SDKBasePreferenceActivity, or these casts throw ClassCastException.
        if (!((PreferenceActivity) getActivity()).onIsMultiPane())
        {
            final SDKBasePreferenceActivity prefActivity = (SDKBasePreferenceActivity) getActivity();
            final ActionBar actionBar = prefActivity.getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setTitle(ResourceIds.intellectualPropertyTitle);
            }
        }
    }
}
