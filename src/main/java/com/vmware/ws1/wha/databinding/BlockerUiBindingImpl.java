/*
 * Concrete binding for blocker_ui. mapBindings scans the root for 2 views: the root at index 0
 * and, as listed in sViewsWithIds, blocked_state at index 1. The constructor stores both, moves
 * the root's tag to this binding and schedules a first pass. The layout declares no variables or
 * observable fields. The dirty flag only tracks that pass, and executeBindings simply clears it.
 */
package com.vmware.ws1.wha.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.visionux.ui.patterns.ErrorState;
import com.vmware.ws1.wha.R;

public class BlockerUiBindingImpl extends BlockerUiBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Index 1 is why bindings[1] is cast to ErrorState in the private constructor.
    sViewsWithIds.put(R.id.blocked_state, 1);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Every bit is set until the constructor's invalidateAll narrows it to 0x1, so
   * hasPendingBindings is true from construction onward.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public BlockerUiBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private BlockerUiBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ErrorState) bindings[1]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // The layout tag used by the mapper is cleared, and setRootTag then tags the root with this
    // binding so the view can be resolved back to it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // There is nothing to store, and every variable id is reported as set.
    boolean variableSet = true;

    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, no change ever requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing the flags makes hasPendingBindings return false until invalidateAll is called
        // again.
        mDirtyFlags = 0;
    }
  }
}
