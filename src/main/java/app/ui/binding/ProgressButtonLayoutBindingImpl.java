/*
 * Binds a layout whose ConstraintLayout root holds an icon, a label and two ProgressButtons, all
 * passed up to ProgressButtonBinding. Each child is located by view id, while the root comes from
 * slot 0 and has its tag cleared. No variables are read and no fields are observed, so binding
 * only tracks a dirty flag. The constructor sets the flag and requests a rebind, and
 * executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.visionux.ui.components.progressButton.ProgressButton;

import app.res.ids.Ids;

public class ProgressButtonLayoutBindingImpl extends ProgressButtonBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static  {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(Ids.iconImage, 1);
    sViewsWithIds.put(Ids.labelText, 2);
    sViewsWithIds.put(Ids.primaryButton, 3);
    // The four ids fill slots 1 to 4 in the order the superclass constructor takes the views:
    // icon, label, primary button, secondary button.
    sViewsWithIds.put(Ids.secondaryButton, 4);
  }

  /**
   * Starts at -1 so hasPendingBindings is true until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public ProgressButtonLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ProgressButtonLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 registers no observable fields; slot 0 is the root, cast to
    // ConstraintLayout.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (AppCompatImageView) bindings[1], (TextView) bindings[2], (ProgressButton) bindings[3], (ProgressButton) bindings[4]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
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
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no observable fields were registered.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns true for any id without storing the value, as executeBindings reads nothing.
    return true;
  }
}
