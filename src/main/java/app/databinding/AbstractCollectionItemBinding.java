/*
 * Base type for the binding of a collection list item. A concrete subclass resolves the inflated
 * layout and passes the thumbnail, title, subtitle, badge and divider views to the constructor. It
 * then implements the two setters, which store the callbacks object and the bookmark model that
 * the views are refreshed from.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.bookmarks2.BookmarkDataModel;

import ui.bookmarks.CollectionItemCallbacks;

public abstract class AbstractCollectionItemBinding extends ViewDataBinding {

    public final ImageView thumbnail;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView badge;
    public final View divider;
    protected CollectionItemCallbacks mViewModel;
    protected BookmarkDataModel mItem;

    protected AbstractCollectionItemBinding(Object bindingComponent, View root, int localFieldCount,
                                            ImageView thumbnail, TextView title, TextView subtitle, ImageView badge, View divider
    ) {
        // The base binding is set up with the root and the count of observed local fields before
        // the view references are stored.
        super(bindingComponent, root, localFieldCount);
        this.thumbnail = thumbnail;
        this.title = title;
        this.subtitle = subtitle;
        this.badge = badge;
        this.divider = divider;
    }

    public abstract void setViewModel(CollectionItemCallbacks viewModel);

    public abstract void setItem(BookmarkDataModel item);
}
