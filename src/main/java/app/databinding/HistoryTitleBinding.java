/*
 * Binds a history date header: setItem stores a HistoryData.HeaderItem, sets bit 1 and requests a
 * rebind. executeBindings writes the item's date into titleView when bit 1 or the initial bit 2 is
 * set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.ui.history.HistoryData;

public class HistoryTitleBinding extends HistoryItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no include or id tables, mapBindings fills both slots: 0 holds the root and 1 holds
     * titleView.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;

    public HistoryTitleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private HistoryTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (TextView) bindings[1]);
        mDirtyFlags = -1L;
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HistoryData.HeaderItem TitleModel = this.mItem;
        String rawTitleModelDate = null;
        String TitleModelDateTextAndroid = null;

        // A null item leaves the date null, which clears the text.
        if ((dirtyFlags & 3) != 0) {
            if (TitleModel != null) {
                rawTitleModelDate = TitleModel.getDate();
            }
            TitleModelDateTextAndroid = rawTitleModelDate;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.titleView, TitleModelDateTextAndroid);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Bit 2 is the initial-pass bit, and it selects the same text update as bit 1.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setItem(HistoryData.HeaderItem TitleModel) {
        this.mItem = TitleModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 15 matches the id notified by setItem.
        if (15 == variableId) {
            setItem((HistoryData.HeaderItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
