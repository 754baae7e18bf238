package com.lanrilor.login.ui.fragments;

import com.lanrilor.simplifiedenrollment.views.AWInputField;

/**
 * Watches the confirm field (second step) of SDKSetPasscodeFragment: its action view shows while the field holds text
 * and hides while it is empty.
 */
class ConfirmPasscodeWatcher extends FirstPasscodeWatcher {

    ConfirmPasscodeWatcher(SDKSetPasscodeFragment fragment) {
        super(fragment);
    }

    @Override
    AWInputField field() {
        return fragment.confirmField;
    }
}
