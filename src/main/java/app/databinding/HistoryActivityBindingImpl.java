/*
 * Binds the history layout to its views with nothing to observe. mapBindings fills a three-slot
 * array: the root CoordinatorLayout at 0, and the toolbar and fragment holder found by id at 1 and
 * 2. The private constructor hands these slots to the base class, and the lifecycle methods only
 * keep a one-bit dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

public class HistoryActivityBindingImpl extends HistoryActivityBinding {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags;
    
    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        HistoryActivityBindingImpl.viewsWithIds.put(R.id.toolbar_history_activity, 1);
        HistoryActivityBindingImpl.viewsWithIds.put(R.id.history_fragment_holder, 2);
    }
    
    public HistoryActivityBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, HistoryActivityBindingImpl.includedLayouts, HistoryActivityBindingImpl.viewsWithIds));
    }
    
    private HistoryActivityBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 0 means no observable fields; the fragment holder comes from slot 2 and the toolbar
        // from slot 1, as mapped by the ids above.
        super(bindingComponent, root, 0, (CoordinatorLayout)bindings[0], (FrameLayout)bindings[2], (Toolbar)bindings[1]);
        this.dirtyFlags = -1L;
        // The root's binding tag served mapBindings and is cleared here.
        this.coordinatorLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions, a pass just clears the flag, so hasPendingBindings turns false.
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
            // 1 is the only bit; setting it and requesting a rebind makes one pass pending.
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
