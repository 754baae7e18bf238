/*
 * Abstract data binding for a layout holding one CardView. Subclasses implement setViewModel to
 * take a BaseComponent.
 */
package app.ui.binding;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.base.BaseComponent;

public abstract class CardBinding extends ViewDataBinding {
    public final CardView card;

    public abstract void setViewModel(BaseComponent baseComponent);

    protected CardBinding(Object bindingComponent, View root, int localFieldCount, CardView cardView) {
        super(bindingComponent, root, localFieldCount);
        this.card = cardView;
    }
}
