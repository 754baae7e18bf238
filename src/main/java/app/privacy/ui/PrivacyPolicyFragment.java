/*
 * Builds the privacy policy screen from an AWPrivacyConfig and a preview flag read from the
 * arguments. It fills an about-privacy title and description, builds a list of rows, and decides
 * whether the decline button and toolbar up navigation appear. For each text, a non-empty config
 * value wins; otherwise a string resource is used. Rows come in a fixed order: device management,
 * additional entries, data collection, app permissions, enterprise policy, and each appears only
 * when the config supplies something for it. Both the decline button and row taps, the latter
 * through DeviceManagementAdapter, report to the host activity's AWPrivacyFragmentCallback.
 */
package app.privacy.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.web.WindowInsetsPadding;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyIds;
import com.lanrilor.privacy.AWPrivacyLayouts;
import com.lanrilor.privacy.AWPrivacyStrings;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.datamodels.AdditionalConfig;
import com.lanrilor.privacy.ui.AWPrivacyData;
import com.lanrilor.privacy.ui.AWPrivacyFragmentsType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrivacyPolicyFragment extends Fragment {
    private View rootView;
    private AWPrivacyFragmentCallback listener;
    private AWPrivacyConfig config = null;
    /**
     * Replaced in onCreateView by the argument value, which is false when the key is missing.
     */
    private Boolean previewMode = false;
    /**
     * Shared by every instance of this fragment.
     */
    private static final PrivacyManager privacyFeatures = PrivacyManager.instance;
    /**
     * One bold typeface reused by every row this fragment builds.
     */
    private final Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (AWPrivacyFragmentCallback) getActivity();
    }

    /**
     * Turns each AdditionalConfig into a WEBVIEW_FRAGMENT row. Null title, description or link
     * become "", so create never receives null. For example, an entry with a null link yields an
     * empty URL, and the adapter then disables that row while keeping its summary links tappable.
     */
    private List buildAdditionalItems(List additionalConfig) {
        List data = new ArrayList();

        // Every element must be an AdditionalConfig, or the cast throws.
        Iterator iterator = additionalConfig.iterator();
        while (iterator.hasNext()) {
            AdditionalConfig config = (AdditionalConfig) iterator.next();

            String title = config.getTitle();
            String description = config.getDescription();
            String link = config.getLink();

            if (title == null) {
                title = "";
            }
            if (description == null) {
                description = "";
            }
            if (link == null) {
                link = "";
            }


            data.add(AWPrivacyData.create(title, description, link, boldTypeface, AWPrivacyFragmentsType.WEBVIEW_FRAGMENT));
        }

        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AWPrivacyLayouts.privacy_policy_fragment, container, false);

        config = getArguments().getParcelable("privacyconfigdata");
        // A missing key yields false, which means normal, non-preview mode.
        previewMode = getArguments().getBoolean("PREVIEW_PRIVACY_POLICY");
        setupViews();

        // Report that this fragment has options menu items.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Builds list of item to show in recycler view
     *
     * @return ArrayList of item type
     */
    private ArrayList buildItems() {

        ArrayList items = new ArrayList();

        // Device Management Link
        if (!TextUtils.isEmpty(config.getDeviceManagementLink())) {
            AWPrivacyData deviceManagementItem = new AWPrivacyData();

            if (config.getDeviceManagementTitle() != null && !TextUtils.isEmpty(config.getDeviceManagementTitle())) {
                deviceManagementItem.setTitle(config.getDeviceManagementTitle());
            } else {
                deviceManagementItem.setTitle(getString(AWPrivacyStrings.device_management_title));
            }

            if (config.getDeviceManagementDescription() != null && !TextUtils.isEmpty(config.getDeviceManagementDescription())) {
                deviceManagementItem.setSubtitle(config.getDeviceManagementDescription());
            } else {
                deviceManagementItem.setSubtitle(getString(AWPrivacyStrings.device_management_description));
            }

            deviceManagementItem.setFragmentsType(AWPrivacyFragmentsType.DEVICE_MANAGEMENT_FRAGMENT);
            deviceManagementItem.setTypeface(boldTypeface);
            items.add(deviceManagementItem);
        }
        // Additional item here
        List additionalConfig = config.getAdditionalConfig();
        if (!additionalConfig.isEmpty()) {
            List data = buildAdditionalItems(additionalConfig);

            Iterator iterator = data.iterator();
            while (iterator.hasNext()) {
                AWPrivacyData item = (AWPrivacyData) iterator.next();
                items.add(item);
            }
        }

        // Data collection Items
        if (!(config.getDataCollectionItems() == null || config.getDataCollectionItems().isEmpty())) {
            AWPrivacyData dataCollectedItem = new AWPrivacyData();

            // Data collection title
            if (config.getDataCollectionTitle() != null && !TextUtils.isEmpty(config.getDataCollectionTitle())) {
                dataCollectedItem.setTitle(config.getDataCollectionTitle());
            } else {
                // The default title is formatted with the application name.
                dataCollectedItem.setTitle(getString(AWPrivacyStrings.data_collection_title, config.getApplicationName()));
            }

            // Data collection subtitle
            if (config.getDataCollectionDescription() != null && !TextUtils.isEmpty(config.getDataCollectionDescription())) {
                dataCollectedItem.setSubtitle(config.getDataCollectionDescription());
            } else {
                dataCollectedItem.setSubtitle(getString(AWPrivacyStrings.data_collection_description));
            }

            dataCollectedItem.setFragmentsType(AWPrivacyFragmentsType.DATA_COLLECTED_FRAGMENT);
            dataCollectedItem.setTypeface(boldTypeface);
            items.add(dataCollectedItem);
        }

        // App permission items
        if (!(config.getAppPermissionItems() == null || config.getAppPermissionItems().isEmpty())) {
            AWPrivacyData appPermission = new AWPrivacyData();
            // The default title is built up front, even when a custom title replaces it.
            String defaultTitle = getString(AWPrivacyStrings.app_permission_title, config.getApplicationName());

            // App permission title
            if (config.getAppPermissionTitle() != null && !TextUtils.isEmpty(config.getAppPermissionTitle())) {
                appPermission.setTitle(config.getAppPermissionTitle());
            } else {
                appPermission.setTitle(defaultTitle);
            }

            // App permission subtitle
            if (config.getAppPermissionDescription() != null && !TextUtils.isEmpty(config.getAppPermissionDescription())) {
                appPermission.setSubtitle(config.getAppPermissionDescription());
            } else {
                appPermission.setSubtitle(getString(AWPrivacyStrings.app_permission_description));
            }

            appPermission.setFragmentsType(AWPrivacyFragmentsType.APP_PERMISSION_FRAGMENT);
            appPermission.setTypeface(boldTypeface);
            items.add(appPermission);
        }

        // Enterprise Policy
        if (config.getEnterprisePolicyShow()) {
            AWPrivacyData enterprisePolicy = new AWPrivacyData();

            // Enterprise Policy Link
            if (!TextUtils.isEmpty(config.getEnterprisePolicyLink())) {
                enterprisePolicy.setUrl(config.getEnterprisePolicyLink());
            }

            // Enterprise Policy title
            if (config.getEnterprisePolicyTitle() != null && !TextUtils.isEmpty(config.getEnterprisePolicyTitle())) {
                enterprisePolicy.setTitle(config.getEnterprisePolicyTitle());
            } else {
                enterprisePolicy.setTitle(getString(AWPrivacyStrings.enterprise_policy_title));
            }

            // Enterprise Policy subtitle
            if (config.getEnterprisePolicyDescription() != null && !TextUtils.isEmpty(config.getEnterprisePolicyDescription())) {
                enterprisePolicy.setSubtitle(config.getEnterprisePolicyDescription());
            } else {
                // An empty subtitle makes the adapter hide this row's summary.
                enterprisePolicy.setSubtitle("");
            }
            enterprisePolicy.setFragmentsType(AWPrivacyFragmentsType.WEBVIEW_FRAGMENT);
            enterprisePolicy.setTypeface(boldTypeface);
            // The webview header always uses the default resource title, even when a custom row
            // title is set.
            enterprisePolicy.setWebviewHeader(getString(AWPrivacyStrings.enterprise_policy_title));
            items.add(enterprisePolicy);
        }

        return items;
    }

    /**
     * Adds toolbar and privacy decline button
     */
    private void setupViews() {

        // About privacy title and description
        TextView privacyTitle = rootView.findViewById(AWPrivacyIds.about_privacy_title);
        TextView privacySubtitle = rootView.findViewById(AWPrivacyIds.about_privacy_description);

        String title = config.getAboutPrivacyTitle();

        if (title != null && !TextUtils.isEmpty(title)) {
            privacyTitle.setText(title);
        } else {
            privacyTitle.setText(getString(AWPrivacyStrings.about_privacy_title));
        }

        String subtitle = config.getAboutPrivacyDescription();

        if (subtitle != null && !TextUtils.isEmpty(subtitle)) {
            privacySubtitle.setText(subtitle);
        } else {
            // The default description is formatted with the application name and a fixed company
            // name.
            privacySubtitle.setText(getString(
                    AWPrivacyStrings.about_privacy_description,
                    config.getApplicationName(),
                    "Examplecorp"
            ));
        }

        // Add privacy items to Recycler View
        RecyclerView rv = rootView.findViewById(AWPrivacyIds.privacy_items_list);
        // The list does not scroll on its own; the layout's ScrollView is what scrolls the screen.
        rv.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        DeviceManagementAdapter adapter = new DeviceManagementAdapter(getActivity(), buildItems(), listener);
        rv.setAdapter(adapter);

        // Decline button
        Button decline = rootView.findViewById(AWPrivacyIds.decline_button);

        // The decline button shows only when consent is required and this is not a preview. Bottom
        // inset padding goes to the decline container when the button shows and to the scroll view
        // otherwise, so exactly one of them receives it.
        if (privacyFeatures.isUserConsentRequired() && !previewMode) {
            decline.setVisibility(View.VISIBLE);
            FrameLayout parent = rootView.findViewById(AWPrivacyIds.decline_container);
            WindowInsetsPadding.INSTANCE.addBottomInsetPadding(parent);
        } else {
            decline.setVisibility(View.GONE);
            ScrollView parent = rootView.findViewById(AWPrivacyIds.privacy_scroll_view);
            WindowInsetsPadding.INSTANCE.addBottomInsetPadding(parent);
        }

        // The listener is attached even when the button is GONE, and a GONE view cannot be tapped.
        decline.setOnClickListener(view -> onPrivacyClick(view));

        // The theme color is applied only when both the theme and its button color are non-null.
        if (config.getTheme() != null && config.getTheme().getButtonBackgroundColor() != null) {
            decline.setBackgroundColor(config.getTheme().getButtonBackgroundColor());
        }

        Toolbar topAppBar = rootView.findViewById(AWPrivacyIds.toolbar);
        if (previewMode) {
            // In preview mode the resource id is passed straight to the setTitle(int) overload;
            // otherwise the resolved string is set.
            topAppBar.setTitle(AWPrivacyStrings.about_privacy);
        } else {
            topAppBar.setTitle(getString(AWPrivacyStrings.privacy_title));
        }

        // Set Custom Toolbar
        ((AppCompatActivity) getActivity()).setSupportActionBar(topAppBar);
        WindowInsetsPadding.INSTANCE.addTopInsetPadding(topAppBar);

        // Show home navigation only if privacy is rejectable or consent is not required
        if (!config.getPrivacyRejectShow() && privacyFeatures.isUserConsentRequired() && !previewMode) {
            return;
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void onPrivacyClick(View v) {
        // Declining goes to the landing fragment, which is passed as both the current and
        // destination type, and adds the change to the back stack.
        listener.onPrivacyNavigate(true, AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT, AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow acts like the back button and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
