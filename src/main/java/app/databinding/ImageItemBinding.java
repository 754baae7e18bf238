/*
 * Binds a BrowserEntry into an image grid item and forwards taps on the icon to the callbacks'
 * onItemClick. The setters set dirty bits and request a rebind. executeBindings clears the bits
 * under the lock and attaches the icon's listener on the initial pass. When the item bit or the
 * initial bit is set, it loads the thumbnail from the entry's icon URI and drawable and shows the
 * URL as the title. It also sets the icon's visibility from the selected state and its image from
 * the kind.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bookmarks2.BrowserEntry;
import app.imageview.ImageBindingsKt;
import app.listener.ClickListener;

import adapters.EditAdapter;

public class ImageItemBinding extends AbstractImageItemBinding implements
        ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener mCallback21;
    /**
     * Bit 1 marks a new item, bit 2 new callbacks and bit 4 a full invalidation.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // With no include or id tables, mapBindings fills all four slots, slot 0 being the root
        // container.
        sViewsWithIds = null;
    }

    public ImageItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ImageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (ImageView) bindings[1],
                (TextView) bindings[3],
                (ImageView) bindings[2],
                (ConstraintLayout) bindings[0]
        );
        mDirtyFlags = -1L;
        thumbnail.setTag(null);
        title.setTag(null);
        icon.setTag(null);
        container.setTag(null);
        setRootTag(root);
        mCallback21 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        EditAdapter.ImageItemCallbacks viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.onItemClick();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BrowserEntry Item = this.mItem;
        Uri ItemIconUri = null;
        String ItemBoxMapsGetUrl = null;
        boolean ItemIsSelectedVisibility = false;
        int ItemKind = 0;
        Drawable ItemIcon = null;
        // Bit 1 or 4. A null item gives no URI, no drawable, a cleared title, kind 0 and a hidden
        // icon.
        if ((dirtyFlags & 5) != 0) {
            if (Item != null) {
                ItemIconUri = Item.getIconUri();
                ItemBoxMapsGetUrl = Item.getUrl();
                ItemIsSelectedVisibility = Item.getSelected();
                ItemKind = Item.getKind();
                ItemIcon = Item.getIcon();
            }
            if ((dirtyFlags & 5) != 0) {
                if (ItemIsSelectedVisibility) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }
        }
        // The click listener sits on the icon, not on the container. It is attached only once
        // because it reads mViewModel when a tap arrives.
        if ((dirtyFlags & 4) != 0) {
            this.icon.setOnClickListener(mCallback21);
        }

        if ((dirtyFlags & 5) != 0) {
            ImageBindingsKt.loadImage(this.thumbnail, ItemIconUri, ItemIcon);
            TextViewBindingAdapter.setText(this.title, ItemBoxMapsGetUrl);
            // Only selected entries show the icon: getSelected false gives GONE, which also hides
            // the icon's click target.
            icon.setVisibility(ItemIsSelectedVisibility ? View.VISIBLE : View.GONE);
            ImageBindingsKt.setLockIcon(this.icon, ItemKind);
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
            // Bit 4 alone selects both the listener and the view updates at the next pass.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setItem(BrowserEntry Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setViewModel(EditAdapter.ImageItemCallbacks ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (29 == variableId) {
            setItem((BrowserEntry) variable);
        } else if (57 == variableId) {
            setViewModel((EditAdapter.ImageItemCallbacks) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
