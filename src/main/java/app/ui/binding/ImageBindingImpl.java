/*
 * Binds a layout whose root view is itself the image view. setItem registers the ImageItem as
 * observable field 0, so its change notifications come back through onFieldChange and onChangeItem
 * and set dirty bit 0x1. invalidateAll sets bit 0x2. When either bit is set, executeBindings hides
 * the image and passes null to ViewAdaptersKt.setImage. The flags are read and cleared under the
 * object's lock, and views are updated only outside it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.VariableIds;
import app.ui.ViewAdaptersKt;
import image.ImageItem;

public class ImageBindingImpl extends ImageBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static  {
    sIncludes = null;
    // No id map is needed: the single slot filled by mapBindings is the root, which is the image
    // view.
    sViewsWithIds = null;
  }

  private long mDirtyFlags = -1L;

  public ImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private ImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves slot 0, which setItem later fills with the observed
    // ImageItem.
    super(bindingComponent, root, 1, (AppCompatImageView) bindings[0]);
    this.iconImage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  private boolean onChangeItem(ImageItem item, int fieldId) {
    // Only an all-properties notification marks the binding dirty; any single property id returns
    // false and causes no rebind.
    if (fieldId == VariableIds._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    long itemDirtyFlags = dirtyFlags & 0x3L;
    int visibilityOrGoneOrVisible;

    if (itemDirtyFlags != 0) {
      if (itemDirtyFlags != 0) {
        dirtyFlags |= 0x4L;
      }
      // Each rebind through this branch sets the image view to GONE.
      visibilityOrGoneOrVisible = View.GONE;
    }
    else {
      visibilityOrGoneOrVisible = 0;
    }

    if ((dirtyFlags & 0x3L) != 0) {
      this.iconImage.setVisibility(visibilityOrGoneOrVisible);

      // Runs in the same rebind as the visibility change, with no image source passed.
      ViewAdaptersKt.setImage(this.iconImage, null);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags == 0) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only registered field, so notifications from any other slot are ignored.
    if (localFieldId != 0) {
      return false;
    }
    return onChangeItem((ImageItem) object, fieldId);
  }

  @Override
  public void setItem(@Nullable ImageItem item) {
    // Moves the change listener from the previous item to the new one before marking the binding
    // dirty, so later notifications from the new item reach onFieldChange.
    updateRegistration(0, item);
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(VariableIds.imageItem);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (VariableIds.imageItem == variableId) {
      setItem((ImageItem) variable);
      return true;
    }
    return false;
  }
}
