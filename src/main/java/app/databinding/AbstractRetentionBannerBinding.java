/*
 * Base type for the binding of the download retention banner. It keeps the container and label
 * views, and leaves subclasses to store the download list view model through setViewModel and
 * refresh the views from it.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.downloads.DownloadListViewModel;

public abstract class AbstractRetentionBannerBinding extends ViewDataBinding {

    public final RelativeLayout container;
    public final TextView label;
    protected DownloadListViewModel mViewModel;

    protected AbstractRetentionBannerBinding(
            Object bindingComponent, View root, int localFieldCount,
            RelativeLayout container, TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.label = label;
    }

    public abstract void setViewModel(DownloadListViewModel viewModel);
}
