/*
 * Binds a title, a subtitle and a visibility flag onto the empty-state view of the bookmark list.
 * Each setter stores its value, marks a bit in dirtyFlags and asks for a rebind. executeBindings
 * later takes and clears the bits under the lock. It then pushes only the values whose own bit, or
 * the invalidate-all bit, is set. The adapter value is only stored.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bookmark.viewmodel.DefaultBookmarkViewModel;
import app.imageview.EmptyStateHelper;

import com.lanrilor.browser.R;
import com.lanrilor.visionux.ui.patterns.EmptyState;

public class BookmarkListBindingImpl extends BookmarkListBinding
{
    private static final IncludedLayouts bindingIncludes;
    /**
     * Maps the recycler's view id to slot 2 of the array that mapBindings fills; slot 0 is the
     * root and slot 1 is the empty state.
     */
    private static final SparseIntArray viewIds;
    // flag bits: 1 title, 2 subtitle, 8 visible, 16 invalidate all
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;
    
    static {
        bindingIncludes = null;
        (viewIds = new SparseIntArray()).put(R.id.bookmark_recycler, 2);
    }
    
    public BookmarkListBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, BookmarkListBindingImpl.bindingIncludes, BookmarkListBindingImpl.viewIds));
    }
    
    private BookmarkListBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (EmptyState)array[1], (RecyclerView)array[2]);
        this.dirtyFlags = -1L;
        this.emptyState.setTag((Object)null);
        (this.rootLayout = (ConstraintLayout)array[0]).setTag((Object)null);
        this.setRootTag(view);
        // Sets the flags to the invalidate-all bit alone and requests a rebind, so the first
        // executeBindings pushes title, subtitle and visibility together.
        this.invalidateAll();
    }
    
    @Override
    protected void executeBindings() {
        long n;
        // The flags are copied and cleared under the lock, so a setter running on another thread
        // during this pass sets its bit afresh and is picked up on the next pass instead of being
        // wiped.
        synchronized (this) {
            n = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final String title = this.title;
        final String subtitle = this.subtitle;
        final Boolean visible = this.visible;
        final long n2 = n & 0x18L;
        int visibility = 0;
        // Visibility changes only when visible was set or everything was invalidated (mask 0x18).
        // A null or FALSE visible unboxes to false and gives 8, View.GONE; TRUE keeps 0,
        // View.VISIBLE. Example: after invalidateAll the flags are 16, and 16 & 0x18 = 16, so a
        // visible that is still null hides the empty state.
        if (n2 != 0L) {
            final boolean safeUnbox = ViewDataBinding.safeUnbox(visible);
            if (n2 != 0L) {
                if (safeUnbox) {
                    n |= 0x40L;
                }
                else {
                    n |= 0x20L;
                }
            }
            if (!safeUnbox) {
                visibility = 8;
            }
        }
        if ((n & 0x18L) != 0x0L) {
            this.emptyState.setVisibility(visibility);
        }
        // Mask 0x11 is the title bit plus invalidate-all, and 0x12 below is the subtitle bit plus
        // invalidate-all, so setting only the title leaves the subheader untouched.
        if ((0x11L & n) != 0x0L) {
            EmptyStateHelper.setHeaderText(this.emptyState, title);
        }
        if ((n & 0x12L) != 0x0L) {
            EmptyStateHelper.setSubheaderText(this.emptyState, subtitle);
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
            this.dirtyFlags = 16L;
        }
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }
    
    @Override
    public void setAdapter(final DefaultBookmarkViewModel adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(24);
        super.requestRebind();
    }
    
    @Override
    public void setTitle(final String title) {
        this.title = title;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(23);
        super.requestRebind();
    }
    
    @Override
    public boolean setVariable(final int n, final Object o) {
        // Routes a variable id to its setter: 23 title, 24 subtitle, 3 adapter, 32 visible. Any
        // other id returns false, and a value of the wrong type throws ClassCastException at the
        // cast.
        if (23 == n) {
            this.setTitle((String)o);
            return true;
        }
        if (24 == n) {
            this.setSubtitle((String)o);
            return true;
        }
        if (3 == n) {
            this.setAdapter((DefaultBookmarkViewModel)o);
            return true;
        }
        if (32 == n) {
            this.setVisible((Boolean)o);
            return true;
        }
        return false;
    }
    
    @Override
    public void setVisible(final Boolean visible) {
        this.visible = visible;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(32);
        super.requestRebind();
    }
}
