/*
 * Declares the typed binding for a bookmark list screen. It holds the empty-state view and the
 * bookmark RecyclerView. The four variable setters are left to BookmarkListBindingImpl, which
 * stores the values in the protected fields below and redraws the empty state from them.
 */
package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.viewmodel.DefaultBookmarkViewModel;

import androidx.databinding.ViewDataBinding;

import com.lanrilor.visionux.ui.patterns.EmptyState;

public abstract class BookmarkListBinding extends ViewDataBinding
{
    protected DefaultBookmarkViewModel adapter;
    public final EmptyState emptyState;
    public final RecyclerView bookmarkRecycler;
    protected String subtitle;
    protected String title;
    protected Boolean visible;
    
    /**
     * The two views arrive already looked up, and since they are final they stay fixed for the
     * binding's whole life.
     */
    protected BookmarkListBinding(final Object bindingComponent, final View root_, final int localFieldCount, final EmptyState emptyState, final RecyclerView bookmarkRecycler) {
        super(bindingComponent, root_, localFieldCount);
        this.emptyState = emptyState;
        this.bookmarkRecycler = bookmarkRecycler;
    }
    
    public abstract void setAdapter(final DefaultBookmarkViewModel p0);
    
    public abstract void setSubtitle(final String p0);
    
    public abstract void setTitle(final String p0);
    
    public abstract void setVisible(final Boolean p0);
}
