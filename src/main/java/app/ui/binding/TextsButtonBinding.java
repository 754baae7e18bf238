/*
 * Binds a TextsButtonState to three text views, splitting the updates so that a change to the
 * secondary property only rewrites the secondary text. setViewState registers the state as local
 * field 0 and marks bit 1. onFieldChange marks bit 1 for all properties or bit 2 for BR.secondary,
 * and invalidateAll marks bit 4. executeBindings picks the texts to update from these bits.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import res.BR;
import app.res.ids.Ids;
import com.lanrilor.visionux.ui.components.Button;
import textsbutton.TextsButtonState;

public class TextsButtonBinding extends TextsButtonBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Only the action button is found by id, in slot 4; the texts and the root come from binding
     * tags.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(Ids.action_button, 4);
    }

    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public TextsButtonBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, includes, viewIds));
    }

    private TextsButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order runs opposite to the field order: 3 is the primary text, 2 the secondary and
        // 1 the tertiary, with 0 the root layout.
        super(bindingComponent, root, 1, (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[1], (Button) bindings[4]);
        this.dirtyFlags = -1;

        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        this.tertiaryText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewState(TextsButtonState viewState) {
        // The state is observed as local field 0, so its property changes return through
        // onFieldChange case 0.
        updateRegistration(0, viewState);
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Notifies BR.viewModel, the same id setVariable accepts, not a separate id for the state.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Mask 5 is bits 1 and 4, so a secondary-only change (bit 2) skips these texts, while mask
        // 7 adds bit 2. Example: a BR.secondary notification leaves the mask at 2, so only
        // secondaryText is set.
        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, null);
            TextViewBindingAdapter.setText(this.tertiaryText, null);
        }
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setText(this.secondaryText, null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 is covered by both masks in executeBindings, so a full invalidate updates all
            // three texts.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onViewStateChanged((TextsButtonState) object, fieldId);
        }
        return false;
    }

    private boolean onViewStateChanged(TextsButtonState viewState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != BR.secondary) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only BR.viewModel is accepted.
        if (BR.viewModel == variableId) {
            // The cast throws ClassCastException for a value that is not a TextsButtonState.
            setViewState((TextsButtonState) value);
            return true;
        }
        return false;
    }
}
