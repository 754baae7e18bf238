/*
 * Concrete binding for a custom tabs menu row. The constructor maps the inflated tree into five
 * slots, passes four of the views to the parent, and keeps the root linear layout privately. The
 * row binds no variables, so the dirty flag is only set by invalidateAll and cleared by
 * executeBindings, and no view is ever changed by a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

public class CustomTabsMenuRowBindingImpl extends CustomTabsMenuRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        // Each id fills one of slots 1 to 4 in the five-slot array. Slot 0 is the root row.
        sViewsWithIds.put(R.id.menu_icon, 1);
        sViewsWithIds.put(R.id.menu_title, 2);
        sViewsWithIds.put(R.id.menu_switch, 3);
        sViewsWithIds.put(R.id.menu_divider, 4);
    }

    public CustomTabsMenuRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CustomTabsMenuRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes divider, icon, switch and title in that order, so slots 4, 1, 3 and 2
        // are passed rather than 1 to 4. Reordering the casts would swap views and fail at run
        // time.
        super(bindingComponent, root, 0, (View)bindings[4], (ImageView)bindings[1], (SwitchCompat)bindings[3], (TextView)bindings[2]);
        this.mboundView0 = (LinearLayout)bindings[0];
        // Clears the root's marker tag once mapping is done.
        this.mboundView0.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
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
    }
}
