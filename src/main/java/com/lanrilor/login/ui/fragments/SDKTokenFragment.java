/*
 * Shows a token login screen. On submit the typed token becomes a char array. An empty token is
 * reported through TokenCallbacks.showInputError. Otherwise the token goes into UserCredentials
 * with an empty user name and is queued as an AuthTask request on a TaskQueue. The queue reports
 * back through onSuccess or onFailed, so it must exist before submit runs. For invalid-token
 * failures, onFailed uses the queue's attempt counts to choose between max-attempts, last-attempt
 * and remaining-count messages. The host activity must implement TokenCallbacks.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.view.ViewCompat;

import com.lanrilor.core.SdkResources;
import com.lanrilor.crypto.codec.CharConverter;
import com.lanrilor.login.UserCredentials;
import com.lanrilor.login.ui.callbacks.TokenCallbacks;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AuthTask;
import com.lanrilor.sdk.context.awsdkcontext.tasks.TaskQueue;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.util.CharArrayUtils;
import app.util.Logger2;

/**
 * Login screen for token authentication
 */

public class SDKTokenFragment extends SDKBaseAuthenticationFragment implements AuthTask.Callback
{
    private final String TAG = SDKTokenFragment.class.getSimpleName();
    /**
     * Argument key for whether the switch button is hidden.
     */
    private static final String KEY_TOKEN_ONLY = "token_only";

    private AWInputField tokenField;
    private TaskQueue taskQueue;

    private Button switchButton;
    private TokenCallbacks tokenCallbacks;

    /**
     * Inputs are disabled before submit runs, so the field and switch button stay inactive while
     * the request is pending.
     */
    private View.OnClickListener submitClickListener = v -> {
        disableInputs();
        submit();
    };

    /**
     * The switch button acts as a back press on the host activity.
     */
    private View.OnClickListener backClickListener = v -> getActivity().onBackPressed();

    /**
     * Creates an instance of this fragment
     *
     * @param shouldHideSelect flag whether this fragment is used for token-only authentication
     * @return an instance of this fragment
     */
    public static SDKTokenFragment newInstance(boolean shouldHideSelect)
    {
        SDKTokenFragment fragment = new SDKTokenFragment();
        // The bundle is sized for its single boolean entry.
        Bundle bundle = new Bundle(1);
        bundle.putBoolean(KEY_TOKEN_ONLY, shouldHideSelect);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void disableInputs()
    {
        // Moves focus off the token field, through the action view and then the field's parent,
        // before the field is disabled.
        actionView.requestFocus();
        ((View)tokenField.getParent()).requestFocus();
        tokenField.setEnabled(false);
        switchButton.setEnabled(false);
    }

    @Override
    protected void enableInputs()
    {
        tokenField.setEnabled(true);
        switchButton.setEnabled(true);
        tokenField.getEditText().requestFocus();
    }

    @Override
    protected void submit()
    {
        // The token is read as a char array rather than a String.
        char[] tokenChars = CharConverter.toCharArray(tokenField.getEditText().getText(), 101);
        if (CharArrayUtils.isEmpty(tokenChars))
        {
            tokenCallbacks.showInputError(getActivity().getString(SdkResources.string.awsdk_token_empty));
            return;
        }

        Logger2.i(TAG, "Adding token validation task to queue");
        actionView.showProgress(true);

        // Credentials carry an empty user name with the token chars, and the request is sent with
        // code 3.
        AuthTask.Request request = new AuthTask.Request(new UserCredentials("", tokenChars), 3);
        taskQueue.enqueue(request);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement TokenCallbacks.
        tokenCallbacks = (TokenCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation. onViewCreated still builds a new
        // TaskQueue each time the view is created.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(SdkResources.layout.awsdk_login_fragment_token_login, container, false);
    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        super.onFailed(exception);

        if (isActive())
        {
            actionView.showProgress(false);
            tokenField.getEditText().setText("");
            Logger2.d(TAG, "SITHToken authentication failed");

            // For an invalid-token status with a positive limit, the message depends on the
            // attempts left. With a limit of 5, a count of 3 leaves 2 and shows the
            // remaining-count message. A count of 4 reports the last attempt, and a count of 5 or
            // more reports the limit reached. A limit of 0 or less falls through to the generic
            // message.
            if (exception.getStatus() == SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_TOKEN)
            {
                int taskCount = taskQueue.getAttemptCounts().first;
                int maxCount = taskQueue.getAttemptCounts().second;
                if (maxCount > 0)
                {
                    if (taskCount >= maxCount)
                    {
                        tokenCallbacks.onMaxAttemptsReached();
                    }
                    else if (maxCount - taskCount == 1)
                    {
                        tokenCallbacks.onLastAttemptRemaining();
                    }
                    else
                    {
                        int remainingAttempts = maxCount - taskCount;
                        tokenCallbacks.showError(getString(SdkResources.string.awsdk_message_invalid_token_attempt, remainingAttempts));
                    }
                    // Returning here keeps the generic error below from also being shown.
                    return;
                }
            }
            // Reached for any other status, and for an invalid token when the queue reports no
            // positive limit.
            tokenCallbacks.showError(getErrorMessage(exception.getStatus()));
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data)
    {
        // The request code and result data are ignored, and only the host is notified.
        tokenCallbacks.onTokenValidated();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //Check if user passed a bundle on creating this fragment
        Bundle b = getArguments();

        // Without arguments the switch button stays visible.
        boolean shouldHideSelect = (b != null) ? b.getBoolean(KEY_TOKEN_ONLY) : false;

        actionView = view.findViewById(SdkResources.id.awsdk_action_view);
        actionView.setOnClickListener(submitClickListener);
        tokenField = view.findViewById(SdkResources.id.awsdk_first);
        tokenField.setHint(getString(SdkResources.string.awsdk_auth_token_ssp));
        tokenField.setContentDescription(getString(SdkResources.string.awsdk_auth_token_ssp));
        tokenField.setMaxLength(513);
        tokenField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_TEXT);
        tokenField.addTextChangedListener(new AWEmptyTextWatcher(actionView, tokenField));
        tokenField.setOnEditorActionListener(new AWInputField.NextActionEditorListener(this, actionView));
        ViewCompat.setImportantForAutofill(tokenField, View.IMPORTANT_FOR_AUTOFILL_NO);
        switchButton = view.findViewById(SdkResources.id.awsdk_user_pass);
        switchButton.setOnClickListener(backClickListener);
        // The queue is created with this fragment as its callback, replacing any queue from an
        // earlier view.
        taskQueue = new TaskQueue(this);

        if (shouldHideSelect)
        {
            switchButton.setVisibility(View.GONE);
        }

        tokenField.requestFocus();
    }
}
