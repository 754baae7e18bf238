package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of a landing tab: the list of entries and the empty state shown, with its header and
 * sub header, while the list is empty.
 */
public abstract class EmptyStateView extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected EmptyStateView(Object bindingComponent, View root, int localFieldCount, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setEmptyVisible(Boolean emptyVisible);

    public abstract void setHeaderText(String headerText);

    public abstract void setSubHeaderText(String subHeaderText);
}
