package com.lanrilor.login.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanrilor.core.SdkResources;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

/**
 * Watches the passcode field (first step) of SDKSetPasscodeFragment: its action view shows while the field holds text
 * and hides while it is empty.
 */
class FirstPasscodeWatcher implements TextWatcher {
    final SDKSetPasscodeFragment fragment;

    FirstPasscodeWatcher(SDKSetPasscodeFragment fragment) {
        this.fragment = fragment;
    }

    /** The field this watcher follows. */
    AWInputField field() {
        return fragment.passcodeField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        View root = fragment.getView();
        if (root == null || field() == null || !field().getEditText().hasFocus()) {
            return;
        }
        root.findViewById(SdkResources.id.awsdk_action_view)
                .setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
