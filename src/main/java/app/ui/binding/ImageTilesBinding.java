/*
 * Binds an ImageTilesModel to a title and four rounded images. setItem and invalidateAll only set
 * bits and request a rebind. executeBindings then clears the title text, makes the title visible
 * and passes null to the rounded image loader for each image. Nothing is observed, so field
 * changes never start a pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import res.BR;
import tiles.ImageTilesModel;
import app.ui.ViewAdaptersKt;

public class ImageTilesBinding extends ImageTilesBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds = null;
    private final LinearLayout container;
    private long dirtyFlags;

    public ImageTilesBinding(DataBindingComponent bindingComponent, View view) {
        // Six tagged slots: 0 is the root linear layout, 1 to 4 the images in order, and 5 the
        // title.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, includes, viewIds));
    }

    private ImageTilesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since no observable is registered, so onFieldChange below has nothing
        // to handle.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[5], (ShapeableImageView) bindings[1], (ShapeableImageView) bindings[2], (ShapeableImageView) bindings[3], (ShapeableImageView) bindings[4]);
        // Replaced by 2 when invalidateAll runs at the end of the constructor.
        this.dirtyFlags = -1;

        this.titleText.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.imageOne.setTag(null);
        this.imageTwo.setTag(null);
        this.imageThree.setTag(null);
        this.imageFour.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setItem(ImageTilesModel item) {
        // Bit 1 marks a new item; the item itself is neither stored nor observed here.
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Mask 3 is bits 1 and 2, so a new item and a full invalidate run the same update, and the
        // title is always left visible and empty.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.titleText, null);
            this.titleText.setVisibility(View.VISIBLE);
            ViewAdaptersKt.loadRoundedImage(this.imageOne, null);
            ViewAdaptersKt.loadRoundedImage(this.imageTwo, null);
            ViewAdaptersKt.loadRoundedImage(this.imageThree, null);
            ViewAdaptersKt.loadRoundedImage(this.imageFour, null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only this mask counts, since there are no nested bindings to ask.
            if (this.dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the invalidate bit, and it is included in the mask 3 checked by
            // executeBindings.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        // Only BR.item is accepted.
        if (BR.item == variableId) {
            // The cast throws ClassCastException for a value that is not an ImageTilesModel.
            setItem((ImageTilesModel) object);
            return true;
        }
        return false;
    }
}
