/*
 * Abstract base that exposes a list layout's RecyclerView as a final field, set once by the
 * subclass constructor.
 */
package app.ui.binding;

import android.view.View;

public abstract class RecyclerBinding extends androidx.databinding.ViewDataBinding {

    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    protected RecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
