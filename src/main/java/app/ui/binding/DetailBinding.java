/*
 * Declares the detail layout's view handles as public final fields and the single model setter
 * that a subclass must implement; the constructor stores each view it is handed and forwards the
 * binding component, root and local field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import torbetra.CardModel;

public abstract class DetailBinding extends ViewDataBinding {
    public final android.widget.TextView title;
    public final androidx.appcompat.widget.AppCompatImageView icon;
    public final android.widget.TextView subtitle;
    public final androidx.appcompat.widget.AppCompatImageView badge;
    /**
     * Holds the binding of an included layout rather than a view, so its own views are reached
     * through it.
     */
    public final ThreeTextBinding2 cardLabels;
    public final android.widget.TextView count;

    protected DetailBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView title
            , AppCompatImageView icon
            , TextView subtitle
            , AppCompatImageView badge
            , ThreeTextBinding2 cardLabels
            , TextView count) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
        this.badge = badge;
        this.cardLabels = cardLabels;
        this.count = count;
    }

    public abstract void setViewModel(CardModel viewModel);
}
