/*
 * Declares the progress bar and label of the progress_view layout, holds a protected model field
 * that the implementation fills in, and inflates the layout into a binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.res.ids.LayoutIds;
import app.ui.viewmodel.ProgressViewModel;

public abstract class ProgressBinding extends ViewDataBinding {

    public final ProgressBar progress;
    public final TextView label;
    protected ProgressViewModel model;

    protected ProgressBinding(Object extendedComponent, View _root, int _localFieldCount
            , ProgressBar progress
            , TextView label) {
        super(extendedComponent, _root, _localFieldCount);
        this.progress = progress;
        this.label = label;
    }

    public static ProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ProgressBinding inflate(LayoutInflater inflater, Object component) {
        // No parent is passed and attachToRoot is false, so the caller must add the returned root
        // to a container.
        return (ProgressBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.progress_view, null, false, component);
    }

    public abstract void setProgressModel(ProgressViewModel viewModel);
}
