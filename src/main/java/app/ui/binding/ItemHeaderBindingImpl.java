/*
 * Binds the item_header layout without observing any model, so only setHeaderModel and
 * invalidateAll mark it dirty. Bit 1 records a model set and bit 2 a full invalidation;
 * executeBindings takes and clears the mask and, when either bit is set, rewrites the tints, the
 * icon and the label.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.VariableIds;
import app.ui.viewmodel.HeaderViewModel;
import app.ui.ViewAdaptersKt;

public class ItemHeaderBindingImpl extends ItemHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    private long dirtyFlags = -1L;

    public ItemHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three views are mapped: index 0 the container, 1 the icon and 2 the label.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private ItemHeaderBindingImpl(DataBindingComponent bindingComponent, View root
            , Object[] bindings
    ) {
        // A local field count of 0 means no observables are registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[2]);
        this.container.setTag(null);
        this.icon.setTag(null);
        this.label.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone is enough because the only view group checks mask 3.
            dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setHeaderModel(HeaderViewModel model) {
        synchronized(this) {
            // No observable is registered for the model here, so changes inside it do not trigger
            // a rebind on their own; the bit and the notification use the renderToken id.
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(VariableIds.renderToken);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (VariableIds.renderToken == variableId) {
            setHeaderModel((HeaderViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask under the lock lets a setter called during binding schedule
        // a fresh pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        int roveTileVisibilityInt;
        if ((dirtyFlags & 3L) != 0L) {
            if ((dirtyFlags & 3L) != 0) {
                dirtyFlags |= 8L;
            }
            roveTileVisibilityInt = 8;
        } else {
            roveTileVisibilityInt = 0;
        }

        // Mask 3 covers both bits, so a model set and a full invalidation write the same values; 8
        // passed to setVisibility is View.GONE.
        if ((dirtyFlags & 3L) != 0L) {
            ViewAdaptersKt.setBackgroundTint(this.container, 0);
            ViewAdaptersKt.setImageTint(this.icon, 0);
            this.icon.setVisibility(roveTileVisibilityInt);
            ViewAdaptersKt.loadImageWithAuth(this.icon, 0, null, null, null, null, null);
            TextViewBindingAdapter.setText(this.label, null);
        }
    }
}
