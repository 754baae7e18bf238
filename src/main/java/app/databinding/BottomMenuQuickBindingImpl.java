/*
 * Fills the quick bottom menu binding from its inflated view. The layout has no variables, so the
 * dirty-flag bookkeeping only tracks whether the first bind has run: invalidateAll sets one bit
 * and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.lanrilor.browser.R;

public class BottomMenuQuickBindingImpl extends BottomMenuQuickBinding
{
    private static final IncludedLayouts bindingIncludes;
    private static final SparseIntArray viewIds;
    private long dirtyFlags;
    private final LinearLayout rootLayout;
    
    static {
        // viewIds gives each menu view its slot, 1 to 6, in the seven-entry array from
        // mapBindings; slot 0 is the root LinearLayout.
        bindingIncludes = null;
        (viewIds = new SparseIntArray()).put(R.id.menuIconBookmark, 1);
        BottomMenuQuickBindingImpl.viewIds.put(R.id.menuIconHistory, 2);
        BottomMenuQuickBindingImpl.viewIds.put(R.id.historyIcon, 3);
        BottomMenuQuickBindingImpl.viewIds.put(R.id.menuIconDownload, 4);
        BottomMenuQuickBindingImpl.viewIds.put(R.id.menuIconSettings, 5);
        BottomMenuQuickBindingImpl.viewIds.put(R.id.menu_divider, 6);
    }
    
    public BottomMenuQuickBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, BottomMenuQuickBindingImpl.bindingIncludes, BottomMenuQuickBindingImpl.viewIds));
    }
    
    private BottomMenuQuickBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // Slots are handed to the base constructor in its parameter order, not in slot order: 3
        // history icon, 6 divider, then 1, 4, 2 and 5 for the bookmark, download, history and
        // settings rows.
        super(bindingComponent, view, 0, (ImageView)array[3], (View)array[6], (LinearLayout)array[1], (LinearLayout)array[4], (LinearLayout)array[2], (LinearLayout)array[5]);
        this.dirtyFlags = -1L;
        (this.rootLayout = (LinearLayout)array[0]).setTag((Object)null);
        this.setRootTag(view);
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
    
    /**
     * With no variables to bind, every id is accepted and the value is ignored.
     */
    @Override
    public boolean setVariable(final int n, final Object o) {
        return true;
    }
}
