/*
 * Binding for the recycler card layout that binds no data. It finds the container and its four
 * children once. After that, executeBindings only clears the single dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.Ids;

import com.lanrilor.visionux.ui.components.Button;

public class RecyclerCardBindingAltImpl extends RecyclerCardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags;

    static {
        // Slots 1 to 4 hold the empty text, action button, barrier and recycler; slot 0 is the
        // root container.
        SparseIntArray sparseIntArray = sViewsWithIds;
        sparseIntArray.put(Ids.emptyText, 1);
        sparseIntArray.put(Ids.actionButton, 2);
        sparseIntArray.put(Ids.barrier, 3);
        sparseIntArray.put(Ids.recyclerView, 4);
    }

    public RecyclerCardBindingAltImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private RecyclerCardBindingAltImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The casts take that slot order and rearrange it to the superclass parameter order:
        // barrier, button, text, recycler, container.
        super(bindingComponent, view, 0, (Barrier) bindings[3], (Button) bindings[2], (TextView) bindings[1], (RecyclerView) bindings[4], (ConstraintLayout) bindings[0]);
        // Set after super returns; invalidateAll then narrows it to bit 1.
        this.dirtyFlags = -1L;
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * No field is observed (the local field count is 0), so a property change never requests a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Accepts any variable id and stores nothing, so setting a variable never fails here.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
