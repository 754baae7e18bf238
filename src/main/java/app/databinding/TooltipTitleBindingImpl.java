/*
 * Concrete binding for a tooltip title item whose root is a frame layout. The constructor maps
 * three slots and passes a button, the root and a text view to the parent. The only variable, a
 * position, is stored in the inherited index field. Since no view depends on it, executeBindings
 * only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWTextView;
import com.lanrilor.visionux.ui.components.Button;

public class TooltipTitleBindingImpl extends ItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        // The title text fills slot 1 and the positive button slot 2. The root in slot 0 becomes
        // the inherited frame field.
        sViewsWithIds.put(R.id.tooltip_title, 1);
        sViewsWithIds.put(R.id.positive_button, 2);
    }

    public TooltipTitleBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TooltipTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is button, root, title, hence slots 2, 0, 1.
        super(bindingComponent, root, 0, (Button)bindings[2], (FrameLayout)bindings[0], (AWTextView)bindings[1]);
        this.frame.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Uses bit 0x2 rather than 0x1, but executeBindings clears every bit either way.
            this.mDirtyFlags = 2L;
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
        // Id 56 is the only accepted variable. Any other id returns false so the caller knows it
        // was not handled.
        if (56 == variableId) {
            this.setPosition((Integer)variable);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the position without marking anything dirty or requesting a rebind, because no view
     * reads it. A non-Integer passed through setVariable fails the cast there.
     */
    public void setPosition(@Nullable Integer Position) {
        this.index = Position;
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
