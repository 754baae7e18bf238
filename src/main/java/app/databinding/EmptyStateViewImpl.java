package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.visionux.ui.patterns.EmptyState;

/**
 * Binding of the fragment_landing_tab layout: the list shows while it has entries, the empty state
 * (with its header and sub header) while it has none.
 */
public class EmptyStateViewImpl extends EmptyStateView {

    private final EmptyState emptyState;
    private Boolean emptyVisible;
    private String headerText;
    private String subHeaderText;

    /**
     * Bits: 1 emptyVisible, 2 the header texts, 4 full rebind.
     */
    private long dirtyFlags = -1L;

    public EmptyStateViewImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private EmptyStateViewImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root, 1 the list, 2 the empty state.
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        this.emptyState = (EmptyState) bindings[2];
        ((View) bindings[0]).setTag(null);
        this.recyclerView.setTag(null);
        this.emptyState.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void setEmptyVisible(Boolean emptyVisible) {
        this.emptyVisible = emptyVisible;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        requestRebind();
    }

    @Override
    public void setSubHeaderText(String subHeaderText) {
        this.subHeaderText = subHeaderText;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if ((dirtyFlags & 6L) != 0L) {
            emptyState.setStateHeader(headerText);
            emptyState.setStateSubHeader(subHeaderText);
            // The empty state needs both texts before it shows them.
            if (headerText != null && subHeaderText != null) {
                emptyState.updateViews();
            }
        }
        if ((dirtyFlags & 5L) != 0L) {
            boolean empty = Boolean.TRUE.equals(emptyVisible);
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
            emptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
