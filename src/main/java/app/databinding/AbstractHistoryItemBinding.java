/*
 * Base type for the binding of a history entry row. A subclass resolves the container, thumbnail,
 * three text views and divider from the inflated layout and hands them to the constructor. It then
 * implements setItem, which stores the entry whose data fills the views, and setCallbacks, which
 * stores the view holder that row clicks are forwarded to.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.history.HistoryItemData;

import com.lanrilor.browser.ui.history.BaseHistoryAdapter;

public abstract class AbstractHistoryItemBinding extends ViewDataBinding {

    public final ConstraintLayout container;
    public final ImageView thumbnail;
    public final TextView titleText;
    public final TextView dateText;
    public final TextView subtitleText;
    public final View divider;
    protected HistoryItemData mItem;
    protected BaseHistoryAdapter.ItemViewHolder mCallbacks;

    protected AbstractHistoryItemBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            ConstraintLayout container,
            ImageView thumbnail,
            TextView titleText,
            TextView dateText,
            TextView subtitleText,
            View divider) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.thumbnail = thumbnail;
        this.titleText = titleText;
        this.dateText = dateText;
        this.subtitleText = subtitleText;
        this.divider = divider;
    }

    /**
     * Implementations store the entry and flag the views for rebinding, so the new data shows at
     * the next binding pass rather than during this call.
     */
    public abstract void setItem(HistoryItemData Item);

    public abstract void setCallbacks(BaseHistoryAdapter.ItemViewHolder Callbacks);
}
