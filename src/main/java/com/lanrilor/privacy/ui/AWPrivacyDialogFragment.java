/*
 * Builds a two-button confirmation alert from four strings that newInstance stores in the
 * arguments bundle, so they survive recreation of the fragment. The positive button is wired to a
 * DialogConfirmListener holding this fragment, while the negative button has no listener and only
 * dismisses. Button text colors follow the theme of the global PrivacyManager config when one is
 * set. ConfirmationListener is the callback contract that the data sharing screen implements.
 */
package com.lanrilor.privacy.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanrilor.privacy.AWPrivacyTheme;
import com.lanrilor.privacy.PrivacyManager;

public class AWPrivacyDialogFragment extends DialogFragment
{
    private static final String TITLE_KEY = "title";

    private static final String MESSAGE_KEY = "message";

    private static final String POSITIVE_BUTTON_KEY = "positive_button_text";

    private static final String NEGATIVE_BUTTON_KEY = "negative_button_text";


    /**
     * Strings go into arguments rather than fields because the framework recreates fragments
     * through the no-argument constructor and restores only the arguments.
     */
    public static AWPrivacyDialogFragment newInstance(final String title, final String message, final String positiveButtonText, final String negativeButtonText)
    {
        final AWPrivacyDialogFragment frag = new AWPrivacyDialogFragment();
        final Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        args.putString(POSITIVE_BUTTON_KEY, positiveButtonText);
        args.putString(NEGATIVE_BUTTON_KEY, negativeButtonText);
        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {

        final String title = getArguments().getString(TITLE_KEY);
        final String message = getArguments().getString(MESSAGE_KEY);
        final String positiveButtonText = getArguments().getString(POSITIVE_BUTTON_KEY);
        final String negativeButtonText = getArguments().getString(NEGATIVE_BUTTON_KEY);

        // A null negative listener still dismisses the dialog on click.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(positiveButtonText, new DialogConfirmListener(AWPrivacyDialogFragment.this)).setNegativeButton(negativeButtonText, null).create();

        // The theme comes from the global PrivacyManager config, not from the config passed to the
        // screens in their arguments.
        if (PrivacyManager.instance.getConfig() != null)
        {
            AWPrivacyTheme theme = PrivacyManager.instance.getConfig().getTheme();
            if (theme != null)
            {
                if (theme.getButtonBackgroundColor() != null)
                {
                    // AlertDialog buttons exist only once the dialog is shown, so the colors are
                    // set in the show listener.
                    dialog.setOnShowListener(di -> {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(theme.getButtonBackgroundColor());
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(theme.getButtonBackgroundColor());
                    });
                }
            }
        }

        return dialog;
    }

    // notified when the dialog is confirmed or cancelled
    interface ConfirmationListener
    {
        void onConfirmed();

        void onCancelled();
    }

}
