/*
 * Binds the bookmark screen's layout to its views, with no variables or observed fields. The
 * public constructor has mapBindings fill a four-slot array, and the private one casts those slots
 * into the BookmarkActivityBinding fields. The lifecycle methods only keep one dirty bit, so the
 * framework can tell when a pass is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.lanrilor.browser.R;
import com.google.android.material.tabs.TabLayout;

public class BookmarkActivityBinding2 extends BookmarkActivityBinding {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags;
    
    static {
        includedLayouts = null;
        // Each id maps to a slot in the array mapBindings returns; the root CoordinatorLayout
        // takes slot 0 through its layout tag, and sliding_tabs, for example, lands in
        // bindings[3].
        viewsWithIds = new SparseIntArray();
        BookmarkActivityBinding2.viewsWithIds.put(R.id.bookmark_pager, 1);
        BookmarkActivityBinding2.viewsWithIds.put(R.id.toolbar_bookmark_activity, 2);
        BookmarkActivityBinding2.viewsWithIds.put(R.id.sliding_tabs, 3);
    }
    
    public BookmarkActivityBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, BookmarkActivityBinding2.includedLayouts, BookmarkActivityBinding2.viewsWithIds));
    }
    
    private BookmarkActivityBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 0 is the observed-field count; the pager, tabs and toolbar are taken from slots 1, 3
        // and 2, following the superclass's argument order rather than slot order.
        super(bindingComponent, root, 0, (CoordinatorLayout)bindings[0], (ViewPager2)bindings[1], (TabLayout)bindings[3], (Toolbar)bindings[2]);
        // -1 marks everything dirty until invalidateAll below narrows it to the single bit 1.
        this.dirtyFlags = -1L;
        this.coordinator.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound here, so a pass only clears the flag, after which
            // hasPendingBindings returns false.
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
