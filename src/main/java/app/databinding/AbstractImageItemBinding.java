/*
 * Base type for the binding of an image grid item. The constructor keeps the thumbnail, title,
 * icon and container views that a subclass resolved from the layout. setViewModel stores the
 * callbacks object that receives taps, and setItem stores the browser entry that the views
 * display.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.bookmarks2.BrowserEntry;

import adapters.EditAdapter;

public abstract class AbstractImageItemBinding extends ViewDataBinding {

    public final ImageView thumbnail;
    public final TextView title;
    public final ImageView icon;
    public final ConstraintLayout container;

    protected EditAdapter.ImageItemCallbacks mViewModel;

    protected BrowserEntry mItem;


    protected AbstractImageItemBinding(Object bindingComponent, View root, int localFieldCount,
                                       ImageView thumbnail, TextView title, ImageView icon, ConstraintLayout container
    ) {
        super(bindingComponent, root, localFieldCount);
        this.thumbnail = thumbnail;
        this.title = title;
        this.icon = icon;
        this.container = container;
    }

    public abstract void setViewModel(EditAdapter.ImageItemCallbacks viewModel);

    public abstract void setItem(BrowserEntry item);
}
