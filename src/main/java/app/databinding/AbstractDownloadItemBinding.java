/*
 * Base type for the binding of one download list row. The constructor receives the eight row views
 * that a subclass has already resolved from the inflated layout, and keeps them as public fields
 * for callers. The subclass implements the two setters. They store the row model, which supplies
 * what the views show, and the view holder, which receives the row's click actions, in the
 * protected fields below.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.downloads.DownloadItemDataModel;

import com.lanrilor.browser.ui.download.DownloadAdapter;

public abstract class AbstractDownloadItemBinding extends ViewDataBinding {

    public final CheckBox selectBox;
    public final RelativeLayout container;
    public final ImageButton menuButton;
    public final ImageView thumbnail;
    public final View divider;
    public final ProgressBar progressBar;
    public final TextView sizeText;
    public final TextView nameText;
    /**
     * Read by the subclass each time pending bindings run, so a change is visible only after the
     * next binding pass.
     */
    protected DownloadItemDataModel mViewModel;
    protected DownloadAdapter.DownloadViewHolder mCallbacks;

    protected AbstractDownloadItemBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            CheckBox selectBox,
            RelativeLayout container,
            ImageButton menuButton,
            ImageView thumbnail,
            View divider,
            ProgressBar progressBar,
            TextView sizeText,
            TextView nameText) {
        super(bindingComponent, root, localFieldCount);
        this.selectBox = selectBox;
        this.container = container;
        this.menuButton = menuButton;
        this.thumbnail = thumbnail;
        this.divider = divider;
        this.progressBar = progressBar;
        this.sizeText = sizeText;
        this.nameText = nameText;
    }

    public abstract void setViewModel(DownloadItemDataModel viewModel);

    /**
     * The implementation in this package reads this holder when a tap arrives, and a null holder
     * there turns the tap into a no-op.
     */
    public abstract void setCallbacks(DownloadAdapter.DownloadViewHolder Callbacks);
}
