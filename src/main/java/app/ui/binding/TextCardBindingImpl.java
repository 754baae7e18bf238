/*
 * Binding for a three-text card that sets visibility and text from dirty bits rather than from
 * view-model values. Bit 1 marks a new BaseComponent from setViewModel, bit 2 a detailText
 * property change, and bit 4 a full invalidation. When bit 1 or 4 is set, executeBindings hides
 * all three texts and clears the subtitle. On any of the three bits it clears the detail text.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.base.BaseComponent;

import app.res.ids.VariableIds;

public class TextCardBindingImpl extends ThreeTextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;

    public TextCardBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private TextCardBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 2 becomes titleView, slot 3 subtitleView and slot 1 detailView; slot 0 is the root
        // LinearLayout.
        super(bindingComponent, view, 1, (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[1]);
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.rootLayout = linearLayout;
        linearLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.detailView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        int visibility = 0;
        int subtitleVisibility;
        // Mask 7 means any change; mask 5 means a new view model or a full invalidation.
        if ((dirty & 7) != 0) {
            long viewModelDirty = dirty & 5;
            if (viewModelDirty != 0) {
                if (viewModelDirty != 0) {
                    dirty |= 32;
                }
                if ((dirty & 5) != 0) {
                    dirty |= 16;
                }
                // 8 is View.GONE. Trace: after invalidateAll, dirty is 4, so 4 & 5 is nonzero and
                // title, subtitle and detail are all hidden. When only detailText changed, dirty
                // is 2 and 2 & 5 is 0, so visibility stays 0 and only the detail text is reset
                // below.
                visibility = 8;
            }
            subtitleVisibility = visibility;
        } else {
            subtitleVisibility = 0;
        }
        // Runs only for bit 1 or 4, so a detailText change alone leaves visibility untouched.
        if ((5 & dirty) != 0) {
            this.titleView.setVisibility(visibility);
            TextViewBindingAdapter.setText(this.subtitleView, null);
            this.subtitleView.setVisibility(subtitleVisibility);
            this.detailView.setVisibility(visibility);
        }
        if ((dirty & 7) != 0) {
            TextViewBindingAdapter.setText(this.detailView, null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModel((BaseComponent) object, fieldId);
    }

    @Override
    public void setViewModel(BaseComponent baseComponent) {
        // Registers the component as observed field 0, so its property notifications reach
        // onFieldChange.
        updateRegistration(0, baseComponent);
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(VariableIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (VariableIds.viewModel != variableId) {
            return false;
        }
        setViewModel((BaseComponent) variable);
        return true;
    }

    private boolean onChangeViewModel(BaseComponent baseComponent, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != VariableIds.detailText) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
    }
}
