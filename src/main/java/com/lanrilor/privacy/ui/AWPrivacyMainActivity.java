/*
 * Hosts every privacy screen in one container and chooses the first screen in onCreate from intent
 * extras and stored preferences. It then swaps fragments as screens report clicks or decisions
 * through the callback methods. Decisions are written as preference flags through the shared
 * PrivacyManager, and a PrivacyResult is delivered before the activity finishes. fragmentsType and
 * oldFragmentsType track the current and the back-target screen types; back presses and saved
 * state use them. Fragment tags let onBackPressed tell the consent and change-notification screens
 * apart.
 */
package com.lanrilor.privacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.privacy.ui.AWPrivacyFragmentCallback;
import privacyui.AppPermissionFragment;
import app.privacy.ui.ChangeSetFragment;
import app.privacy.ui.PrivacyLandingFragment;
import app.privacy.ui.PrivacyPolicyFragment;
import privacyui.DataCollectedFragment;
import app.privacy.ui.WebViewFragment;
import app.web.NullChecks;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyIds;
import com.lanrilor.privacy.AWPrivacyLayouts;
import com.lanrilor.privacy.AWPrivacyResultType;
import com.lanrilor.privacy.AWPrivacyStrings;
import com.lanrilor.privacy.AWPrivacyUserOptInStatus;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.PrivacyResult;
import com.lanrilor.privacy.changeNotification.ChangeSet;
import com.lanrilor.privacy.datamodels.AWPrivacyDataModel;

