/*
 * Abstract data binding for a card holding a RecyclerView, an empty-state text, an action button
 * and a constraint Barrier inside a ConstraintLayout container. Subclasses supply the mapped views
 * through this constructor, which keeps them as public final fields for direct access.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.visionux.ui.components.Button;

public abstract class RecyclerCardBinding extends ViewDataBinding {
    public final Button actionButton;

    public final Barrier barrier;

    public final ConstraintLayout container;

    public final TextView emptyText;

    public final RecyclerView recycler;

    protected RecyclerCardBinding(Object bindingComponent, View root, int localFieldCount, Barrier barrier, Button actionButton, TextView emptyText, RecyclerView recycler, ConstraintLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.actionButton = actionButton;
        this.emptyText = emptyText;
        this.recycler = recycler;
        this.container = container;
    }
}
