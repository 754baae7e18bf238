/*
 * Builds the main privacy screen from an AWPrivacyConfig and a preview flag taken from the
 * fragment arguments. populateViews sets the heading and summary with fallback strings, fills a
 * RecyclerView with the entries from buildPrivacyDataList, and sets up the accept button and
 * toolbar. Whether consent is still required is read from the shared PrivacyManager. The list
 * adapter receives the host activity, cast to AWPrivacyFragmentCallback in onAttach, which links
 * entries to the other privacy screens.
 */
package com.lanrilor.privacy.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.PrivacyResources;

import java.util.ArrayList;

public class AWPrivacyMainFragment extends Fragment
{
    private View mView;
    /**
     * Shared PrivacyManager instance, read when the fragment object is constructed.
     */
    private PrivacyManager privacyManager = PrivacyManager.instance;
    private Button acceptButton;
    private AWPrivacyConfig config = null;
    private Boolean previewMode = false;
    AWPrivacyFragmentCallback callback;

    /**
     * Builds up to four entries in fixed order: device management, collected data, app
     * permissions, enterprise policy. Each is added only when its condition holds; for example, a
     * config with a device management link, no data or permission items and the policy flag off
     * yields a single entry.
     */
    private ArrayList<AWPrivacyData> buildPrivacyDataList()
    {
        ArrayList<AWPrivacyData> privacyData = new ArrayList<>();

        // One bold face is shared by every entry.
        Typeface FONT_BOLD = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        // The link only decides whether this entry appears; it is not stored in the entry.
        if (!TextUtils.isEmpty(config.getDeviceManagementLink()))
        {
            AWPrivacyData devicedata = new AWPrivacyData();

            // Config text goes into the title, or a default string when blank.
            if (config.getDeviceManagementTitle() != null && !TextUtils.isEmpty(config.getDeviceManagementTitle()))
            {
                devicedata.setTitle(config.getDeviceManagementTitle());
            }
            else
            {
                devicedata.setTitle(getString(PrivacyResources.StringRes2.gdpr_mdm_data));
            }
            // A config description goes into the summary, while the default text goes into the
            // subtitle, so the two sources fill different fields of the entry.
            if (config.getDeviceManagementDescription() != null && !TextUtils.isEmpty(config.getDeviceManagementDescription()))
            {
                devicedata.setSummary(config.getDeviceManagementDescription());
            }
            else
            {
                devicedata.setSubtitle(getString(PrivacyResources.StringRes2.gdpr_mdm_data_summary));
            }
            devicedata.setFragmentsType(AWPrivacyFragmentsType.DEVICE_MANAGEMENT_FRAGMENT);
            devicedata.setTypeface(FONT_BOLD);
            privacyData.add(devicedata);
        }

        if (config.getDataCollectionItems() != null && !config.getDataCollectionItems().isEmpty())
        {
            AWPrivacyData collectedData = new AWPrivacyData();

            if (config.getDataCollectionTitle() != null && !TextUtils.isEmpty(config.getDataCollectionTitle()))
            {
                collectedData.setTitle(config.getDataCollectionTitle());
            }
            else
            {
                // The default title is formatted with the application name.
                collectedData.setTitle(getString(PrivacyResources.StringRes2.gdpr_data_collected_by, config.getApplicationName()));
            }

            if (config.getDataCollectionDescription() != null && !TextUtils.isEmpty(config.getDataCollectionDescription()))
            {
                collectedData.setSummary(config.getDataCollectionDescription());
            }
            else
            {
                collectedData.setSubtitle(getString(PrivacyResources.StringRes2.gdpr_privacy_summary));
            }
            collectedData.setFragmentsType(AWPrivacyFragmentsType.DATA_COLLECTED_FRAGMENT);
            collectedData.setTypeface(FONT_BOLD);
            privacyData.add(collectedData);
        }

        if (config.getAppPermissionItems() != null && !config.getAppPermissionItems().isEmpty())
        {
            AWPrivacyData permissionData = new AWPrivacyData();

            // Computed every time but used only when the config has no permission title.
            String permissionTitle = getString(PrivacyResources.StringRes2.gdpr_permissions, config.getApplicationName());

            if (config.getAppPermissionTitle() != null && !TextUtils.isEmpty(config.getAppPermissionTitle()))
            {
                permissionData.setTitle(config.getAppPermissionTitle());
            }
            else
            {
                permissionData.setTitle(permissionTitle);
            }

            if (config.getAppPermissionDescription() != null && !TextUtils.isEmpty(config.getAppPermissionDescription()))
            {
                permissionData.setSummary(config.getAppPermissionDescription());
            }
            else
            {
                permissionData.setSubtitle(getString(PrivacyResources.StringRes2.gdpr_permissions_txt));
            }
            permissionData.setFragmentsType(AWPrivacyFragmentsType.APP_PERMISSION_FRAGMENT);
            permissionData.setTypeface(FONT_BOLD);
            privacyData.add(permissionData);
        }

        // The flag alone controls this entry; without a link no URL is set on it.
        if (config.getEnterprisePolicyShow())
        {
            AWPrivacyData userPrivacyData = new AWPrivacyData();
            if (!TextUtils.isEmpty(config.getEnterprisePolicyLink()))
            {
                userPrivacyData.setUrl(config.getEnterprisePolicyLink());
            }

            if (config.getEnterprisePolicyTitle() != null && !TextUtils.isEmpty(config.getEnterprisePolicyTitle()))
            {
                userPrivacyData.setTitle(config.getEnterprisePolicyTitle());
            }
            else
            {
                userPrivacyData.setTitle(getString(PrivacyResources.StringRes2.gdpr_customer_privacy));
            }

            if (config.getEnterprisePolicyDescription() != null && !TextUtils.isEmpty(config.getEnterprisePolicyDescription()))
            {
                userPrivacyData.setSummary(config.getEnterprisePolicyDescription());
            }
            else
            {
                // With no description the subtitle is an empty string rather than a default text.
                userPrivacyData.setSubtitle("");
            }

            userPrivacyData.setFragmentsType(AWPrivacyFragmentsType.WEBVIEW_FRAGMENT);
            userPrivacyData.setTypeface(FONT_BOLD);
            // The web view header always uses the default string, even when a custom title is set.
            userPrivacyData.setWebviewHeader(getString(PrivacyResources.StringRes2.gdpr_customer_privacy));
            privacyData.add(userPrivacyData);
        }

        return privacyData;
    }

