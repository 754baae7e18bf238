/*
 * Shows the data sharing screen of the privacy flow, filled from an AWPrivacyConfig and a preview
 * flag read from the fragment arguments. setupViews fills the text, title, buttons and toolbar,
 * and builds a confirmation dialog whose target is this fragment. The confirm path ends in
 * onConfirmed, which asks the host activity, cast to AWPrivacyFragmentCallback in onAttach, to
 * switch screens. setupViews reads the config without a null check, so the arguments must carry it
 * under "privacyconfigdata".
 */
package com.lanrilor.privacy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.PrivacyResources;

public class AWPrivacyDataSharingFragment extends Fragment
        implements AWPrivacyDialogFragment.ConfirmationListener
{
    private static final String DIALOG_TAG = "datasharingdialog";
    private View mView;
    private AppCompatButton acceptButton;
    private Button laterButton;

    /**
     * Rebuilt in setupViews each time the view is created, so it always reflects the current
     * config strings.
     */
    DialogFragment dialog;
    AWPrivacyFragmentCallback callback;
    private AWPrivacyConfig config = null;
    /**
     * Boxed flag, false until onCreateView reads it from the arguments.
     */
    Boolean previewMode = false;

    @Override
    public void onConfirmed()
    {
        AWPrivacyFragmentsType backFragmentType = AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
        AWPrivacyFragmentsType currentFragmentType = AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;

        // In preview mode both types stay DATA_SHARING_FRAGMENT; otherwise the screen to show
        // becomes PRIVACY_LANDING_FRAGMENT, with data sharing as the back type.
        if (previewMode == false)
        {
            currentFragmentType = AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT;
        }

        callback.showFragment(false, backFragmentType, currentFragmentType);
    }

    @Override
    public void onCancelled()
    {
        // NO op
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The cast throws ClassCastException at attach if the host activity does not implement
        // AWPrivacyFragmentCallback.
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
        mView = inflater.inflate(PrivacyResources.LayoutRes.gdpr_datasharing_fragment, container, false);
        config = getArguments().getParcelable("privacyconfigdata");
        // A missing preview key reads as false.
        previewMode = getArguments().getBoolean("PREVIEW_PRIVACY_POLICY");
        setupViews();

        setHasOptionsMenu(true);

        return mView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar's up arrow is handled as the activity's back press.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void setupViews()
    {
        // When the config gives no description, the description view is left as inflated and a
        // privacy link text is set instead.
        if (config.getDataSharingDescription() != null && !TextUtils.isEmpty(config.getDataSharingDescription()))
        {
            TextView dataSharingText = (TextView) mView.findViewById(PrivacyResources.IdRes.gdpr_datasharing_text);
            dataSharingText.setText(config.getDataSharingDescription());
        }
        else
        {
            TextView privacyLink = (TextView) mView.findViewById(PrivacyResources.IdRes.gdpr_datasharing_privacy_link);
            String link =  "https://www.company.example/help/privacy.html";
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(link);
            // The span runs from 0 to the string's length, so the whole text acts as a single link
            // handled by PrivacyLinkSpan.
            spannable.setSpan(new PrivacyLinkSpan(this), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyLink.setText(spannable);
        }

        if (config.getDataSharingTitle() != null && !TextUtils.isEmpty(config.getDataSharingTitle()))
        {
            TextView dataSharingTitle = (TextView) mView.findViewById(PrivacyResources.IdRes.gdpr_datasharing_text_title);
            dataSharingTitle.setText(config.getDataSharingTitle());
        }

        acceptButton = (AppCompatButton) mView.findViewById(PrivacyResources.IdRes.gdpr_datasharing_accept_button);
        acceptButton.setOnClickListener(new DataSharingAcceptListener(this));

        // Example: with navigation text N, the dynamic message is built from N, then "->", then
        // the data sharing label.
        String message = getString(PrivacyResources.StringRes2.gdpr_sure_txt);
        if (config.getDataSharingNavigation() != null && !TextUtils.isEmpty(config.getDataSharingNavigation()))
        {
            message = getString(PrivacyResources.StringRes2.gdpr_sure_txt_dynamic, config.getDataSharingNavigation() + "->" + getString(PrivacyResources.StringRes2.gdpr_data_sharing));
        }

        // The positive button is labeled with the don't-send string and the negative with the
        // cancel string.
        dialog = AWPrivacyDialogFragment.newInstance(
                getString(PrivacyResources.StringRes2.gdpr_sure),
                message,
                getString(PrivacyResources.StringRes2.gdpr_datasharing_dialog_dontsend),
                getString(PrivacyResources.StringRes2.gdpr_datasharing_dialog_cancel)
        );

        // Makes this fragment the dialog's target, so code holding the dialog can reach it through
        // getTargetFragment.
        dialog.setTargetFragment(this, 0);
        laterButton = (Button) mView.findViewById(PrivacyResources.IdRes.gdpr_datasharing_later_button);
        laterButton.setOnClickListener(new DataSharingLaterListener(this));

        if (config.getTheme() != null)
        {
            if (config.getTheme().getButtonBackgroundColor() != null)
            {
                // One theme color serves as the accept button's background and the later button's
                // text color.
                int buttonColor = config.getTheme().getButtonBackgroundColor();
                acceptButton.setBackgroundColor(buttonColor);
                laterButton.setTextColor(buttonColor);
            }
        }

        // The layout's toolbar becomes the support action bar with up enabled, and the up press is
        // handled in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) mView.findViewById(PrivacyResources.IdRes.gdpr_privacy_toolbar);
        toolbar.setTitle(getString(PrivacyResources.StringRes2.gdpr_data_sharing));

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

}
