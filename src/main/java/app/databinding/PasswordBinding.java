/*
 * Binds the password prompt layout as a PasswordPromptBinding. The TextInputLayout root is slot 0,
 * and the edit text found by the password id is slot 1. The private constructor passes both to the
 * base class. The layout has no variables or observed fields, so the lifecycle methods only track
 * a single dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWEditText;
import com.google.android.material.textfield.TextInputLayout;

public class PasswordBinding extends PasswordPromptBinding {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    
    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        PasswordBinding.viewsWithIds.put(R.id.password, 1);
    }
    
    private long dirtyFlags;
    
    public PasswordBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The slot count is 2: the root plus the one id above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, PasswordBinding.includedLayouts, PasswordBinding.viewsWithIds));
    }
    
    private PasswordBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The base class takes the edit text first and then the layout, the reverse of their slot
        // order.
        super(bindingComponent, root, 0, (AWEditText)bindings[1], (TextInputLayout)bindings[0]);
        this.dirtyFlags = -1L;
        // The root's binding tag served mapBindings and is cleared here.
        this.passwordLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass, since nothing is bound.
            this.dirtyFlags = 0L;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        return true;
    }
}
