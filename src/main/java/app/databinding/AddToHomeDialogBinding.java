/*
 * Holds the two views of the add-to-home dialog layout, a text input layout and the edit field
 * inside it, as final fields set once by the constructor. The inflate methods build the
 * add_to_home_dialog layout and return the binding the data binding library creates for it.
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

public abstract class AddToHomeDialogBinding extends ViewDataBinding {

    @NonNull
    public final TextInputLayout nameLayout;
    @NonNull
    public final AWEditText nameInput;

    protected AddToHomeDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputLayout nameLayout, AWEditText nameInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameLayout = nameLayout;
        this.nameInput = nameInput;
    }

    @NonNull
    public static AddToHomeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AddToHomeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the root comes back detached, so the caller has
        // to place it, for example as a dialog's content.
        return (AddToHomeDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.add_to_home_dialog, null, false, component);
    }
}
