/*
 * Binds a single LinearLayout to a BaseComponent item model. setItemModel and _all changes on the
 * observed model set bit 0x1. invalidateAll sets 0x2. executeBindings treats both bits alike:
 * whenever either is set, it hides the layout and calls addSectionalRows.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.VariableIds;
import app.base.BaseComponent;
import app.ui.ViewAdaptersKt;

public class LinearLayoutBinding extends LinearLayoutBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * 0x1 marks an item-model change and 0x2 marks full invalidation. The constructor's
     * invalidateAll replaces the starting value of -1.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public LinearLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // One slot is enough because the root LinearLayout is the only bound view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LinearLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot, used by updateRegistration for the item model.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            );
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only an _all notification marks the model dirty. Changes to individual properties return
     * false and do not trigger a rebind.
     */
    private boolean onChangeItemModel(BaseComponent itemModel, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so any other slot returns false.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeItemModel((BaseComponent) object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // The variable is matched by the viewModel id and routed to setItemModel. Any other id
        // returns false.
        boolean variableSet = true;
        if (VariableIds.viewModel == variableId) {
            setItemModel((BaseComponent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemModel(BaseComponent itemModel) {
        // Replaces the observer on slot 0, so later change events from this model come back
        // through onFieldChange.
        updateRegistration(0, itemModel);
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(VariableIds.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reading and clearing under the lock lets a concurrent setItemModel set bits again
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: right after construction dirtyFlags is 0x2, and 0x2 & 0x3 is nonzero. The
        // layout therefore gets 8 (View.GONE) and addSectionalRows runs.
        long itemModelFlags = dirtyFlags & 0x3L;
        int uiModelVisibilityGoneInt0VISIBLEInt8;
        if (itemModelFlags != 0L) {
            if (itemModelFlags != 0L) {
                dirtyFlags |= 0x8L;
            }
            uiModelVisibilityGoneInt0VISIBLEInt8 = 8;
        } else {
            uiModelVisibilityGoneInt0VISIBLEInt8 = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.layout.setVisibility(uiModelVisibilityGoneInt0VISIBLEInt8);
            ViewAdaptersKt.addSectionalRows(this.layout, null, null);
        }
    }
}
