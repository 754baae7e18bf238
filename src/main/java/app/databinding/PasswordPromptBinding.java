/*
 * Holds the password prompt dialog's views, an edit field and the text input layout around it, as
 * final fields set once by the constructor. The inflate methods build the dialog_password_prompt
 * layout and return the binding the data binding library creates for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class PasswordPromptBinding extends ViewDataBinding {

    @NonNull
    public final AWEditText passwordInput;
    @NonNull
    public final TextInputLayout passwordLayout;

    protected PasswordPromptBinding(Object _bindingComponent, View _root, int _localFieldCount, AWEditText passwordInput, TextInputLayout passwordLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
    }

    @NonNull
    public static PasswordPromptBinding inflate(@NonNull LayoutInflater inflater) {
        // Falls back to the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PasswordPromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent and left detached, so the dialog has to take the returned root
        // as its content.
        return (PasswordPromptBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_password_prompt, null, false, component);
    }
}
