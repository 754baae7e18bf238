/*
 * A confirmation dialog whose title, message and two button labels are stored as arguments by
 * newInstance. Pressing the positive button dismisses it and calls onDialogConfirmed on the target
 * fragment if that implements ConfirmListener, otherwise on the host activity if that does; the
 * negative button only closes it. Button text colors follow the theme of PrivacyManager's shared
 * config when a button color is set.
 */
package com.lanrilor.privacy.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanrilor.privacy.AWPrivacyTheme;
import com.lanrilor.privacy.PrivacyManager;

public class ExitSetupDialog extends DialogFragment {

    /**
     * Implemented by whichever fragment or activity should hear about confirmation;
     * package-private.
     */
    interface ConfirmListener {
        void onDialogConfirmed();
    }

    /**
     * Texts go into the arguments bundle so they survive recreation of the fragment.
     */
    public static ExitSetupDialog newInstance(String title, String message, String positiveButtonText, String negativeButtonText) {
        ExitSetupDialog fragment = new ExitSetupDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive_button_text", positiveButtonText);
        args.putString("negative_button_text", negativeButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    private void onPositiveClicked(DialogInterface dialog, int which) {
        // Dismisses before notifying; if neither target nor activity implements the listener, the
        // dialog just closes.
        dismiss();
        if (this.getTargetFragment() instanceof ConfirmListener)
            ((ConfirmListener) this.getTargetFragment()).onDialogConfirmed();
        else if (this.getActivity() instanceof ConfirmListener)
            ((ConfirmListener) this.getActivity()).onDialogConfirmed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString("title");
        String message = args.getString("message");
        String positiveButtonText = args.getString("positive_button_text");
        String negativeButtonText = args.getString("negative_button_text");
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, (d, which) -> onPositiveClicked(d, which))
                .setNegativeButton(negativeButtonText, null).create();

        // The theme comes from the shared PrivacyManager instance, not from the fragment that
        // created the dialog.
        PrivacyManager privacyManager = PrivacyManager.instance;
        if (privacyManager.getConfig() != null && privacyManager.getConfig().getTheme() != null) {
            final AWPrivacyTheme theme = privacyManager.getConfig().getTheme();
            if (theme.getButtonBackgroundColor() != null) {
                // Colors are set in the show listener because AlertDialog buttons are only
                // available once the dialog is shown.
                dialog.setOnShowListener(d -> {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(theme.getButtonBackgroundColor());
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(theme.getButtonBackgroundColor());
                });
            }
        }
        return dialog;
    }
}
