/*
 * Fills the bottom sheet list binding from its view. mapBindings returns two slots, with the root
 * FrameLayout at 0 and the list view at 1, the latter found through viewIds. No variables exist,
 * so the flags only record whether the first bind is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.views.BottomSheetListView;

public class BottomSheetListBindingImpl extends BottomSheetListBinding
{
    private static final IncludedLayouts bindingIncludes;
    private static final SparseIntArray viewIds;
    /**
     * Root view of the layout; it is kept so its tag can be cleared in the constructor.
     */
    private final FrameLayout bottomSheetFrame;
    private long dirtyFlags;
    
    static {
        bindingIncludes = null;
        (viewIds = new SparseIntArray()).put(R.id.menu_bottom_sheet_list_view, 1);
    }
    
    public BottomSheetListBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2, BottomSheetListBindingImpl.bindingIncludes, BottomSheetListBindingImpl.viewIds));
    }
    
    private BottomSheetListBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (BottomSheetListView)array[1]);
        this.dirtyFlags = -1L;
        (this.bottomSheetFrame = (FrameLayout)array[0]).setTag((Object)null);
        this.setRootTag(view);
        // invalidateAll narrows the flags to 1 and requests a rebind; hasPendingBindings stays
        // true until executeBindings clears them.
        this.invalidateAll();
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
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }
    
    @Override
    public boolean setVariable(final int n, final Object o) {
        return true;
    }
}
