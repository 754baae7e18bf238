/*
 * Binding for a timer card that sets view state from dirty bits. Bit 1 marks a new BaseComponent
 * from setViewModel, bit 2 a timer property change, and bit 4 a full invalidation. executeBindings
 * hides the icon and timer on any change. When bit 1 or 4 is set, it also restyles the title and
 * hides the badge. It attaches the icon click listener only on a full invalidation, and clicks
 * reach onItemClick through a ClickListener built with source id 1.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.base.BaseComponent;

import app.res.ids.DimenIds;
import app.res.ids.VariableIds;

import com.lanrilor.visionux.ui.components.timer.TimerProgress;


import app.listener.ClickListener;
import app.ui.ViewAdaptersKt;

public class TimerCardBindingImpl extends TimerCardBinding implements ClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;
    /**
     * Created once in the constructor and attached to the icon during full binds.
     */
    private final View.OnClickListener clickListener;

    @Override
    public final void onItemClick(int sourceId, View view) {
    }

    public TimerCardBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private TimerCardBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 2 is the title, slot 4 the icon, slot 3 the timer, slot 1 the badge and slot 0 the
        // root LinearLayout.
        super(bindingComponent, view, 1, (TextView) bindings[2], (AppCompatImageView) bindings[4], (TimerProgress) bindings[3], (AppCompatImageView) bindings[1]);
        this.title.setTag(null);
        this.icon.setTag(null);
        this.timer.setTag(null);
        this.badge.setTag(null);
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.rootLayout = linearLayout;
        linearLayout.setTag(null);
        setRootTag(view);
        // Built after the views are mapped and before invalidateAll, so the first executeBindings
        // has a listener to attach.
        this.clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        int iconVisibility = 8;
        float titleSize = 0.0f;
        int badgeVisibility;
        int imageValue;
        int timerVisibility;
        // Mask 7 means any change; mask 5 means a new view model or a full invalidation.
        if ((dirty & 7) != 0) {
            long viewModelDirty = dirty & 5;
            if (viewModelDirty != 0) {
                if (viewModelDirty != 0) {
                    dirty |= 640;
                }
                // safeUnbox of a null Integer yields 0, so imageValue is 0 in this branch too.
                imageValue = ViewDataBinding.safeUnbox((Integer) null);
                // The title size comes from a dimension resource, not from the view model.
                titleSize = this.title.getResources().getDimension(DimenIds.titleTextSize);
                badgeVisibility = 8;
            } else {
                imageValue = 0;
                badgeVisibility = 0;
            }
            if ((dirty & 7) != 0) {
                dirty |= 8;
            }
            if ((dirty & 7) != 0) {
                dirty |= 2048;
            }
            timerVisibility = 8;
        } else {
            timerVisibility = 0;
            badgeVisibility = 0;
            imageValue = 0;
        }
        long allDirty = dirty & 7;
        if (allDirty != 0) {
            if (allDirty != 0) {
                dirty |= 32;
            }
        } else {
            iconVisibility = 0;
        }
        // Trace: with dirty 2 (timer changed), 2 & 5 is 0, so title and badge are left alone while
        // the icon and timer are hidden below. With dirty 4, every block runs.
        if ((5 & dirty) != 0) {
            TextViewBindingAdapter.setTextSize(this.title, titleSize);
            TextViewBindingAdapter.setText(this.title, null);
            ViewAdaptersKt.loadImage(this.badge, null);
            this.badge.setVisibility(badgeVisibility);
            ViewAdaptersKt.loadImageWithAuth(this.badge, imageValue, null, null, null, null, null);
        }
        if ((4 & dirty) != 0) {
            // Only invalidateAll sets bit 4, so the listener is attached on full binds and not on
            // every view-model change.
            this.icon.setOnClickListener(this.clickListener);
        }
        if ((dirty & 7) != 0) {
            this.icon.setVisibility(iconVisibility);
            this.timer.setVisibility(timerVisibility);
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
        } else if (fieldId != VariableIds.timer) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
    }
}
