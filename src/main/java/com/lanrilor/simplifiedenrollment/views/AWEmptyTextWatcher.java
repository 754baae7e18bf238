/*
 * Shows or hides a view depending on whether every watched input field has text, and switches each
 * password field between its visibility toggle and its biometric icon as the text changes.
 * Attached to the fields as a TextWatcher, it rescans all of them on each edit in onTextChanged.
 * When the view is revealed it can also scroll an optional ScrollView down.
 */
package com.lanrilor.simplifiedenrollment.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Keep;

import app.util.ArrayUtils;

@Keep
public class AWEmptyTextWatcher implements TextWatcher {
    private final View hideShowView;
    private final AWInputField[] viewsToEmptyCheck;
    /**
     * Null when the first constructor is used, in which case revealing the view does no scrolling.
     */
    private final ScrollView scrollRoot;

    public AWEmptyTextWatcher(View hideShowView, AWInputField... viewsToEmptyCheck) {
        scrollRoot = null;
        this.hideShowView = hideShowView;
        this.viewsToEmptyCheck = viewsToEmptyCheck;
    }

    public AWEmptyTextWatcher(ScrollView scrollRoot, View hideShowView, AWInputField... viewsToEmptyCheck) {
        this.scrollRoot = scrollRoot;
        this.hideShowView = hideShowView;
        this.viewsToEmptyCheck = viewsToEmptyCheck;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When isEmptyObjects reports there are no fields to check, visibility and icons are left
        // untouched.
        if (ArrayUtils.isEmptyObjects(viewsToEmptyCheck)) {
            return;
        }

        boolean disable = false;
        AWInputField focusedField = null;
        // Each field is visited even after an empty one is found, so every field's toggle and icon
        // are updated; if several report focus, the last one wins.
        for (AWInputField view : viewsToEmptyCheck) {
            if (view.hasFocus()) {
                focusedField = view;
            }

            // One empty field is enough to hide the view: with two fields, one filled and one
            // empty, the view becomes INVISIBLE.
            if (view.isEmpty()) {
                view.setPasswordVisibilityToggleEnabled(false);
                if (isPasswordToggleBiometricEnabled(view)) {
                    view.showBiometricIcon();
                }
                disable = true;
            } else if (view.isPassword()) {
                //Hide the biometric icon once a password is entered
                view.hideBiometricIcon();
                view.setPasswordVisibilityToggleEnabled(true);
            }
        }
        if (disable) {
            hideShowView.setVisibility(View.INVISIBLE);
        } else {
            // Scrolls to the root's bottom edge before revealing the view.
            if (scrollRoot != null) {
                scrollRoot.scrollTo(0, scrollRoot.getBottom());
            }
            hideShowView.setVisibility(View.VISIBLE);
            // Focus is requested again on the field being typed in so it keeps the keyboard once
            // the view appears.
            if (focusedField != null) {
                focusedField.requestFocus();
            }
        }
    }

    /**
     * Same condition that showBiometricIcon checks itself, so the call is only made when it can
     * succeed.
     */
    private static boolean isPasswordToggleBiometricEnabled(AWInputField passwordField) {
        return passwordField.isPassword() && passwordField.isToggleBiometricEnabled();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
