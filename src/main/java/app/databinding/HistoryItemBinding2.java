/*
 * Binds a history row to a HistoryItemData and forwards taps on the container to the holder's
 * handleClick. setItem and setCallbacks set dirty bits and request a rebind. executeBindings
 * clears the bits under the lock and attaches the click listener on the initial pass. When the
 * item bit or the initial bit is set, it also loads the thumbnail from the item's URL and fills
 * the three text views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.history.HistoryItemData;
import app.history.ImageLoader;
import app.listener.ClickListener;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.history.BaseHistoryAdapter;

public class HistoryItemBinding2 extends AbstractHistoryItemBinding
        implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener mCallback87;
    /**
     * Bit 1 marks a new item, bit 2 new callbacks and bit 4 a full invalidation.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the divider (R.id.view) is mapped by id, into slot 5; the count of 6 covers slots 0
        // through 5.
        sViewsWithIds.put(R.id.view, 5);
    }

    public HistoryItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private HistoryItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root view itself, passed in as the container.
        super(
                bindingComponent,
                root,
                0,
                (ConstraintLayout) bindings[0],
                (ImageView) bindings[1],
                (TextView) bindings[4],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (View) bindings[5]
        );
        mDirtyFlags = -1L;
        container.setTag(null);
        thumbnail.setTag(null);
        titleText.setTag(null);
        dateText.setTag(null);
        subtitleText.setTag(null);
        setRootTag(root);
        mCallback87 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        BaseHistoryAdapter.ItemViewHolder callbacks = mCallbacks;
        if (callbacks != null) {
            callbacks.handleClick();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HistoryItemData Item = this.mItem;
        String ItemSubtitle = null;
        String ItemTitle = null;
        String ItemDate = null;

        // Bit 1 or 4. A null item leaves all three strings null, which clears the texts and passes
        // null to ImageLoader.setImage.
        if ((dirtyFlags & 5) != 0) {
            if (Item != null) {
                // Views are fed as follows: getHistoryTitle into titleText, getHistoryTime into
                // dateText, and getHistoryUrl into subtitleText and the thumbnail loader.
                ItemSubtitle = Item.getHistoryTitle();

                ItemTitle = Item.getHistoryUrl();
                ItemDate = Item.getHistoryTime();
            }
        }
        // The listener object never changes and reads mCallbacks when a tap arrives, so it is
        // attached only on the initial pass.
        if ((dirtyFlags & 4) != 0) {
            this.container.setOnClickListener(mCallback87);
        }

        if ((dirtyFlags & 5) != 0) {
            ImageLoader.setImage(this.thumbnail, ItemTitle);
            TextViewBindingAdapter.setText(this.titleText, ItemSubtitle);
            TextViewBindingAdapter.setText(this.dateText, ItemDate);
            TextViewBindingAdapter.setText(this.subtitleText, ItemTitle);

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
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setItem(HistoryItemData Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setCallbacks(BaseHistoryAdapter.ItemViewHolder Callbacks) {
        // Bit 2 selects no view update in executeBindings; it only marks the binding as pending.
        this.mCallbacks = Callbacks;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (30 == variableId) {
            setItem((HistoryItemData) variable);
        } else if (35 == variableId) {
            setCallbacks((BaseHistoryAdapter.ItemViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
