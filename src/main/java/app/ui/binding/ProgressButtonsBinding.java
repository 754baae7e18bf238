/*
 * Declares the views of a progress buttons layout (a frame, three buttons and a progress bar) and
 * the factory methods that inflate LayoutIds.progress_buttons through the data binding library and
 * cast the result to this type. The protected view model field is left for subclasses, and
 * getViewModel returns whatever they store there.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ids.LayoutIds;
import com.lanrilor.visionux.ui.components.Button;
import ui.progressbutton.ProgressButtonViewModel;

public abstract class ProgressButtonsBinding extends ViewDataBinding {
    public final FrameLayout container;
    public final Button primaryButton;
    public final ProgressBar progressBar;
    public final Button secondaryButton;
    public final Button tertiaryButton;
    /**
     * Null until a subclass assigns it; getViewModel returns it as is.
     */
    protected ProgressButtonViewModel viewModel;

    protected ProgressButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FrameLayout container, Button primaryButton, ProgressBar progressBar, Button secondaryButton, Button tertiaryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.primaryButton = primaryButton;
        this.progressBar = progressBar;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
    }

    public static ProgressButtonsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The caller chooses the parent and whether to attach, and a non-null root supplies layout
     * params for the inflated view.
     */
    public static ProgressButtonsBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object _component) {
        return (ProgressButtonsBinding)
                ViewDataBinding.inflateInternal
                        (inflater, LayoutIds.progress_buttons, root, attachToRoot, _component);
    }

    public ProgressButtonViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ProgressButtonViewModel  viewModel);
}
