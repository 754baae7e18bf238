/*
 * Shows an informational AlertDialog with an optional title, an optional message and a single
 * dismiss button. The text is written in onSaveInstanceState and read back in onCreateDialog, so
 * it survives recreation through the no-argument constructor. show adds the dialog only when the
 * fragment manager holds no fragment under the same tag.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanrilor.core.SdkResources;

public class SDKInfoDialog extends DialogFragment {


    /**
     * Used by the framework on recreation. The title and message then come only from the saved
     * bundle.
     */
    public SDKInfoDialog() {
        super();
    }

    /**
     *
     * @param title Header to display to the user
     * @param message String message to display to the user
     */
    public SDKInfoDialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * Keys for the saved title and message strings. Despite the names, they hold text, not
     * resource IDs.
     */
    private static final String KEY_TITLE_RESOURCE_ID = "titleResourceId";
    private static final String KEY_MESSAGE_RESOURCE_ID = "MessageResourceId";

    private String message;
    private String title;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Saved values replace the constructor values. Empty text was not saved and comes back as
        // null, so it is skipped below.
        if (savedInstanceState != null)
        {
            message = savedInstanceState.getString(KEY_MESSAGE_RESOURCE_ID);
            title = savedInstanceState.getString(KEY_TITLE_RESOURCE_ID);
        }
        AlertDialog.Builder builder;

        TypedValue value = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();

        // Uses the SDK dialog style only when the activity theme resolves the SDK primary colour
        // attribute.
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
        // The only button just closes the dialog and does not call back to the host.
        builder.setNegativeButton(SdkResources.string.awsdk_dialog_dismiss, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Empty strings are not written, so a restored dialog leaves that part out.
        if (!TextUtils.isEmpty(message))
        {
            outState.putString(KEY_MESSAGE_RESOURCE_ID, message);
        }

        if (!TextUtils.isEmpty(title))
        {
            outState.putString(KEY_TITLE_RESOURCE_ID, title);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Skips the show when a fragment with this tag is already known to the manager, so
        // repeated calls with one tag do not stack copies.
        if (manager.findFragmentByTag(tag) == null)
        {
            super.show(manager, tag);
        }
    }
}
