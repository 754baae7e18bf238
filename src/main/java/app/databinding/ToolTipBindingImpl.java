/*
 * Concrete tooltip binding over a frame layout root. The constructor maps six slots, passes the
 * five views found by id to the parent in the order it expects, and keeps the root privately.
 * Nothing is bound, so invalidateAll only marks the binding dirty and executeBindings only clears
 * it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWTextView;
import com.lanrilor.visionux.ui.components.Button;

public class ToolTipBindingImpl extends ToolTipBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final FrameLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        // Image, header, sub-header, negative and positive button fill slots 1 to 5 in that order.
        // Slot 0 is the root, so six slots are mapped.
        sViewsWithIds.put(R.id.tool_tip_image, 1);
        sViewsWithIds.put(R.id.tool_tip_header, 2);
        sViewsWithIds.put(R.id.tool_tip_sub_header, 3);
        sViewsWithIds.put(R.id.negative_button, 4);
        sViewsWithIds.put(R.id.positive_button, 5);
    }

    public ToolTipBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ToolTipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects negative button, positive button, header, image and then sub-header,
        // so the slots are passed as 4, 5, 2, 1, 3. A layout change that alters view types makes
        // these casts throw.
        super(bindingComponent, root, 0, (Button)bindings[4], (Button)bindings[5], (AWTextView)bindings[2], (ImageView)bindings[1], (AWTextView)bindings[3]);
        this.mboundView0 = (FrameLayout)bindings[0];
        // Clears the root's marker tag after mapping.
        this.mboundView0.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
