/*
 * Abstract binding for a list item that exposes an icon, a title and a nested recycler view as
 * non-null final fields for subclasses and callers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListItemBinding2 extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView title;

    /**
     * The views are passed in by subclasses after mapping and stay fixed for the binding's
     * lifetime.
     */
    protected ListItemBinding2(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView icon, RecyclerView list, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.list = list;
        this.title = title;
    }
}
