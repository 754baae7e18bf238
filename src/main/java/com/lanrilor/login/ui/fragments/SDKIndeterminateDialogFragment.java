/*
 * Shows a progress dialog that cannot be cancelled, with a message taken from a string resource.
 * newInstance puts the resource ID in the fragment arguments. onCreate copies it into
 * messageResourceId, which keeps the loading string when there are no arguments. onCreateDialog
 * inflates the progress layout and sets that text on its message view.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanrilor.core.SdkResources;

public class SDKIndeterminateDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE_RESOURCE_ID = "MessageResourceId";

    /**
     * Default message, used when the fragment is created without arguments.
     */
    private int messageResourceId = SdkResources.string.awsdk_loading;

    public SDKIndeterminateDialogFragment()
    {
        // Set in the constructor so every instance, including one the framework recreates, ignores
        // back presses and outside taps.
        setCancelable(false);
    }

    /**
     * Passes the message through arguments so the value survives the framework recreating the
     * fragment with the no-argument constructor.
     */
    public static SDKIndeterminateDialogFragment newInstance(@StringRes int messageResourceId)
    {
        SDKIndeterminateDialogFragment dialogFragment = new SDKIndeterminateDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE_RESOURCE_ID, messageResourceId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            // If arguments exist but lack this key, getInt returns 0, which replaces the default
            // resource.
            this.messageResourceId = args.getInt(KEY_MESSAGE_RESOURCE_ID);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder;
        TypedValue value = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();

        // Picks the SDK dialog style only when the activity theme defines the SDK primary colour
        // attribute.
        if (theme.resolveAttribute(SdkResources.attr.awsdkApplicationColorPrimary, value, true))
        {
            builder = new AlertDialog.Builder(getActivity(), SdkResources.style.SimplifiedEnrollmentDialogTheme);
        }
        else
        {
            builder = new AlertDialog.Builder(getActivity());
        }

        // Inflated with no parent because the builder attaches the view to the dialog itself.
        View view = LayoutInflater.from(getActivity()).inflate(SdkResources.layout.awsdk_indeterminate_loading_progress, null);
        ((TextView)view.findViewById(SdkResources.id.awsdk_message)).setText(messageResourceId);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MESSAGE_RESOURCE_ID, messageResourceId);
    }
}
