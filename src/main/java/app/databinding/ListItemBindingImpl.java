/*
 * Binds one list row to a BookmarkDataModel and routes row clicks to a CollectionItemCallbacks.
 * Setting the item marks bit 0x1, and the rebind fills the thumbnail, title, subtitle and badge
 * from its url, name and type. The row's click listener is attached only on a pass triggered by
 * invalidateAll. The callbacks object is read at click time, so setting it needs no view update.
 * Neither value is observed, so changes inside the item show only after setItem or invalidateAll
 * is called again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bookmarks2.BookmarkDataModel;
import app.imageview.ImageBindingsKt;
import app.listener.ClickListener;
import com.lanrilor.browser.R;
import ui.bookmarks.CollectionItemCallbacks;

public class ListItemBindingImpl extends AbstractCollectionItemBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Only R.id.view is found by id, into slot 5; slots 0 to 4 are found by binding tag.
        viewIdMap.put(R.id.view, 5);
    }

    private final ConstraintLayout rootLayout;
    /**
     * A single listener for the row, built in the constructor with this binding as its callback
     * and source id 1, then reused.
     */
    private final View.OnClickListener clickListener;

    /**
     * Bits: 0x1 item, 0x2 callbacks object, 0x4 invalidateAll. -1 keeps the binding pending until
     * the constructor's invalidateAll.
     */
    private long dirtyFlags = -1;

    public ListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    private ListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (ImageView) bindings[4]
                , (View) bindings[5]
        );
        this.thumbnail.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.badge.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Assigned before invalidateAll requests the first pass, which attaches the listener to
        // the row.
        clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BookmarkDataModel item = this.mItem;

        // 0x5 means the item changed or invalidateAll ran. A change of the callbacks object alone
        // (0x2) rewrites no view.
        long dirtyFlagandItemNotNull = dirtyFlags & 0x5L;
        String itemUrl = null;
        int itemBookmarkType = 0;
        String itemBookmarkName = null;

        if (dirtyFlagandItemNotNull != 0) {
            // read item!=null
            boolean itemJavaLangObjectNull = false;

            itemJavaLangObjectNull = (item) != (null);
            // With a null item, the url and name stay null and the type stays 0, and these
            // defaults are still written to all four views.
            if (itemJavaLangObjectNull) {

                // read item.url
                itemUrl = item.getUrl();
                // read item.bookmarkName
                itemBookmarkName = item.getBookmarkName();
                // read item.bookmarkType
                itemBookmarkType = item.getBookmarkType();
            }
        }
        if (dirtyFlagandItemNotNull != 0) {

            // The thumbnail is loaded from the bookmark's own url, which is also shown as the
            // subtitle.
            ImageBindingsKt.loadImageFromUrl(this.thumbnail, itemUrl);
            TextViewBindingAdapter.setText(this.title, itemBookmarkName);
            TextViewBindingAdapter.setText(this.subtitle, itemUrl);
            ImageBindingsKt.setActionIcon(this.badge, itemBookmarkType);
        }
        // Only invalidateAll sets 0x4, so the listener is attached on the first pass and on later
        // invalidateAll calls, never on setItem.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId, View view) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        CollectionItemCallbacks viewModel = mViewModel;

        // A click with no callbacks object set does nothing; sourceId and view are not used.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.onItemClicked();
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 5 takes the item and id 6 the callbacks object; other ids return false and change
        // nothing. A value of the wrong type fails the cast with ClassCastException.
        if (5 == variableId) {
            setItem((BookmarkDataModel) variable);
        } else if (6 == variableId) {
            setViewModel((CollectionItemCallbacks) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable BookmarkDataModel Item) {
        this.mItem = Item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable CollectionItemCallbacks ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x2 triggers a pass but no view write; the new object is picked up on the next
            // click.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

}