    private void populateViews()
    {
        TextView privacyTitleText = (TextView) mView.findViewById(PrivacyResources.IdRes.gdpr_privacy_text_title);
        String privacyTitle = config.getAboutPrivacyTitle();
        if (privacyTitle != null && !TextUtils.isEmpty(privacyTitle))
        {
            privacyTitleText.setText(privacyTitle);
        }
        else
        {
            privacyTitleText.setText(getString(PrivacyResources.StringRes2.gdpr_main_privacy_summay_title));
        }

        TextView privacySummary = (TextView) mView.findViewById(PrivacyResources.IdRes.gdpr_privacy_text);
        String privacyData = config.getAboutPrivacyDescription();
        if (privacyData != null && !TextUtils.isEmpty(privacyData))
        {
            privacySummary.setText(privacyData);
        }
        else
        {
            privacySummary.setText(getString(PrivacyResources.StringRes2.gdpr_main_privacy_summay, config.getApplicationName()));
        }

        RecyclerView privacyList = (RecyclerView) mView.findViewById(PrivacyResources.IdRes.gdpr_privacy_list);
        privacyList.setLayoutManager(new PrivacyLayoutManager(this, getActivity()));
        // The entry list is rebuilt each time the view is created, so it reflects the current
        // config.
        privacyList.setAdapter(new PrivacyDataAdapter(getActivity(), buildPrivacyDataList(), callback));

        acceptButton = (Button) mView.findViewById(PrivacyResources.IdRes.gdpr_accept_button);
        // Visible only when consent is required and the screen is not a preview; for example, a
        // preview with consent required still hides it.
        if (privacyManager.isUserConsentRequired() && !previewMode)
        {
            acceptButton.setVisibility(View.VISIBLE);
        }
        else
        {
            acceptButton.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden.
        acceptButton.setOnClickListener(new PrivacyAcceptListener(this));

        if (config.getTheme() != null)
        {
            if (config.getTheme().getButtonBackgroundColor() != null)
            {
                int buttonColor = config.getTheme().getButtonBackgroundColor();
                acceptButton.setBackgroundColor(buttonColor);
            }
        }

        Toolbar toolbar = (Toolbar) mView.findViewById(PrivacyResources.IdRes.gdpr_privacy_toolbar);
        if (previewMode)
        {
            // Uses the resource-id overload of setTitle, which resolves the string itself.
            toolbar.setTitle(PrivacyResources.StringRes2.gdpr_privacy_details);
        }
        else
        {
            toolbar.setTitle(getString(PrivacyResources.StringRes2.gdpr_header));
        }
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // Up navigation is enabled when the config allows back, when consent is not required, or
        // in preview; a first consent screen with back disabled therefore shows no up arrow.
        if (config.isBackEnabled() || !privacyManager.isUserConsentRequired() || previewMode)
        {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        callback = (AWPrivacyFragmentCallback) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(PrivacyResources.LayoutRes.gdpr_privacy_main_fragment, container, false);

        // Arguments must be set, and the config must be present because populateViews uses it
        // without a null check.
        config = getArguments().getParcelable("privacyconfigdata");
        previewMode = getArguments().getBoolean("PREVIEW_PRIVACY_POLICY");
        populateViews();

        setHasOptionsMenu(true);

        return mView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up is handled as the activity's back press, matching the data sharing screen.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

}
