/*
 * Binds a detail row whose root is a DetailView, applying fixed text, visibility, colour, size and
 * font settings to its child views. setItem and invalidateAll only set dirty bits (0x1 and 0x2)
 * and request a rebind. executeBindings then snapshots and clears the bits under the lock. If
 * either bit was set, it computes the values and writes them to detailText, detailView, iconImage
 * and statusText in one pass. The item passed to setItem is not stored, so each rebind applies the
 * same values.
 */
package app.ui.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import com.lanrilor.visionux.ui.stickyheader.DetailView;

import app.res.ids.ColorIds;
import app.res.ids.DimenIds;
import app.res.ids.Ids;
import app.res.ids.VariableIds;
import app.ui.ViewAdaptersKt;
import detail.DetailItem;

public class DetailItemBindingImpl extends DetailItemBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static  {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the checkbox is found by id, in slot 4; slots 0 to 3 are filled by mapBindings without
    // an id entry, and the constructor clears those views' tags afterwards.
    sViewsWithIds.put(Ids.selectBox, 4);
  }

  @NonNull
  private final DetailView detailView;

  /**
   * Starts at -1 so the row reports pending bindings from creation until the first executeBindings
   * clears it.
   */
  private long mDirtyFlags = -1L;

  public DetailItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: root 0, detailText 1, iconImage 2, statusText 3, selectBox 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private DetailItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The superclass takes detailText, selectBox, iconImage, statusText in that order, so the
    // slots are passed as 1, 4, 2, 3.
    super(bindingComponent, root, 0, (TextView) bindings[1], (AppCompatCheckBox) bindings[4], (AppCompatImageView) bindings[2], (TextView) bindings[3]);
    this.detailText.setTag(null);
    this.detailView = (DetailView) bindings[0];
    this.detailView.setTag(null);
    this.iconImage.setTag(null);
    this.statusText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing the flags inside the lock means a setItem or invalidateAll that
      // arrives during this pass sets fresh bits and schedules another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Bit 0x1 comes from setItem and 0x2 from invalidateAll, so either one triggers the full
    // rebind; for example, after construction the flags are 0x2 and 0x2 & 0x3 = 0x2.
    long itemDirtyFlags = dirtyFlags & 0x3L;
    int detailTextColorInt = 0;
    TextUtils.TruncateAt detailTextellipsizeEndAndroidTextTextUtilsTruncateAtEND;
    boolean detailItemIsSelectedBoolean;
    float detailTextSizeDetailText1;
    float detailTextSizeDetailText;
    int detailItemGetVisibilityVISIBLEInt;
    String detailItemGetValueFontStyleStringNormal;
    int detailViewAndroidColorTransparent;
    boolean detailItemIsClickableBoolean;

    // the layout's values are fixed, so every rebind applies the same ones
    if (itemDirtyFlags != 0) {
      if (itemDirtyFlags != 0) {
        dirtyFlags |= 0x40000L;
      }
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= 0x4L;
      }
      if ((dirtyFlags & 0x4000L) != 0) {
        dirtyFlags |= 0x100L;
      }
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= 0x1000L;
      }
      detailTextellipsizeEndAndroidTextTextUtilsTruncateAtEND = TextUtils.TruncateAt.END;
      detailItemIsSelectedBoolean = !true;
      // read @android:color/transparent
      detailViewAndroidColorTransparent = getColorFromResource(detailView, android.R.color.transparent);
      if ((dirtyFlags & 0x3L) != 0) {
        // 0x14000 includes 0x4000, so any rebind through this branch makes the check below read
        // the detailText colour; for example, 0x1 | 0x14000 & 0x4000 is nonzero.
        dirtyFlags |= 0x14000L;
      }
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= 0xa0L;
      }
      // getDimension returns pixels; the first value later goes to setTextSize and the second to
      // DetailItem.setTextDimension, both on statusText.
      detailTextSizeDetailText1 = statusText.getResources().getDimension(DimenIds.detailTextSize);
      detailTextSizeDetailText = statusText.getResources().getDimension(DimenIds.detailTextDimension);
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= 0x400L;
      }
      // The detail text is hidden on every rebind that reaches this branch.
      detailItemGetVisibilityVISIBLEInt = View.GONE;
      detailItemGetValueFontStyleStringNormal = "normal";
      // Clickability copies the selected flag, which is false here, so detailView is made
      // non-clickable.
      detailItemIsClickableBoolean = detailItemIsSelectedBoolean;
    }
    else {
      detailTextSizeDetailText1 = 0f;
      detailTextSizeDetailText = 0f;
      detailTextellipsizeEndAndroidTextTextUtilsTruncateAtEND = null;
      detailItemGetValueFontStyleStringNormal = null;
      detailItemGetVisibilityVISIBLEInt = 0;
      detailItemIsSelectedBoolean = false;
      detailItemIsClickableBoolean = false;
      detailViewAndroidColorTransparent = 0;
    }

    int detailItemGetColorInt1 = 0;
    if ((dirtyFlags & 0x4000L) != 0) {
      detailItemGetColorInt1 = getColorFromResource(statusText, ColorIds.detailText);
    }

    long bindingDirtyFlags = dirtyFlags & 0x3L;
    if (bindingDirtyFlags != 0) {
      // The selected flag is false on both branches, so the highlight colour is not read and
      // statusText gets the detailText colour from the resource read above.
      detailTextColorInt = detailItemIsSelectedBoolean ? getColorFromResource(statusText, ColorIds.detailTextHighlight) : detailItemGetColorInt1;
    }

    if (bindingDirtyFlags != 0) {
      TextViewBindingAdapter.setText(this.detailText, null);
      this.detailText.setVisibility(detailItemGetVisibilityVISIBLEInt);
      ViewBindingAdapter.setBackground(this.detailView, Converters.convertColorToDrawable(detailViewAndroidColorTransparent));
      this.detailView.setClickable(detailItemIsClickableBoolean);
      ViewAdaptersKt.loadImageWithAuth(this.iconImage, 0, null, null, null, null, null);
      DetailItem.setTextDimension(this.statusText, detailTextSizeDetailText);
      this.statusText.setEllipsize(detailTextellipsizeEndAndroidTextTextUtilsTruncateAtEND);
      TextViewBindingAdapter.setText(this.statusText, null);
      this.statusText.setTextColor(detailTextColorInt);
      // TextViewBindingAdapter.setTextSize applies the size in pixel units, which matches the
      // pixel value from getDimension, so no density conversion happens twice.
      TextViewBindingAdapter.setTextSize(this.statusText, detailTextSizeDetailText1);
      DetailItem.setFontStyle(this.statusText, detailItemGetValueFontStyleStringNormal);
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
      // Assigns 0x2 rather than OR-ing it in, replacing any earlier bits; every rebind path reacts
      // to the 0x3 mask anyway.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setItem(@Nullable DetailItem item) {
    synchronized(this) {
      // The bit is set before requestRebind so that the scheduled pass sees it.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(VariableIds.detailItem);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (VariableIds.detailItem == variableId) {
      setItem((DetailItem) variable);
      return true;
    }
    // Returning false tells the caller that this binding does not know the id.
    return false;
  }
}
