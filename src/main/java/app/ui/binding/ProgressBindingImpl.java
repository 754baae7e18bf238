/*
 * Binds a ProgressViewModel to a progress bar and its label, observing the model as local field 0
 * so that property changes mark only the affected views dirty. Bits 1, 2 and 4 record a model set
 * or whole-object change, a progress change and a progressText change, and bit 8 a full
 * invalidation. executeBindings takes and clears the mask, reloads the drawable and maximum only
 * for bits 1 or 8, and rewrites the progress and label for any bit.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.appcompat.content.res.AppCompatResources;

import app.res.ids.DrawableIds;
import app.res.ids.VariableIds;
import app.ui.viewmodel.ProgressViewModel;

public class ProgressBindingImpl extends ProgressBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    private final FrameLayout container;
    private long dirtyFlags = -1L;

    public ProgressBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three views are mapped: index 0 the FrameLayout root, 1 the progress bar and 2 the
        // label.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private ProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ProgressBar) bindings[1], (TextView) bindings[2]);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.progress.setTag(null);
        this.label.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone is enough because masks 9 and 15 both include it.
            dirtyFlags = 8L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (localFieldId) {
            case 0:
                return onProgressChange((ProgressViewModel) object, fieldId);
        }
        return false;
    }

    @SuppressWarnings({"RedundantIfStatement", "SuspiciousMethodCalls"})
    private boolean onProgressChange(ProgressViewModel progressModel, int fieldId) {
        // A whole-object change sets bit 1, which also reloads the drawable and maximum; progress
        // and progressText set bits that reach only the mask-15 block.
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == VariableIds.progress) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == VariableIds.progressText) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }

        return false;
    }

    @Override
    public void setProgressModel(ProgressViewModel model) {
        // The model is registered before it is stored and bit 1 is set, so its property changes
        // reach onProgressChange; a new model replaces the earlier registration.
        this.updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(VariableIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (VariableIds.viewModel == variableId) {
            setProgressModel((ProgressViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String labelS = null;
        Drawable progressDrawable;

        if ((dirtyFlags & 15L) != 0L) {
            if ((dirtyFlags & 15L) != 0L) {
                dirtyFlags |= 16L;
            }

            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= 64L;
            }

            if ((dirtyFlags & 9L) != 0L) {
                // Loading through AppCompatResources with the bar's context resolves the drawable
                // against that view's theme.
                progressDrawable = AppCompatResources.getDrawable(this.progress.getContext(), DrawableIds.progress_drawable);
            } else {
                progressDrawable = null;
            }
        } else {
            progressDrawable = null;
        }

        if ((dirtyFlags & 15L) != 0L) {
            labelS = Integer.toString(0);
        }

        // Mask 9 is 1|8. Example: a progress change leaves the mask at 2; 2 & 9 is 0, so the
        // drawable is not reloaded, while 2 & 15 is 2, so the progress and label are rewritten.
        if ((dirtyFlags & 9L) != 0L) {
            // The maximum is set before setProgress below because ProgressBar clamps progress to
            // its current maximum.
            this.progress.setMax(0);
            this.progress.setProgressDrawable(progressDrawable);
        }

        if ((dirtyFlags & 15L) != 0L) {
            this.progress.setProgress(0);
            TextViewBindingAdapter.setText(this.label, labelS);
        }
    }
}
