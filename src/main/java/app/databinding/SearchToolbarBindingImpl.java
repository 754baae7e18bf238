/*
 * Wires the search toolbar's back, search and clear buttons to the presenter. Each button gets a
 * ClickListener carrying a fixed id, and a click calls onItemClick with that id. onItemClick reads
 * the current presenter and calls its matching method. Because the listeners look up the presenter
 * at click time rather than holding it, executeBindings attaches them only on the full rebind
 * after invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.databinding.DataBindingComponent;

import app.listener.ClickListener;
import app.pdf.search.PdfSearchViewModel;

import com.lanrilor.browser.R;

public class SearchToolbarBindingImpl extends SearchToolbarBinding implements ClickListener.ClickCallback
{
    private static final IncludedLayouts bindingIncludes;
    private static final SparseIntArray viewIds;
    private final View.OnClickListener clickListener1;
    private final View.OnClickListener clickListener2;
    private final View.OnClickListener clickListener3;
    // flag bits: 1 presenter, 2 invalidate all
    private long dirtyFlags;
    
    static {
        // viewIds covers only slots 4 to 6. Slots 0 to 3 hold the toolbar root and the back,
        // search and clear buttons, whose tags the constructor clears after mapBindings has found
        // them.
        bindingIncludes = null;
        (viewIds = new SparseIntArray()).put(R.id.compound_edit_text, 4);
        SearchToolbarBindingImpl.viewIds.put(R.id.search_text, 5);
        SearchToolbarBindingImpl.viewIds.put(R.id.search_indicator, 6);
    }
    
    public SearchToolbarBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, SearchToolbarBindingImpl.bindingIncludes, SearchToolbarBindingImpl.viewIds));
    }
    
    private SearchToolbarBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // Slot order differs from parameter order: 4 container, 1 back, 0 toolbar, 3 clear, 2
        // search, 6 indicator, 5 text.
        super(bindingComponent, view, 0, (RelativeLayout)array[4], (ImageButton)array[1], (Toolbar)array[0], (ImageButton)array[3], (ImageButton)array[2], (TextView)array[6], (AutoCompleteTextView)array[5]);
        this.dirtyFlags = -1L;
        this.backButton.setTag((Object)null);
        this.toolbar.setTag((Object)null);
        this.clearButton.setTag((Object)null);
        this.searchButton.setTag((Object)null);
        this.setRootTag(view);
        // The second argument is the id passed back to onItemClick: 1 back, 2 search,
        // 3 clear.
        this.clickListener3 = new ClickListener(this, 3);
        this.clickListener1 = new ClickListener(this, 1);
        this.clickListener2 = new ClickListener(this, 2);
        // The listeners are built before invalidateAll so they already exist when the first
        // executeBindings attaches them.
        this.invalidateAll();
    }
    
    @Override
    public final void onItemClick(final int n, final View view) {
        // A null presenter makes the click a no-op, and an id outside 1 to 3 falls through the
        // switch untouched.
        switch (n) {
            case 3: {
                final PdfSearchViewModel presenter = this.presenter;
                if (presenter != null) {
                    presenter.refreshHighlights();
                    break;
                }
                break;
            }
            case 2: {
                final PdfSearchViewModel presenter2 = this.presenter;
                if (presenter2 != null) {
                    presenter2.refreshPageRects();
                    break;
                }
                break;
            }
            case 1: {
                final PdfSearchViewModel presenter3 = this.presenter;
                if (presenter3 != null) {
                    presenter3.notifyClosed();
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    protected void executeBindings() {
        long n;
        synchronized (this) {
            n = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Only the invalidate-all bit (2) attaches listeners. A setPresenter call sets bit 1, so
        // its rebind clears the flags without touching the buttons. That is enough because the
        // listeners read the presenter when clicked.
        if ((n & 0x2L) != 0x0L) {
            this.backButton.setOnClickListener(this.clickListener1);
            this.clearButton.setOnClickListener(this.clickListener3);
            this.searchButton.setOnClickListener(this.clickListener2);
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
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }
    
    @Override
    public void setPresenter(final PdfSearchViewModel presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(45);
        super.requestRebind();
    }
    
    @Override
    public boolean setVariable(final int n, final Object o) {
        // Only id 45, the presenter, is accepted; any other id returns false.
        if (45 == n) {
            this.setPresenter((PdfSearchViewModel)o);
            return true;
        }
        return false;
    }
}
