package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.VariableIds;
import com.lanrilor.visionux.ui.components.Button;
import ui.progressbutton.ProgressButtonViewModel;

/**
 * Binds a ProgressButtonViewModel to the progress_buttons layout. The model's style picks the
 * button that shows (0 primary, 1 secondary, any other tertiary); that button takes the model's
 * text, enabled state, tints and click, and the progress bar shows while the model shows progress.
 */
public class ProgressButtonsBindingImpl extends ProgressButtonsBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    /**
     * Bits: 1 the model or one of its properties changed, 2 full rebind.
     */
    private long dirtyFlags = -1L;

    public ProgressButtonsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private ProgressButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the container, 1 to 3 the primary, secondary and tertiary buttons, 4 the
        // progress bar. The one local field is slot 0, the model.
        super(bindingComponent, root, 1, (FrameLayout) bindings[0], (Button) bindings[1], (ProgressBar) bindings[4],
                (Button) bindings[2], (Button) bindings[3]);
        this.container.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.tertiaryButton.setTag(null);
        this.progressBar.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    public void setViewModel(ProgressButtonViewModel viewModel) {
        this.updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(VariableIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (VariableIds.viewModel == variableId) {
            setViewModel((ProgressButtonViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ProgressButtonViewModel model = viewModel;
        if ((dirtyFlags & 3L) == 0L || model == null) {
            return;
        }
        Button shown = model.getStyle() == 0 ? primaryButton : model.getStyle() == 1 ? secondaryButton : tertiaryButton;
        for (Button button : new Button[]{primaryButton, secondaryButton, tertiaryButton}) {
            button.setVisibility(button == shown ? View.VISIBLE : View.GONE);
        }
        shown.setText(model.getText());
        shown.setEnabled(model.getRenderEnabled());
        shown.setBackgroundTintList(model.getBackgroundTintList());
        shown.setTextColor(model.getOnSurfaceColor());
        shown.setIconTint(model.getOnSurfaceColorStateList());
        if (model.getDrawableRes() != 0) {
            shown.setIconResource(model.getDrawableRes());
        }
        shown.setOnClickListener(v -> model.handleClick());
        progressBar.setVisibility(model.getShowProgress() ? View.VISIBLE : View.GONE);
    }
}
