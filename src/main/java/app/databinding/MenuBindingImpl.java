package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

/**
 * Binding of the custom_menu layout: slot 0 is the root, the others are found by id.
 */
public class MenuBindingImpl extends MenuBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.menu_list_view, 1);
    }

    public MenuBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private MenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ListView) bindings[1]);
        root.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (61 == variableId) {
            setMenuAdapter((android.widget.ListAdapter) variable);
            return true;
        }
        if (62 == variableId) {
            setItemClickListener((android.widget.AdapterView.OnItemClickListener) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setMenuAdapter(@Nullable android.widget.ListAdapter menuAdapter) {
        this.mMenuAdapter = menuAdapter;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    public void setItemClickListener(@Nullable android.widget.AdapterView.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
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
        listView.setAdapter(mMenuAdapter);
        listView.setOnItemClickListener(mItemClickListener);
    }
}
