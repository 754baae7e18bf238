/*
 * Declares two image view handles and an abstract setter for a CardModel; the constructor stores
 * the views and passes the binding component, root and local field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import torbetra.CardModel;

public abstract class IconPairBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatImageView leftIcon;
    public final androidx.appcompat.widget.AppCompatImageView rightIcon;

    protected IconPairBinding(Object bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView leftIcon
            , AppCompatImageView rightIcon) {
        super(bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }

    public abstract void setViewModel(CardModel viewModel);
}
