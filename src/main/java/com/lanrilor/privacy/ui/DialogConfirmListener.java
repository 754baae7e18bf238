package com.lanrilor.privacy.ui;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Positive button of AWPrivacyDialogFragment: tells the dialog's target fragment, when it is a
 * ConfirmationListener, that the user confirmed.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener
{
    private final AWPrivacyDialogFragment fragment;

    DialogConfirmListener(AWPrivacyDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Fragment target = fragment.getTargetFragment();
        if (target instanceof AWPrivacyDialogFragment.ConfirmationListener)
        {
            ((AWPrivacyDialogFragment.ConfirmationListener) target).onConfirmed();
        }
    }
}
