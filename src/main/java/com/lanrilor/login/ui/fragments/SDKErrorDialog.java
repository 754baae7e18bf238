/*
 * Builds an error AlertDialog with a title, a message and up to three buttons. The constructors
 * fill the fields, and onCreateDialog turns them into buttons. Each button runs either the
 * caller's listener or a default action: dismiss and maybe finish the activity, call retry, or
 * call skip on the RetryCallbacks given to setView. Only the title, message, skip flag and button
 * labels go into the saved bundle. The cancel-finish flag, the click listeners and the callback
 * are held in fields alone.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanrilor.core.SdkResources;
import com.lanrilor.login.ui.callbacks.RetryCallbacks;

public class SDKErrorDialog extends DialogFragment
{
    /**
     * Bundle keys used by onSaveInstanceState to write the text, labels and skip flag, and by
     * onCreateDialog to read them back. The values are plain strings, not resource IDs.
     */
    private static final String KEY_TITLE_RESOURCE_ID = "title";
    private static final String KEY_SKIP = "skip";
    private static final String KEY_MESSAGE_RESOURCE_ID = "MessageResourceId";
    private static final String POSITIVE_BUTTON_LABEL_KEY = "PositiveButtonLabel";
    private static final String NEGATIVE_BUTTON_LABEL_KEY = "NegativeButtonLabel";

    private String message;
    private String title;
    private String positiveBtnLabel;
    private String negativeBtnLabel;
    /**
     * Read only by the default negative button. When a negative listener is supplied, this flag
     * has no effect.
     */
    private boolean shouldFinishActivityOnCancel;
    private DialogInterface.OnClickListener positiveBtnClickListener;
    /**
     * When true, onCreateDialog adds a neutral skip button that dismisses and then calls skip on
     * mView.
     */
    private boolean skipFlag;
    private DialogInterface.OnClickListener negativeBtnClickListener;
    /**
     * Receiver for the default retry and skip buttons. While it is null, those buttons only
     * dismiss the dialog.
     */
    private RetryCallbacks mView = null;

    /**
     * @param title Header to display to the user on error
     * @param message String message to display to the user on error
     * @param tryAgainListener Reference of DialogInterface.OnClickListener to intercept onClick events for TryAgain button in the dialog
     */
    public SDKErrorDialog(String title, String message, DialogInterface.OnClickListener tryAgainListener) {
        this.title = title;
        this.message = message;
        this.positiveBtnClickListener = tryAgainListener;
    }

    /**
     * A null listener makes its button use the default handler and default label, and the label
     * passed here is then ignored. A non-null listener with an empty label falls back to the
     * dismiss or retry string.
     */
    public SDKErrorDialog(String title, String message, DialogInterface.OnClickListener positiveBtnClickListener, String positiveBtnLabel,
                          DialogInterface.OnClickListener negativeBtnClickListener, String negativeBtnLabel) {
        this.title = title;
        this.message = message;
        this.negativeBtnClickListener = negativeBtnClickListener;
        this.negativeBtnLabel = negativeBtnLabel;
        this.positiveBtnClickListener = positiveBtnClickListener;
        this.positiveBtnLabel = positiveBtnLabel;
    }

    /**
     * Used when the framework recreates the fragment. The text fields then come only from the
     * saved bundle.
     */
    public SDKErrorDialog() {
        super();
    }

    /**
     * The reference lives only in this field and is not put in the saved bundle.
     */
    public void setView(RetryCallbacks mView) {
        this.mView = mView;
    }

    /**
     * @param title Header to display to the user on error
     * @param message String message to display to the user on error
     * @param shouldFinishActivityOnCancel Handles the disposition of the Activity when the dismiss button is pressed
     */
    public SDKErrorDialog(String title, String message, boolean shouldFinishActivityOnCancel) {
        this.title = title;
        this.message = message;
        this.shouldFinishActivityOnCancel = shouldFinishActivityOnCancel;
    }

    /**
     * @param title Header to display to the user on error
     * @param message String message to display to the user on error
     * @param shouldFinishActivityOnCancel Handles the disposition of the Activity when the dismiss button is pressed
     * @param isSkipPresent Whether a skip button is shown
     */
    public SDKErrorDialog(String title, String message, boolean shouldFinishActivityOnCancel, boolean isSkipPresent) {
        // Reuses the three-argument constructor for title, message and the cancel flag, then sets
        // whether the skip button appears.
        this(title, message, shouldFinishActivityOnCancel);
        this.skipFlag = isSkipPresent;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // On recreation the saved values replace whatever the constructor set. An empty title or
        // message was never written, so it reads back as null and the dialog leaves it out.
        if (savedInstanceState != null)
        {
            message = savedInstanceState.getString(KEY_MESSAGE_RESOURCE_ID);
            title = savedInstanceState.getString(KEY_TITLE_RESOURCE_ID);
            skipFlag = savedInstanceState.getBoolean(KEY_SKIP);
            positiveBtnLabel = savedInstanceState.getString(POSITIVE_BUTTON_LABEL_KEY);
            negativeBtnLabel = savedInstanceState.getString(NEGATIVE_BUTTON_LABEL_KEY);
        }
        AlertDialog.Builder builder;

        TypedValue value = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();

        // If the activity theme defines the SDK primary colour attribute, the SDK dialog style is
        // used. Otherwise the dialog takes the activity's default theme.
        if (theme.resolveAttribute(SdkResources.attr.awsdkApplicationColorPrimary, value, true))
        {
            builder = new AlertDialog.Builder(getActivity(), SdkResources.style.SimplifiedEnrollmentDialogTheme);
        }
        else
        {
            builder = new AlertDialog.Builder(getActivity());
        }

        if (!TextUtils.isEmpty(message))
        {
            builder.setMessage(message);
        }

        if (!TextUtils.isEmpty(title))
        {
            builder.setTitle(title);
        }

        // A caller-supplied negative listener takes over the button entirely, so dismissing and
        // finishing the activity become that listener's job.
        if(negativeBtnClickListener!= null){
            builder.setNegativeButton(TextUtils.isEmpty(negativeBtnLabel) ? getString(SdkResources.string.awsdk_dismiss) : negativeBtnLabel, negativeBtnClickListener);
        }else{
            // The default negative button dismisses first and then finishes the host activity, but
            // only if shouldFinishActivityOnCancel was set.
            builder.setNegativeButton(SdkResources.string.awsdk_dismiss, (dialog, which) -> {
                dialog.dismiss();
                if (shouldFinishActivityOnCancel)
                {
                    getActivity().finish();
                }
            });
        }

        if(positiveBtnClickListener != null){
                builder.setPositiveButton(TextUtils.isEmpty(positiveBtnLabel) ? getString(SdkResources.string.awsdk_retry) : positiveBtnLabel,
                        positiveBtnClickListener);
        }else{
            // The default positive button dismisses and then asks mView to retry. If no view was
            // set, it just dismisses.
            builder.setPositiveButton(SdkResources.string.awsdk_retry, (dialog, which) -> {
                dialog.dismiss();
                if (mView != null)
                {
                    mView.retry();
                }
            });
        }

        if (skipFlag)
        {
            builder.setNeutralButton(SdkResources.string.awsdk_skip, (dialog, which) -> {
                dialog.dismiss();
                if (mView != null)
                {
                    mView.skip();
                }
            });
        }
        // Carries the fragment's non-cancelable setting over to the built dialog, so back presses
        // and outside taps do not close it.
        if (!isCancelable())
        {
            builder.setCancelable(false);
        }
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Empty text is not stored, so a restore reads null for it.
        if (!TextUtils.isEmpty(message))
        {
            outState.putString(KEY_MESSAGE_RESOURCE_ID, message);
        }

        if (!TextUtils.isEmpty(title))
        {
            outState.putString(KEY_TITLE_RESOURCE_ID, title);
        }
        outState.putBoolean(KEY_SKIP, skipFlag);

        // Labels are written even when null, so a restore reproduces the same fallback choice.
        outState.putString(POSITIVE_BUTTON_LABEL_KEY, positiveBtnLabel);
        outState.putString(NEGATIVE_BUTTON_LABEL_KEY, negativeBtnLabel);
    }
}
