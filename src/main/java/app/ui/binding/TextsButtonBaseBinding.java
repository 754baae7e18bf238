/*
 * Declares three text views and an action button of the texts button layout, and inflates
 * LayoutIds.texts_button through the data binding library with no parent. How a TextsButtonState
 * reaches the views is left to a subclass.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ids.LayoutIds;
import com.lanrilor.visionux.ui.components.Button;

import textsbutton.TextsButtonState;

public abstract class TextsButtonBaseBinding extends ViewDataBinding {
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView tertiaryText;
    public final Button actionButton;

    protected TextsButtonBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView primaryText, TextView secondaryText, TextView tertiaryText, Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.actionButton = actionButton;
    }

    public static TextsButtonBaseBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static TextsButtonBaseBinding inflateWithComponent(LayoutInflater inflater, Object _component) {
        // The result has no parent and is not attached; the caller adds it to the hierarchy.
        return (TextsButtonBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.texts_button, null, false, _component);
    }

    /**
     * Abstract, so each subclass decides how the state is tracked and when the views rebind.
     */
    public abstract void setViewState(TextsButtonState viewState);
}
