/*
 * Abstract data binding for a layout with three ProgressButtons: a bottom-sheet action, a primary
 * action and a secondary action. They are exposed as public final fields. Subclasses implement
 * setActions to take a DetailViewModel as the layout's variable.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanrilor.visionux.ui.components.progressButton.ProgressButton;

import app.viewmodel.DetailViewModel;

public abstract class ActionButtonsBinding extends ViewDataBinding {
    public final ProgressButton bottomSheetButton;

    public final ProgressButton primaryButton;

    public final ProgressButton secondaryButton;

    public abstract void setActions(DetailViewModel detailViewModel);

    protected ActionButtonsBinding(Object bindingComponent, View root, int localFieldCount, ProgressButton bottomSheetButton, ProgressButton primaryButton, ProgressButton secondaryButton) {
        super(bindingComponent, root, localFieldCount);
        this.bottomSheetButton = bottomSheetButton;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }
}
