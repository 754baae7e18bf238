/*
 * Binds a list section model to a layout that holds a title, an icon and a recycler view. Setting
 * the model marks bit 1 and requests a rebind. executeBindings then sets up the recycler view as a
 * linear list, passing null as the second argument.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.BR;
import app.res.ids.Ids;
import app.ui.ViewAdaptersKt;
import sections.ListSectionModel;

public class ListItemWithLabelBinding extends ListItemBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // The title and icon are found by id at slots 2 and 3; the root layout (0) and the list
        // (1) are found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(Ids.title, 2);
        sViewsWithIds.put(Ids.icon, 3);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Bit 1 marks a new model and bit 2 a full rebind.
     */
    private long mDirtyFlags = -1L;

    public ListItemWithLabelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ListItemWithLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[3], (RecyclerView) bindings[1], (TextView) bindings[2]);
        // Tags are cleared only on the views found by tag; the title and icon were found by id.
        list.setTag(null);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is registered for observation (local field count 0), so this never asks for a
        // rebind.
        return false;
    }

    public void setViewModel(@Nullable ListSectionModel ViewModel) {
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean _done = true;
        if (BR.viewModel == variableId) {
            setViewModel((ListSectionModel) variable);
        } else {
            _done = false;
        }
        return _done;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // Mask 3 covers both bits, so either a new model or a full rebind re-runs the list setup.
        if ((dirtyFlags & 3) != 0) {
            ViewAdaptersKt.setupLinearList(list, null);
        }
    }
}
