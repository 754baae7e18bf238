/*
 * Binding for the action-button layout that records what changed as bits and rebinds on the next
 * executeBindings. Bit 1 marks a new view model from setActions. Bit 2 marks an actionItems
 * property change on the registered view model, and bit 4 marks a full invalidation. Any of these
 * bits makes executeBindings bind every button with its CardActionType.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.VariableIds;

import com.lanrilor.visionux.ui.components.cardactions.CardActionType;
import com.lanrilor.visionux.ui.components.progressButton.ProgressButton;


import app.viewmodel.DetailViewModel;
import app.ui.ViewAdaptersKt;

public class ActionButtonsBindingImpl extends ActionButtonsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;

    public ActionButtonsBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Four views are mapped: slot 0 is the root LinearLayout, slot 1 the secondary button,
        // slot 2 the primary button and slot 3 the bottom-sheet button, matching the casts below.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private ActionButtonsBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (ProgressButton) bindings[3], (ProgressButton) bindings[2], (ProgressButton) bindings[1]);
        // Clearing the tags removes the data-binding markers from views that are already mapped.
        this.bottomSheetButton.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.rootLayout = linearLayout;
        linearLayout.setTag(null);
        setRootTag(view);
        // Replaces the initial -1 with bit 4, so the first executeBindings does a full bind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Flags are read and cleared under the lock, so a change that arrives during binding sets
        // fresh bits for the next pass.
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Mask 7 covers bits 1, 2 and 4. No view-model value is passed: each button gets its
        // action type and nulls.
        if ((dirty & 7) != 0) {
            ViewAdaptersKt.bindCardActions(this.bottomSheetButton, CardActionType.BOTTOM_SHEET, null, null, null);
            ViewAdaptersKt.bindCardActions(this.primaryButton, CardActionType.PRIMARY_ACTION, null, null, null);
            ViewAdaptersKt.bindCardActions(this.secondaryButton, CardActionType.SECONDARY_ACTION, null, null, null);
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
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model registered in setActions, is observed.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeActions((DetailViewModel) object, fieldId);
    }

    @Override
    public void setActions(DetailViewModel detailViewModel) {
        // Registers the view model as observed field 0, so its property changes reach
        // onFieldChange.
        updateRegistration(0, detailViewModel);
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(VariableIds.actions);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (VariableIds.actions != variableId) {
            return false;
        }
        setActions((DetailViewModel) variable);
        return true;
    }

    private boolean onChangeActions(DetailViewModel detailViewModel, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != VariableIds.actionItems) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
    }
}
