/*
 * Binds a BaseComponent row model to a single LinearLayout that is also the root, registering the
 * model as local field 0. Bit 1 marks a model set or whole-object change and bit 2 a full
 * invalidation; executeBindings clears the mask and, when either bit is set, applies the
 * container's visibility and its key-value rows.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.base.BaseComponent;
import app.res.ids.VariableIds;
import app.ui.ViewAdaptersKt;

public class RowBindingImpl extends RowBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    private long dirtyFlags = -1L;

    public RowBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Only one view is mapped, the root itself at index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }

    private RowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[0]);
        this.container.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone is enough because the only view group checks mask 3.
            dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (localFieldId) {
            case 0:
                return onRowModelChange((BaseComponent) object, fieldId);
        }
        return false;
    }

    @SuppressWarnings({"RedundantIfStatement", "SuspiciousMethodCalls"})
    private boolean onRowModelChange(BaseComponent rowModel, int fieldId) {
        // Only whole-object changes are watched; any single property id returns false and causes
        // no rebind.
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }

        return false;
    }

    @Override
    public void setRowModel(BaseComponent model) {
        // Registration comes first so that whole-object changes on the model reach
        // onRowModelChange; a new model replaces the earlier registration.
        this.updateRegistration(0, model);
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(VariableIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (VariableIds.viewModel == variableId) {
            setRowModel((BaseComponent) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a change made during binding schedules
        // a new pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        int roveVisibilityInt;
        if ((dirtyFlags & 3L) != 0L) {
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= 8L;
            }
            roveVisibilityInt = 8;
        } else {
            roveVisibilityInt = 0;
        }

        // Mask 3 makes a model set and a full invalidation write the same visibility, where 8 is
        // View.GONE, and the same key-value rows.
        if ((dirtyFlags & 3L) != 0L) {
            container.setVisibility(roveVisibilityInt);
            ViewAdaptersKt.addKeyValueRows(this.container, null, null);
        }
    }
}
