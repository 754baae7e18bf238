/*
 * Holds the row's LinearLayout container and declares the row model setter; the constructor stores
 * the container and forwards the rest to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.base.BaseComponent;

public abstract class RowBinding extends ViewDataBinding {
    public final LinearLayout container;

    protected RowBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
    }

    public abstract void setRowModel(BaseComponent rowModel);
}
