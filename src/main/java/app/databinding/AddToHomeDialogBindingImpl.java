/*
 * Concrete binding for the add-to-home dialog. The constructor maps the inflated tree into a
 * two-slot array, passes the root and the name field to the parent, then marks the binding dirty.
 * The layout binds no variables, so executeBindings only clears the flag that invalidateAll sets,
 * and hasPendingBindings turns false after the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWEditText;
import com.google.android.material.textfield.TextInputLayout;

public class AddToHomeDialogBindingImpl extends AddToHomeDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        // Slot 1 receives the view with this id, the edit field. Slot 0 is always the root, which
        // becomes nameLayout.
        sViewsWithIds.put(R.id.home_item_name, 1);
    }

    public AddToHomeDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AddToHomeDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextInputLayout)bindings[0], (AWEditText)bindings[1]);
        // Clears the root's layout marker tag, which the mapping step has already used.
        this.nameLayout.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value makes hasPendingBindings report true until executeBindings runs.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
