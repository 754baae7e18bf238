/*
 * Shows the data-sharing consent screen from a parcelled privacy config passed in the fragment
 * arguments, and reports the user's choice to the hosting activity, which must implement the
 * privacy callback. onCreateView reads the arguments, then bindViews fills the texts, wires the
 * accept and exit buttons, themes them and installs the toolbar. Accepting, confirming the exit
 * dialog and tapping the description link all go through the same onPrivacyNavigate callback, with
 * the first argument true only for acceptance. In preview mode, accepting or exiting names this
 * screen as the previous page instead of the landing screen.
 */
package com.lanrilor.privacy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.privacy.ui.AWPrivacyFragmentCallback;
import web.WebLauncher;
import app.web.WindowInsetsPadding;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyIds;
import com.lanrilor.privacy.AWPrivacyLayouts;
import com.lanrilor.privacy.AWPrivacyStrings;

public class DataSharingFragment extends Fragment implements ExitSetupDialog.ConfirmListener {

    /**
     * Set from the host activity in onAttach and used by every navigation path in this fragment.
     */
    private AWPrivacyFragmentCallback listener;
    private View rootView;
    private AWPrivacyConfig config = null;
    /**
     * Read from the arguments in onCreateView; when true, accept and exit report this screen, not
     * the landing screen, as the previous page.
     */
    private Boolean previewMode = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the activity does not implement the callback.
        listener = (AWPrivacyFragmentCallback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AWPrivacyLayouts.data_sharing_fragment, container, false);
        // Arguments must be set and must hold the config, because bindViews dereferences config
        // without a null check.
        config = getArguments().getParcelable("privacyconfigdata");
        previewMode = getArguments().getBoolean("PREVIEW_PRIVACY_POLICY");
        bindViews();
        // Needed so onOptionsItemSelected receives taps on the toolbar's home button.
        setHasOptionsMenu(true);
        return rootView;
    }

    private void bindViews() {
        // A configured description replaces the default; otherwise the formatted default string is
        // turned into a tappable link.
        if (config.getDataSharingDescription() != null && !TextUtils.isEmpty(config.getDataSharingDescription())) {
            ((TextView) rootView.findViewById(AWPrivacyIds.data_sharing_description)).setText(config.getDataSharingDescription());
        } else {
            TextView textView = rootView.findViewById(AWPrivacyIds.data_sharing_description);
            // If the formatted text has no "Trust Center." after its first character,
            // createClickableText returns null and the view keeps the text from the layout.
            SpannableString text = createClickableText(getString(AWPrivacyStrings.data_sharing_description, "ExampleCo", "Trust Center."));
            if (text != null) {
                textView.setText(text);
                // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (config.getDataSharingTitle() != null && !TextUtils.isEmpty(config.getDataSharingTitle()))
            ((TextView) rootView.findViewById(AWPrivacyIds.data_sharing_title)).setText(config.getDataSharingTitle());

        AppCompatButton mDataSharingAcceptBtn = rootView.findViewById(AWPrivacyIds.data_sharing_accept_button);
        mDataSharingAcceptBtn.setOnClickListener(this::onDataSharingClicked);

        String data;
        // With no navigation path the plain exit message is used; otherwise the path is joined to
        // this screen's title, so a path "Settings" becomes "Settings->" followed by the title.
        if (config.getDataSharingNavigation() == null || TextUtils.isEmpty(config.getDataSharingNavigation())) {

            data = getString(AWPrivacyStrings.exit_setup_message);
        } else {

            data = getString(
                    AWPrivacyStrings.exit_setup_message_with_navigation,
                    config.getDataSharingNavigation() + "->" + getString(AWPrivacyStrings.data_sharing_title)
            );
        }

        // The dialog is built once per bindViews and reused on every tap of the exit button.
        ExitSetupDialog exitSetupDialog = ExitSetupDialog.newInstance(
                getString(AWPrivacyStrings.exit_setup_title),
                data,
                getString(AWPrivacyStrings.exit_setup_positive_button),
                getString(AWPrivacyStrings.exit_setup_negative_button)
        );
        // The target fragment is how ExitSetupDialog finds this fragment to call
        // onDialogConfirmed.
        exitSetupDialog.setTargetFragment(this, 0);

        Button mExitSetupBtn = rootView.findViewById(AWPrivacyIds.exit_setup_button);
        mExitSetupBtn.setOnClickListener(v -> showExitSetupDialog(exitSetupDialog, v));
        // One theme color serves as the accept button's background and the exit button's text
        // color.
        if (config.getTheme() != null && config.getTheme().getButtonBackgroundColor() != null) {
            int color = config.getTheme().getButtonBackgroundColor();
            mDataSharingAcceptBtn.setBackgroundColor(color);
            mExitSetupBtn.setTextColor(color);
        }
        Toolbar toolbar = rootView.findViewById(AWPrivacyIds.toolbar);
        toolbar.setTitle(getString(AWPrivacyStrings.data_sharing_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WindowInsetsPadding.INSTANCE.addTopInsetPadding(toolbar);
        LinearLayout mBottomLayout = rootView.findViewById(AWPrivacyIds.bottom_layout);
        if (mBottomLayout != null)
            WindowInsetsPadding.INSTANCE.addBottomInsetPadding(mBottomLayout);
    }

    /**
     * Acceptance is the only path that passes true, with this screen as the next page.
     */
    private void onDataSharingClicked(View view) {
        AWPrivacyFragmentsType nextPage = AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
        AWPrivacyFragmentsType previousPage = (!previewMode) ? AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT :
                AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
        listener.onPrivacyNavigate(true, nextPage, previousPage);
    }

    private void showExitSetupDialog(DialogFragment dialog, View v) {
        // The isAdded check means a second tap while the dialog is showing neither launches
        // WebLauncher nor shows it again.
        if (!dialog.isAdded()) {
            WebLauncher.INSTANCE.launch(requireContext());
            dialog.show(getFragmentManager(), "datasharingdialog");
        }
    }

    // Turns the text from "Trust Center." to the end into an underlined link to the web view page
    public SpannableString createClickableText(String title) {
        try {
            final SpannableString spannableResult = new SpannableString(title);
            // The span runs from the match to the end of the string; a match at index 0 or no
            // match (-1) skips the span and yields null.
            int startStringIndex = title.indexOf("Trust Center.");
            if (startStringIndex > 0) {
                spannableResult.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The link opens the web view page, passing false and this screen as the
                        // page to return to.
                        listener.onPrivacyNavigate(false, AWPrivacyFragmentsType.WEBVIEW_FRAGMENT, AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }
                }, startStringIndex, title.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableResult;
            }
        } catch (Exception ignored) {

        }
        // Reached when the phrase is missing or at index 0, or when any exception was swallowed
        // above.
        return null;
    }

    @Override
    public void onDialogConfirmed() {
        AWPrivacyFragmentsType nextPage = AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
        // Same pages as acceptance, but the first argument is false.
        AWPrivacyFragmentsType previousPage = (!previewMode) ? AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT :
                AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
        listener.onPrivacyNavigate(false, nextPage, previousPage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null)
                getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
