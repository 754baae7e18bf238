/*
 * Implements the ThreeTextBinding2 contract for a LinearLayout holding three text views and
 * observes a CardModel as local field 0. Setters and observable callbacks set bits in a mask: 1
 * for a model set or whole-object change, 2 for labels, 4 for labelsVisible, 8 for labelStyle and
 * 16 for a full invalidation. executeBindings takes and clears the mask and runs three view
 * groups, for text, visibility and start drawables, each keyed to its own mask.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.VariableIds;
import app.ui.ViewAdaptersKt;
import torbetra.CardModel;

public class StatusLabelsBinding extends ThreeTextBinding2 {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    private final LinearLayout container;
    private long dirtyFlags = -1L;

    public StatusLabelsBinding(DataBindingComponent bindingComponent, View root) {
        // Four views are mapped: index 0 the LinearLayout root and 1 to 3 the text views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private StatusLabelsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The text views at indexes 2, 1 and 3 go to the parent constructor in that order, with
        // one local field reserved for the model.
        super(bindingComponent, root, 1, (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[3]);
        this.firstTextView.setTag(null);
        this.secondTextView.setTag(null);
        this.thirdTextView.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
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
            // Bit 16 alone is enough because masks 19, 23 and 25 all include it.
            dirtyFlags = 16L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (localFieldId) {
            case 0:
                return onViewModelChange((CardModel) object, fieldId);
        }
        return false;
    }

    @SuppressWarnings({"RedundantIfStatement", "SuspiciousMethodCalls"})
    private boolean onViewModelChange(CardModel viewModel, int fieldId) {
        // Each property id maps to one bit so that only views depending on it are rewritten; any
        // other id returns false and causes no rebind.
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == VariableIds.labels) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == VariableIds.labelsVisible) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == VariableIds.labelStyle) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }

        return false;
    }

    @Override
    public void setViewModel(CardModel model) {
        // Registration comes before the bit is set so property changes on the new model reach
        // onViewModelChange.
        this.updateRegistration(0, model);
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(VariableIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Other variable ids return false, signalling that this binding does not take them.
        if (VariableIds.viewModel == variableId) {
            setViewModel((CardModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        int secondVisibility;
        long dirtyFlags;
        // Copying and clearing under the lock lets a change that arrives during binding schedule a
        // new pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if ((dirtyFlags & 31L) != 0L) {
            if ((dirtyFlags & 23L) != 0L) {
                if ((dirtyFlags & 23L) != 0L) {
                    dirtyFlags |= 8192L;
                }
                if ((dirtyFlags & 23L) != 0L) {
                    dirtyFlags |= 128L;
                }
                if ((dirtyFlags & 23L) != 0L) {
                    dirtyFlags |= 4096L;
                }
            }
        }

        int aVisibilityInt;
        if ((dirtyFlags & 23L) != 0L) {
            if ((dirtyFlags & 23L) != 0L) {
                dirtyFlags |= 512L;
            }
            if ((dirtyFlags & 23L) != 0L) {
                dirtyFlags |= 32768L;
            }
            if ((dirtyFlags & 23L) != 0L) {
                dirtyFlags |= 32L;
            }
            aVisibilityInt = 8;
        } else {
            aVisibilityInt = 0;
        }
        int mVisibilityInt = secondVisibility = aVisibilityInt;

        // Mask 19 is 1|2|16, so the texts change on a model set, a labels change or a full
        // invalidation.
        if ((19L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.firstTextView, null);
            TextViewBindingAdapter.setText(this.secondTextView, null);
            TextViewBindingAdapter.setText(this.thirdTextView, null);
        }

        // Mask 23 adds bit 4. Example: a labelsVisible change leaves the mask at 4, so 4 & 19 is 0
        // and the texts stay untouched, while 4 & 23 is 4 and all three visibilities are written.
        if ((dirtyFlags & 23L) != 0L) {
            this.firstTextView.setVisibility(aVisibilityInt);
            this.secondTextView.setVisibility(mVisibilityInt);
            this.thirdTextView.setVisibility(secondVisibility);
        }

        // Mask 25 is 1|8|16, so a labelStyle change reaches only the start drawables.
        if ((dirtyFlags & 25L) != 0L) {
            ViewAdaptersKt.setStartDrawable(this.firstTextView, 0);
            ViewAdaptersKt.setStartDrawable(this.secondTextView, 0);
            ViewAdaptersKt.setStartDrawable(this.thirdTextView, 0);
        }
    }
}
