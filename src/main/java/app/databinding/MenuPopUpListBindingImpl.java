/*
 * Fills the popup list binding: mapBindings returns a root CardView at slot 0 and, through
 * viewIds, the ListView at slot 1. The layout has no variables, so dirtyFlags only marks whether
 * the first bind is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import androidx.databinding.DataBindingComponent;

import com.lanrilor.browser.R;

public class MenuPopUpListBindingImpl extends MenuPopUpListBinding
{
    private static final IncludedLayouts bindingIncludes;
    private static final SparseIntArray viewIds;
    /**
     * Root of the layout, held so its tag can be cleared once the binding is built.
     */
    private final CardView cardView;
    private long dirtyFlags;
    
    static {
        bindingIncludes = null;
        (viewIds = new SparseIntArray()).put(R.id.menu_pop_up_list_view, 1);
    }
    
    public MenuPopUpListBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2, MenuPopUpListBindingImpl.bindingIncludes, MenuPopUpListBindingImpl.viewIds));
    }
    
    private MenuPopUpListBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (ListView)array[1]);
        // The -1 set here is replaced with 1 by the invalidateAll call below, which also requests
        // the first rebind.
        this.dirtyFlags = -1L;
        (this.cardView = (CardView)array[0]).setTag((Object)null);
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
    
    @Override
    public boolean setVariable(final int n, final Object o) {
        return true;
    }
}
