/*
 * Binds a layout with a ConstraintLayout root and a single title text view, which callers reach
 * through the inherited titleText field. Nothing is observed and no variables are read, so binding
 * is only dirty-flag bookkeeping. The constructor marks the object dirty and requests a rebind,
 * and executeBindings just clears the flag. mapBindings fills a two-slot array: the root comes
 * from slot 0 and the id-mapped text view from slot 1.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.Ids;

public class ConstraintTitleBindingImpl extends TitleBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static  {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Maps the titleText view id to slot 1, which the constructor casts to the TextView handed to
    // the superclass.
    sViewsWithIds.put(Ids.titleText, 1);
  }

  @NonNull
  private final ConstraintLayout constraintLayout;

  /**
   * Starts at -1, with all bits set, so pending bindings are reported even before invalidateAll
   * sets 0x1.
   */
  private long mDirtyFlags = -1L;

  public ConstraintTitleBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ConstraintTitleBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 registers no observable fields, so onFieldChange returns false.
    super(bindingComponent, root, 0, (TextView) bindings[1]);
    this.constraintLayout = (ConstraintLayout) bindings[0];
    this.constraintLayout.setTag(null);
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
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts any id without keeping the value, since executeBindings reads nothing from
    // variables.
    return true;
  }
}
