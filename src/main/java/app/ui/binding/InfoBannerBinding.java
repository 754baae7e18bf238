/*
 * Binds a status model and an optional image scale type to a list-item layout that has a title,
 * subtitle, count, badge, avatar and icons. The model is observed through local field 0. Its
 * enabled and text changes, like both setters, only set dirty bits and request a rebind, and
 * executeBindings later reads the bits and pushes values to the views. Most bound values are
 * fixed: texts are null, the other views are hidden, and only the scale type changes what the
 * leading icon receives.
 */
package app.ui.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.BR;
import app.res.ids.StringResources;
import app.ui.ViewAdaptersKt;
import app.listener.ClickListener;
import ui.spacing.StatusViewModel;

public class InfoBannerBinding extends ListItemBinding implements ClickListener.ClickCallback{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout container;

    private final View.OnClickListener clickListener1;

    private final View.OnClickListener clickListener2;

    /**
     * Bit 1 marks a new model, a scale type or an enabled change, bit 4 a text change, and bit 8 a full rebind.
     * The initial value of all ones reports pending work before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public InfoBannerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots are filled by tag, with the container at 0 and the seven child views at 1 to
        // 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private InfoBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[3], (AppCompatImageView) bindings[2], (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[7], (TextView) bindings[5], (TextView) bindings[4], (AppCompatImageView) bindings[1]);
        // Each view's tag is cleared once mapping has found it.
        title.setTag(null);

        container = (ConstraintLayout) bindings[0];
        container.setTag(null);

        leadingIcon.setTag(null);
        trailingIcon.setTag(null);
        badge.setTag(null);
        subtitle.setTag(null);
        count.setTag(null);
        avatar.setTag(null);
        setRootTag(root);

        // Both listeners share this binding as their callback and differ only by id: 1 goes to the
        // container and 2 to the badge in executeBindings.
        clickListener1 = new ClickListener(this, 1);
        clickListener2 = new ClickListener(this, 2);

        invalidateAll();
    }

    @Override
    public final void onItemClick(int id, View v) {
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 lies inside masks 9 and 0xD too, so a full rebind runs all three update blocks
            // and re-attaches the click listeners.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    private boolean onChangeViewModel(StatusViewModel ViewModel, int fieldId) {
        if (fieldId == BR.enabled) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == BR.text) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }

        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((StatusViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public void setStatusModel(@Nullable StatusViewModel ViewModel) {
        // Registering on local field 0 replaces the listener on any earlier model; a null model
        // only unregisters.
        updateRegistration(0, ViewModel);
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.statusModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean _done = true;
        // The scale type is stored in the field, marks the bindings dirty and requests a rebind.
        if (BR.scaleType == variableId) {
            setScaleType((ImageView.ScaleType) variable);
        } else if (BR.statusModel == variableId) {
            setStatusModel((StatusViewModel) variable);
        } else {
            _done = false;
        }
        return _done;
    }

    /**
     * executeBindings reads the stored scale type under bit 1 and falls back to FIT_CENTER when it
     * is null.
     */
    public void setScaleType(@Nullable ImageView.ScaleType ScaleType) {
        this.scaleType = ScaleType;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.scaleType);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so a change made while the views update
        // marks a new rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        int titleVisibility = 0;
        String databindingContainerContentDescriptionViewModelTitleCtaContentDescResources = null;
        String databindingBadgeContentDescriptionViewModelCountContentDescResources = null;
        int viewModelBadgeVisibility = 0;
        int subtitleVisibility = 0;
        int viewModelAvatarVisibility = 0;
        int trailingIconVisibility = 0;

        // Mask 0xD is bits 1, 4 and 8, and mask 9 is bits 1 and 8. For example, a text change
        // alone (4) enters this block but skips the inner one, so only the trailing icon's GONE
        // gets applied.
        if ((dirtyFlags & 0xD) != 0) {
            trailingIconVisibility = View.GONE;

            if ((dirtyFlags & 9) != 0) {
                if ((dirtyFlags & 9) != 0) {
                    dirtyFlags |= 64;
                }

                // TextUtils.isEmpty(null) is true, so the subtitle visibility below is always
                // GONE.
                boolean databindingSubtitleEmpty = TextUtils.isEmpty(null);
                // Both content descriptions are formatted from string resources with a single null
                // argument.
                databindingContainerContentDescriptionViewModelTitleCtaContentDescResources = container.getResources().getString(StringResources.titleCtaContentDesc, new Object[]{null});
                databindingBadgeContentDescriptionViewModelCountContentDescResources = badge.getResources().getString(StringResources.countContentDesc, new Object[]{null});

                if ((dirtyFlags & 9) != 0) {
                    dirtyFlags |= databindingSubtitleEmpty ? 512 : 256;
                }
                if ((dirtyFlags & 9) != 0) {
                    dirtyFlags |= 1024;
                }
                if ((dirtyFlags & 9) != 0) {
                    dirtyFlags |= 32;
                }

                subtitleVisibility = databindingSubtitleEmpty ? View.GONE : View.VISIBLE;
                viewModelBadgeVisibility = View.GONE;
            }

            // The title and avatar copy the badge's GONE; outside the inner block all three stay
            // 0, but they are applied only under mask 9.
            titleVisibility = viewModelBadgeVisibility;
            viewModelAvatarVisibility = titleVisibility;
            if ((dirtyFlags & 0xD) != 0) {
                dirtyFlags |= 4096;
            }
        }

        if ((dirtyFlags & 9) != 0) {
            TextViewBindingAdapter.setText(title, null);

            title.setVisibility(titleVisibility);
            ViewAdaptersKt.setDesaturated(container, false);
            // The leading icon is the only view that uses the scale type field, defaulting to
            // FIT_CENTER when none is set.
            ViewAdaptersKt.loadImageWithAuth(leadingIcon, 0, null, null, null, null, scaleType != null ? scaleType : ImageView.ScaleType.FIT_CENTER);
            badge.setVisibility(viewModelBadgeVisibility);
            TextViewBindingAdapter.setText(subtitle, null);

            subtitle.setVisibility(subtitleVisibility);
            TextViewBindingAdapter.setText(count, null);

            avatar.setVisibility(viewModelAvatarVisibility);
            ViewAdaptersKt.loadImageWithAuth(avatar, 0, null, null, null, null, null);
            // Content descriptions are set only when the build SDK level is at least 4.
            if (getBuildSdkInt() >= 4) {
                container.setContentDescription(databindingContainerContentDescriptionViewModelTitleCtaContentDescResources);
                badge.setContentDescription(databindingBadgeContentDescriptionViewModelCountContentDescResources);
            }
        }
        // Listeners are attached only on a full rebind because they never change after
        // construction.
        if ((dirtyFlags & 8) != 0) {
            container.setOnClickListener(clickListener1);
            badge.setOnClickListener(clickListener2);
        }

        if ((dirtyFlags & 0xD) != 0) {
            trailingIcon.setVisibility(trailingIconVisibility);
            ViewAdaptersKt.loadImageWithAuth(trailingIcon, 0, null, null, null, null, null);
        }
    }
}
