/*
 * Runs a two-step passcode entry. The user types the passcode in the first field and advances with
 * the action view or the keyboard action. The ViewSwitcher then shows the confirm field, and a
 * second advance sends both values as char arrays to the host's setPasscode. A result of 10 leaves
 * progress showing. Any other result clears both fields, returns to the first field and shows the
 * host's error text as its hint. The host must be a ReadyCheck that also implements
 * PasscodeCallbacks, and the fields are wired only when it reports the app ready.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.view.ViewCompat;

import com.lanrilor.core.SdkResources;
import keyguard.KeyGuard;
import com.lanrilor.login.ui.callbacks.PasscodeCallbacks;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import app.util.Logger2;
import app.enrollment.EnrollmentBaseFragment;
import app.splash.ReadyCheck;

public class SDKSetPasscodeFragment extends EnrollmentBaseFragment implements View.OnClickListener, AWInputField.NextActionListener {
    private final static String TAG = "SDKSetPasscodeFragment";
    /**
     * Set from the host activity in onAttach. Used for the input mode, for submitting and for
     * error text.
     */
    PasscodeCallbacks passcodeCallbacks;
    AWInputField passcodeField;
    AWInputField confirmField;
    private ViewSwitcher switcher;
    /**
     * Set directly by newInstance rather than through arguments. setRetainInstance keeps the same
     * object, and so these values, across activity recreation.
     */
    private boolean showFooter;
    private boolean createMode;

    /**
     * Both watchers are built with this fragment and attached to the fields in initViews.
     */
    private TextWatcher confirmWatcher = new ConfirmPasscodeWatcher(this);
    private TextWatcher firstWatcher = new FirstPasscodeWatcher(this);

    public static SDKSetPasscodeFragment newInstance(boolean createMode, boolean shouldShowFooter)
    {
        SDKSetPasscodeFragment fragment = new SDKSetPasscodeFragment();
        fragment.showFooter = shouldShowFooter;
        fragment.createMode = createMode;
        return fragment;
    }

    /**
     * Wires nextAction, an inherited field, and both input fields. It must run before advance or
     * showError, which use these references and the switcher.
     */
    private void initViews(View view)
    {
        nextAction = view.findViewById(SdkResources.id.awsdk_action_view);
        nextAction.setOnClickListener(this);
        passcodeField = view.findViewById(SdkResources.id.awsdk_first);
        passcodeField.setHint(getString(SdkResources.string.awsdk_create_passcode));
        passcodeField.setContentDescription(getString(SdkResources.string.awsdk_create_passcode));
        passcodeField.setMaxLength(513);
        ViewCompat.setImportantForAutofill(passcodeField, View.IMPORTANT_FOR_AUTOFILL_NO);

        confirmField = view.findViewById(SdkResources.id.awsdk_second);
        // Clears the confirm field's margins. The cast assumes a FrameLayout parent, which a
        // ViewSwitcher is.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) confirmField.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        confirmField.setLayoutParams(params);
        confirmField.setHint(getString(SdkResources.string.awsdk_confirm_passcode));
        confirmField.setContentDescription(getString(SdkResources.string.awsdk_confirm_passcode));
        ViewCompat.setImportantForAutofill(confirmField, View.IMPORTANT_FOR_AUTOFILL_NO);
        confirmField.setMaxLength(513);
        switcher = view.findViewById(SdkResources.id.awsdk_switcher);

        // 1: numeric passcode, 2: alphanumeric passcode
        int passcodeMode = passcodeCallbacks.getPasscodeMode();
        // Any mode other than 1 or 2 leaves both fields in the input mode they already have.
        if (passcodeMode == 1)
        {
            passcodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
            confirmField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
        }
        else if (passcodeMode == 2)
        {
            passcodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);
            confirmField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);
        }
        passcodeField.addTextChangedListener(firstWatcher);
        // Keyboard editor actions on either field reach onNextAction, which leads to advance just
        // as a click on nextAction does.
        passcodeField.setOnEditorActionListener(new AWInputField.NextActionEditorListener(this, nextAction));
        confirmField.addTextChangedListener(confirmWatcher);
        confirmField.setOnEditorActionListener(new AWInputField.NextActionEditorListener(this, nextAction));
    }

    /**
     * Acts on whichever field the switcher is showing. The first field moves on to the confirm
     * step, and the confirm field submits. With any other view showing, nothing happens.
     */
    private void advance()
    {
        if (switcher.getCurrentView() == passcodeField)
        {
            switcher.showNext();
            // The action view is hidden on entering the confirm step, and the confirm field gets
            // focus and its hint.
            nextAction.setVisibility(View.INVISIBLE);
            AWInputField workingField = confirmField;

            workingField.setHint(getString(SdkResources.string.awsdk_confirm_passcode));
            workingField.requestFocus();
        }
        else if (switcher.getCurrentView() == confirmField)
        {
            int response = submitPasscode();
            // a response of 10 leaves the progress indicator running
            if (response == 10)
            {
                nextAction.showProgress(true);
            }
            else
            {
                // The error text is fetched for the returned code before the fields are cleared
                // and the switcher goes back.
                String error = passcodeCallbacks.getPasscodeErrorMessage(response);
                passcodeField.getEditText().setText(null);
                confirmField.getEditText().setText(null);
                nextAction.showProgress(false);
                nextAction.setVisibility(View.INVISIBLE);
                // After showPrevious the current view is passcodeField, so the error hint lands on
                // the first field, which then takes focus.
                switcher.showPrevious();
                AWInputField workingField = (AWInputField) switcher.getCurrentView();
                workingField.setHint(error);

                workingField = passcodeField;
                workingField.requestFocus();
            }

        }

    }

    /**
     * Reads both fields and converts each through KeyGuard.storeEditable. Returns the host's
     * result code, which advance interprets.
     */
    private int submitPasscode() {
        Logger2.d(TAG, "SITHSetting new passcode");
        Editable passcode = passcodeField.getText();
        char[] chars = KeyGuard.storeEditable(passcode, Integer.valueOf(101));
        char[] confirmChars = KeyGuard.storeEditable(confirmField.getText(), 101);

        return passcodeCallbacks.setPasscode(chars, confirmChars);
    }

    @Override
    public void onNextAction(TextView v) {
        advance();
    }

    /**
     * Called from outside to report an error. It returns to the first field if the confirm field
     * is showing, puts the message in that field's hint, hides and stops the action view and
     * resets its label to next. Unlike a failed submit, it leaves the typed text in place.
     */
    public void showError(String message)
    {
        if (switcher.getCurrentView() == confirmField)
        {
            switcher.showPrevious();
        }

        AWInputField workingField = (AWInputField) switcher.getCurrentView();
        workingField.setHint(message);
        nextAction.setVisibility(View.INVISIBLE);
        nextAction.showProgress(false);
        nextAction.setAction(getString(SdkResources.string.awsdk_next));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Hosts that are neither type throw IllegalArgumentException. A ReadyCheck is cast
        // as well, so it must also implement PasscodeCallbacks or the cast throws
        // ClassCastException.
        if (activity instanceof ReadyCheck || activity instanceof PasscodeCallbacks)
        {
            this.passcodeCallbacks = (PasscodeCallbacks) activity;
        }
        else
        {
            throw new IllegalArgumentException();
        }

    }

    @Override
    public void onClick(View v) {
        advance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with showFooter, createMode and the watchers, across activity
        // recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(SdkResources.layout.awsdk_login_fragment_set_passcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.d(TAG, "SITHCreate passcode fragment shown");
        // The host must be a ReadyCheck. Fields and listeners are wired only when it
        // reports the app as ready.
        ReadyCheck activity = (ReadyCheck) getActivity();
        if (activity.isAppReady())
        {
            initViews(view);
        }

        // The footer's visibility follows the showFooter flag given to newInstance.
        if (!showFooter)
        {
            view.findViewById(SdkResources.id.shared_passcode_footer).setVisibility(View.GONE);
        }
        else
        {
            view.findViewById(SdkResources.id.shared_passcode_footer).setVisibility(View.VISIBLE);
        }
        // passcodeField stays null when the app was not ready and initViews did not run. Otherwise
        // focus goes to the field's parent.
        if (passcodeField != null)
        {
            ((View)passcodeField.getParent()).requestFocus();
        }
    }
}
