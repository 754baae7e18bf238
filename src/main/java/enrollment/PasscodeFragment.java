package enrollment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.core.SdkResources;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

import app.enrollment.EnrollmentBaseFragment;
import keyguard.KeyGuard;
import passcode.PasscodeCallback;
import passcode.PasscodeHost;

/**
 * Sets a new passcode on the passcode screen (SDKPasscodeActivity): the passcode is checked
 * against the policy first, then entered again and handed to the host to change.
 */
public class PasscodeFragment extends EnrollmentBaseFragment implements PasscodeCallback, View.OnClickListener {

    private PasscodeHost host;
    private AWInputField passcodeField;
    private AWInputField confirmField;
    private boolean showFooter;

    public static PasscodeFragment newInstance(boolean passcodeRequired, boolean secureMode) {
        PasscodeFragment fragment = new PasscodeFragment();
        fragment.showFooter = secureMode;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (PasscodeHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(SdkResources.layout.awsdk_login_fragment_set_passcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextAction = view.findViewById(SdkResources.id.awsdk_action_view);
        nextAction.setOnClickListener(this);
        passcodeField = view.findViewById(SdkResources.id.awsdk_first);
        confirmField = view.findViewById(SdkResources.id.awsdk_second);
        passcodeField.setHint(getString(SdkResources.string.awsdk_create_passcode));
        confirmField.setHint(getString(SdkResources.string.awsdk_confirm_passcode));
        passcodeField.setMaxLength(host.getMaxPasscodeLength());
        confirmField.setMaxLength(host.getMaxPasscodeLength());
        if (host.getPasscodeType() == 1) {
            passcodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
            confirmField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
        } else if (host.getPasscodeType() == 2) {
            passcodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);
            confirmField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);
        }
        confirmField.setVisibility(View.GONE);
        view.findViewById(SdkResources.id.shared_passcode_footer).setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Integer key = 101;
        char[] passcode = KeyGuard.storeChars(KeyGuard.storeEditable(passcodeField.getText(), key), key);
        if (confirmField.getVisibility() != View.VISIBLE) {
            host.submitPasscode(passcode, this);
        } else {
            nextAction.showProgress(true);
            host.changePasscode(passcode,
                    KeyGuard.storeChars(KeyGuard.storeEditable(confirmField.getText(), key), key), this);
        }
    }

    @Override
    public void onPasscodeResult(int result, String message) {
        if (message != null) {
            showError(message);
        } else if (confirmField.getVisibility() != View.VISIBLE) {
            passcodeField.setVisibility(View.GONE);
            confirmField.setVisibility(View.VISIBLE);
            confirmField.requestFocus();
        }
    }

    /** Goes back to the first field with the message as its hint. */
    public void showError(String message) {
        passcodeField.setText(null);
        confirmField.setText(null);
        confirmField.setVisibility(View.GONE);
        passcodeField.setVisibility(View.VISIBLE);
        passcodeField.setHint(message);
        passcodeField.requestFocus();
        nextAction.showProgress(false);
    }
}
