/*
 * Binds a card model to a pair of icons inside a constraint layout. Setting the model registers it
 * for observation, so later enabled or visible changes reach onFieldChange as dirty bits. Each
 * path asks for a rebind, and executeBindings consumes the bits to update the icons. No value is
 * read from the model in these bindings: the icons are disabled and hidden, and the right icon's
 * image is cleared and reloaded with empty arguments.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.BR;
import app.ui.ViewAdaptersKt;
import app.listener.ClickListener;
import torbetra.CardModel;

public class ImageBannerBinding extends IconPairBinding implements ClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout container;

    private final View.OnClickListener clickListener;

    /**
     * Bit 1 marks a new model or an enabled change, bit 2 a visible change and bit 4 a full
     * rebind. Starting at all ones makes hasPendingBindings true before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ImageBannerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has three slots, the container at 0 and the two icons at 1 and 2; all are
        // found by tag because no id map is given.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (AppCompatImageView) bindings[2], (AppCompatImageView) bindings[1]);
        leftIcon.setTag(null);
        rightIcon.setTag(null);

        container = (ConstraintLayout) bindings[0];
        container.setTag(null);

        setRootTag(root);

        // The click listener is built once, with this binding as its callback and id 1, and is
        // attached to the left icon only on a full rebind.
        clickListener = new ClickListener(this, 1);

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
            // Bit 4 falls inside masks 7 and 5 as well, so a full rebind runs every block of
            // executeBindings.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    private boolean onChangeViewModel(CardModel ViewModel, int fieldId) {
        if (fieldId == BR.enabled) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == BR.visible) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }

        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((CardModel) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable CardModel ViewModel) {
        // Registering on local field 0 routes the model's property changes to onFieldChange with
        // localFieldId 0.
        updateRegistration(0, ViewModel);
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean _done = true;
        if (BR.viewModel == variableId) {
            setViewModel((CardModel) variable);
        } else {
            _done = false;
        }
        return _done;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        int viewModelVisibility = 0;
        int viewModelIconStyle = 0;
        int viewModelVisibility1 = 0;

        // Mask 7 covers bits 1, 2 and 4, and mask 5 covers bits 1 and 4. A visible change alone
        // (bit 2) therefore reaches only the setEnabled call and skips the visibility and image
        // updates.
        if ((dirtyFlags & 7) != 0) {
            if ((dirtyFlags & 5) != 0) {
                if ((dirtyFlags & 5) != 0) {
                    dirtyFlags |= 32L;
                }
                if ((dirtyFlags & 5) != 0) {
                    dirtyFlags |= 8L;
                }

                // safeUnbox turns the null into 0, so the icon style passed to loadImageWithAuth
                // is 0.
                viewModelIconStyle = safeUnbox((Integer) null);

                viewModelVisibility = View.GONE;
                viewModelVisibility1 = View.GONE;
            }
        }

        if ((dirtyFlags & 7) != 0) {
            leftIcon.setEnabled(false);
        }
        if ((dirtyFlags & 4) != 0) {
            leftIcon.setOnClickListener(clickListener);
        }

        if ((dirtyFlags & 5) != 0) {
            leftIcon.setVisibility(viewModelVisibility1);
            ViewAdaptersKt.setImage(rightIcon, null);
            rightIcon.setVisibility(viewModelVisibility);
            ViewAdaptersKt.loadImageWithAuth(rightIcon, viewModelIconStyle, null, null, null, null, null);
        }
    }
}