public class AWPrivacyMainActivity extends AppCompatActivity implements AWPrivacyFragmentCallback,
        ExitSetupDialog.ConfirmListener {
    /**
     * A single static reference used for preference flags, consent checks and result delivery.
     */
    private static final PrivacyManager privacyManager = PrivacyManager.instance;

    /**
     * Boxed value read from the intent extra, and unboxed when back presses and the first screen
     * are handled.
     */
    private Boolean previewPolicy;
    /**
     * Both type fields must be non-null by the time state is saved, because onSaveInstanceState
     * calls name() on each.
     */
    private AWPrivacyFragmentsType fragmentsType;
    private AWPrivacyFragmentsType oldFragmentsType;
    /**
     * Replaced wholesale when the intent carries a configuration extra, so this default applies
     * only without one.
     */
    private AWPrivacyConfig config = new AWPrivacyConfig();
    /**
     * One bundle shared by most fragments created here. onCreate fills it, so fragments opened
     * later get the same data.
     */
    Bundle arguments = new Bundle();

    public AWPrivacyMainActivity() {
        previewPolicy = false;
    }

    @Override
    public void onItemClicked(AWPrivacyData privacydata , int reference) {
        // Switching on a null type throws. A type without a case falls through, so nothing is
        // shown.
        switch (privacydata.getFragmentsType()) {
            case PRIVACY_LANDING_FRAGMENT:
                // A PRIVACY_LANDING_FRAGMENT click opens the policy screen and tags it with that
                // enum name, which onBackPressed checks.
                Fragment privacy_fragment = new PrivacyPolicyFragment();
                privacy_fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(
                                AWPrivacyIds.privacy_container , privacy_fragment , AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT.name())
                        .addToBackStack(null).commit();
                fragmentsType = AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT;
                break;
            case PRIVACY_SETTING_FRAGMENT:
                Fragment setting_fragment = new PrivacyLandingFragment();
                setting_fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(AWPrivacyIds.privacy_container , setting_fragment).addToBackStack(null).commit();
                fragmentsType = AWPrivacyFragmentsType.PRIVACY_SETTING_FRAGMENT;
                break;
            case DATA_SHARING_FRAGMENT:
                Fragment sharing_fragment = new DataSharingFragment();
                sharing_fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(AWPrivacyIds.privacy_container , sharing_fragment).addToBackStack(null).commit();
                fragmentsType = AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
                break;
            case DATA_COLLECTED_FRAGMENT:
                Fragment data_collected_fragment = new DataCollectedFragment();
                data_collected_fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(AWPrivacyIds.privacy_container , data_collected_fragment).addToBackStack(null).commit();
                fragmentsType = AWPrivacyFragmentsType.DATA_COLLECTED_FRAGMENT;
                break;
            case APP_PERMISSION_FRAGMENT:
                Fragment data_permission_fragment = new AppPermissionFragment();
                data_permission_fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(AWPrivacyIds.privacy_container , data_permission_fragment).addToBackStack(null).commit();
                fragmentsType = AWPrivacyFragmentsType.APP_PERMISSION_FRAGMENT;
                break;
            case WEBVIEW_FRAGMENT:
                // A null or empty link makes the click a no-op and leaves fragmentsType unchanged.
                if (!TextUtils.isEmpty(privacydata.getUrl())) {
                    Fragment web_view = new WebViewFragment();
                    // The web screen gets its own bundle with just the link and header, not the
                    // shared arguments.
                    Bundle web_args = new Bundle();
                    web_args.putString("url" , privacydata.getUrl());
                    web_args.putString(
                            "Webviewheader" , privacydata.getWebviewHeader());
                    web_view.setArguments(web_args);
                    getSupportFragmentManager().beginTransaction().replace(AWPrivacyIds.privacy_container , web_view).addToBackStack(null).commit();
                    fragmentsType = AWPrivacyFragmentsType.WEBVIEW_FRAGMENT;
                }
                break;
            case DEVICE_MANAGEMENT_FRAGMENT:
                Fragment dm_fragment = new AWPrivacyDeviceManagementFragment();
                dm_fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(
                                AWPrivacyIds.privacy_container , dm_fragment ,
                                AWPrivacyFragmentsType.DEVICE_MANAGEMENT_FRAGMENT.name())
                        .addToBackStack(null).commit();
                fragmentsType = AWPrivacyFragmentsType.DEVICE_MANAGEMENT_FRAGMENT;
                break;
            case DEVICE_MANAGEMENT_DETAILS_FRAGMENT:
                Fragment details_fragment = new DeviceManagementDetailsFragment();
                // Only the title and the category name are passed. The category must be set on the
                // data, or name() throws.
                Bundle args = new Bundle();
                args.putString(
                        "DEVICE_MANAGEMENT_DETAILS_TITLE" ,
                        privacydata.getTitle());
                args.putString(
                        "DEVICE_MANAGEMENT_ITEM_TYPE" ,
                        privacydata.getDeviceManagementItemType().name());
                details_fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(
                                AWPrivacyIds.privacy_container , details_fragment ,
                                AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAILS_FRAGMENT.name())
                        .addToBackStack(null).commit();
                fragmentsType = AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAILS_FRAGMENT;
                // Back from the details screen restores the device-management type. The other
                // cases leave oldFragmentsType untouched.
                oldFragmentsType = AWPrivacyFragmentsType.DEVICE_MANAGEMENT_FRAGMENT;
                break;
        }
    }

    /**
     * Fills in the default notice link only when none is configured, so a caller-supplied link is
     * kept.
     */
    public void setDefaultDataSharingPolicyLink() {
        if (config.getDataSharingPolicyLink() == null) {
            config.setDataSharingPolicyLink("https://www.examplesoft.example/trust-center/#privacy-notices");
        }
    }

    protected void enableEdgeToEdge() {
        androidx.activity.EdgeToEdge.enable(this);
    }

    /**
     * Confirming the exit dialog ends setup with a CANCEL result and UNKNOWN opt-in status before
     * the activity closes.
     */
    @Override
    public void onDialogConfirmed() {
        PrivacyResult result = new PrivacyResult(AWPrivacyResultType.CANCEL , AWPrivacyUserOptInStatus.UNKNOWN);
        privacyManager.deliverResult(result , this);
        finish();
    }

    /**
     * The boolean means acceptance for the policy and change screens and the opt-in answer for the
     * data-sharing screen. fragment_to_pop_up_to is read only in the data-sharing branch.
     */
    @Override
    public void onPrivacyNavigate(
            boolean privacy_accepted_or_datasharing_awnserssuccess ,
            AWPrivacyFragmentsType fragment_type , AWPrivacyFragmentsType fragment_to_pop_up_to) {
        // A policy rejection (false) does nothing here, and the screen stays open.
        if (fragment_type == AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT) {
            if (privacy_accepted_or_datasharing_awnserssuccess) {
                setDefaultDataSharingPolicyLink();
                // The config is saved after the default link is applied, so the stored copy always
                // has a link.
                PrivacyManager.privacySettings.saveConfig(config);
                if (config.getDataSharingShow()) {
                    Fragment sharing_fragment = new DataSharingFragment();
                    sharing_fragment.setArguments(arguments);
                    // Acceptance is recorded before the data-sharing screen opens, so a restart
                    // skips the policy screen.
                    privacyManager.putBoolean("privacyaccpted" , true);
                    getSupportFragmentManager().beginTransaction().replace(AWPrivacyIds.privacy_container , sharing_fragment).addToBackStack(null).commit();
                    fragmentsType = AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
                } else {
                    // With no data-sharing prompt, the flags record opt-out and no prompt shown,
                    // and setup ends with analytics disabled.
                    privacyManager.putBoolean("privacyaccpted" , true);
                    privacyManager.putBoolean("datasharingoptinstatus" , false);
                    privacyManager.putBoolean("datasharingdiapresnted" , false);
                    privacyManager.putBoolean("userconsentrequired" , false);
                    PrivacyResult result = new PrivacyResult(AWPrivacyResultType.SUCCESS ,
                            AWPrivacyUserOptInStatus.DISABLE_ANALYTICS);
                    privacyManager.deliverResult(result , this);
                    finish();
                }
            }
        } else if (fragment_type == AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT) {
            // All four flags are written before the result is delivered, so a later launch sees
            // consent as settled.
            privacyManager.putBoolean("privacyaccpted" , true);
            privacyManager.putBoolean("datasharingoptinstatus" , privacy_accepted_or_datasharing_awnserssuccess);
            privacyManager.putBoolean("datasharingdiapresnted" , true);
            privacyManager.putBoolean("userconsentrequired" , false);
            AWPrivacyResultType resultCode = privacy_accepted_or_datasharing_awnserssuccess ? AWPrivacyResultType.SUCCESS : AWPrivacyResultType.SUCCESS;

            // The answer maps to analytics status: true gives ENABLE_ANALYTICS and false gives
            // DISABLE_ANALYTICS.
            AWPrivacyUserOptInStatus statusCode = privacy_accepted_or_datasharing_awnserssuccess ?
                    AWPrivacyUserOptInStatus.ENABLE_ANALYTICS : AWPrivacyUserOptInStatus.DISABLE_ANALYTICS;

            PrivacyResult result = new PrivacyResult(resultCode , statusCode);
            privacyManager.deliverResult(result , this);

            // When the target is the policy screen, the whole flow closes. Otherwise this class's
            // own back handling pops one screen.
            if (fragment_to_pop_up_to == AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT) {
                finish();
            } else {
                onBackPressed();
            }
        } else if (fragment_type == AWPrivacyFragmentsType.WEBVIEW_FRAGMENT) {
            // Opens the fixed privacy-notice page. The header is a string resource formatted with
            // the provider name.
            Fragment web_view = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString(
                    "url" ,
                    "https://www.examplesoft.example/trust-center/#privacy-notices");
            args.putString("Webviewheader" , getString(
                    AWPrivacyStrings.privacy_notice_title , "Examplesoft"));
            web_view.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(AWPrivacyIds.privacy_container , web_view).addToBackStack(null).commit();
            // The current type is stored so back from the web page restores it.
            oldFragmentsType = fragmentsType;
            fragmentsType = AWPrivacyFragmentsType.WEBVIEW_FRAGMENT;
        } else if (fragment_type == AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAIL_CHANGE_FRAGMENT) {
            if (privacy_accepted_or_datasharing_awnserssuccess) {
                setDefaultDataSharingPolicyLink();
                PrivacyManager.privacySettings.saveConfig(config);
                privacyManager.putBoolean("privacyaccpted" , true);

                AWPrivacyResultType resultCode = AWPrivacyResultType.SUCCESS;

                AWPrivacyUserOptInStatus statusCode = privacyManager.getPrefBoolean("datasharingoptinstatus" , false)
                        ? AWPrivacyUserOptInStatus.ENABLE_ANALYTICS : AWPrivacyUserOptInStatus.DISABLE_ANALYTICS;

                PrivacyResult result = new PrivacyResult(resultCode , statusCode);
                privacyManager.deliverResult(result , this);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In preview mode the tag checks are skipped and back always pops.
        if (previewPolicy) {
            super.onBackPressed();
            fragmentsType = oldFragmentsType;
        } else {
            Fragment fg = (Fragment) NullChecks.checkNotNull(
                    getSupportFragmentManager().findFragmentById(AWPrivacyIds.privacy_container));
            String fg_tag = fg.getTag();
            // The tag set when the policy screen was added identifies it. While consent is still
            // required, back never pops that screen.
            if (AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT.name().equals(fg_tag) &&
                    privacyManager.isUserConsentRequired()) {
                boolean show_dialog = config.getPrivacyRejectShow();
                // When the config disables the dialog, the back press is consumed with no effect.
                if (show_dialog) {
                    ExitSetupDialog.newInstance(
                            getString(AWPrivacyStrings.exit_setup_dialog_title) ,
                            getString(AWPrivacyStrings.exit_setup_dialog_message) ,
                            getString(AWPrivacyStrings.exit_setup_dialog_positive) ,
                            getString(AWPrivacyStrings.exit_setup_dialog_negative)
                    ).show(getSupportFragmentManager() , "exitsetupdialog");
                }
            } else if (AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAIL_CHANGE_FRAGMENT.name().equals(fg_tag)) {
                // The change notification screen is not left with the back key
            } else {
                // The type reverts to oldFragmentsType, which is only one step deep, so repeated
                // backs can leave fragmentsType stale.
                super.onBackPressed();
                fragmentsType = oldFragmentsType;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find the container below.
        setContentView(AWPrivacyLayouts.aw_privacy_main_activity);
        enableEdgeToEdge();

        Intent intent = getIntent();
        ChangeSet changeSet = null;

        if (intent.getExtras() != null) {
            // The configuration extra is read first so the data-model extra below is applied to
            // the config that will be used.
            if (intent.getExtras().containsKey("privacyconfigdata")) {
                config = (AWPrivacyConfig) intent.getExtras()
                        .get("privacyconfigdata");
            }

            if (intent.getExtras().containsKey("PREVIEW_PRIVACY_POLICY")) {
                previewPolicy = (Boolean) intent.getExtras()
                        .get("PREVIEW_PRIVACY_POLICY");
            }

            if (intent.getExtras().containsKey("privacydata")) {
                config.setAwPrivacyDataModel((AWPrivacyDataModel) intent.getExtras()
                        .get("privacydata"));
            }

            if (intent.getExtras().containsKey("CHANGE_SET")) {
                changeSet = (ChangeSet) intent.getExtras()
                        .get("CHANGE_SET");
            }
        }

        // Values of -1 and below keep the system orientation. Others are passed straight to
        // setRequestedOrientation.
        if (config.getPreferredScreenOrientation() > -1) {
            setRequestedOrientation(config.getPreferredScreenOrientation());
        }

        // The shared arguments are built only after all extras are read, so fragments see the
        // final config and preview flag.
        arguments.putParcelable("privacydata" ,
                config.getAwPrivacyDataModel());
        arguments.putParcelable("privacyconfigdata" , config);
        arguments.putBoolean("PREVIEW_PRIVACY_POLICY" , previewPolicy);
        if (null != changeSet) {
            arguments.putParcelable("CHANGE_SET" , changeSet);
        }

        Fragment firstfragment;
        // Without the container no screen is added, and both type fields remain null.
        if (findViewById(AWPrivacyIds.privacy_container) != null) {
            // After recreation the fragment manager restores the fragments itself, so only the two
            // types are read back. Returning here avoids stacking a second first screen.
            if (savedInstanceState != null) {
                fragmentsType = AWPrivacyFragmentsType.valueOf(savedInstanceState.getString("fragment_type"));
                oldFragmentsType = AWPrivacyFragmentsType.valueOf(
                        savedInstanceState.getString("old_fragment_type"));
                return;
            }
            // Priority order is preview, then unaccepted consent, then a pending change set, then
            // the data-sharing prompt, and otherwise the settings screen.
            if (previewPolicy) {
                firstfragment = new PrivacyLandingFragment();
                firstfragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(AWPrivacyIds.privacy_container , firstfragment).commit();
                fragmentsType = AWPrivacyFragmentsType.PRIVACY_SETTING_FRAGMENT;
                oldFragmentsType = fragmentsType;
            } else if (privacyManager.isUserConsentRequired() &&
                    !privacyManager.getPrefBoolean("privacyaccpted" , false)) {
                firstfragment = new PrivacyPolicyFragment();
                firstfragment.setArguments(arguments);
                // Added with the enum-name tag and on the back stack, so onBackPressed can
                // recognise it and hold the user there.
                getSupportFragmentManager().beginTransaction().add(
                                AWPrivacyIds.privacy_container , firstfragment ,
                                AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT.name())
                        .addToBackStack(null).commit();
                fragmentsType = AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT;
                oldFragmentsType = fragmentsType;
            } else if (changeSet != null) {
                firstfragment = new ChangeSetFragment();
                firstfragment.setArguments(arguments);
                // The change-notification tag makes onBackPressed ignore the back key on this
                // screen.
                getSupportFragmentManager().beginTransaction().add(
                                AWPrivacyIds.privacy_container , firstfragment ,
                                AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAIL_CHANGE_FRAGMENT.name())
                        .addToBackStack(null).commit();
                fragmentsType =AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAIL_CHANGE_FRAGMENT;
                oldFragmentsType = fragmentsType;
            } else if (privacyManager.isUserConsentRequired() &&
                    privacyManager.getPrefBoolean("privacyaccpted" , false) && config.getDataSharingShow()) {
                firstfragment = new DataSharingFragment();
                firstfragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(AWPrivacyIds.privacy_container , firstfragment).commit();
                fragmentsType = AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
                oldFragmentsType = fragmentsType;
            } else {
                firstfragment = new PrivacyLandingFragment();
                firstfragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(AWPrivacyIds.privacy_container , firstfragment).commit();
                fragmentsType = AWPrivacyFragmentsType.PRIVACY_SETTING_FRAGMENT;
                oldFragmentsType = fragmentsType;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These names are read back with valueOf in onCreate. A null type here throws.
        outState.putString("fragment_type" , fragmentsType.name());
        outState.putString("old_fragment_type" , oldFragmentsType.name());
    }
}
