/*
 * Binds a layout whose LinearLayout root holds a RecyclerView and an empty-state text view.
 * setItem registers the BaseComponent as observable field 0, so an all-properties change
 * notification sets dirty bit 0x1 through onChangeItem, and invalidateAll sets 0x2. When either
 * bit is set, executeBindings calls ViewAdaptersKt.setupGridList on the list with null arguments.
 * The empty text view is exposed but not written during binding.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.base.BaseComponent;
import app.res.ids.Ids;
import app.res.ids.VariableIds;
import app.ui.ViewAdaptersKt;

public class ListBindingImpl extends ListBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static  {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only emptyText is found by id, in slot 2; the RecyclerView in slot 1 has no id entry here,
    // and the constructor clears its tag afterwards.
    sViewsWithIds.put(Ids.emptyText, 2);
  }

  @NonNull
  private final LinearLayout linearLayout;

  private long mDirtyFlags = -1L;

  public ListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: LinearLayout root 0, RecyclerView 1, empty text 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves slot 0 for the BaseComponent that setItem registers.
    super(bindingComponent, root, 1, (RecyclerView) bindings[1], (TextView) bindings[2]);
    this.itemList.setTag(null);
    this.linearLayout = (LinearLayout) bindings[0];
    this.linearLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  private boolean onChangeItem(BaseComponent item, int fieldId) {
    // Notifications for a single property id are ignored and return false; only an all-properties
    // change marks bit 0x1.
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
      // The flags are snapshotted and zeroed under the lock, so a change that arrives mid-pass
      // schedules a new pass instead of being dropped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    if ((dirtyFlags & 0x3L) != 0) {
      ViewAdaptersKt.setupGridList(this.itemList, null, null);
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
    if (localFieldId != 0) {
      return false;
    }
    return onChangeItem((BaseComponent) object, fieldId);
  }

  @Override
  public void setItem(@Nullable BaseComponent item) {
    // The registration is swapped before the flag is set, so the new component's notifications are
    // routed to onFieldChange from this point on.
    updateRegistration(0, item);
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(VariableIds.component);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for any other id so the caller can tell the variable was not taken.
    if (VariableIds.component == variableId) {
      setItem((BaseComponent) variable);
      return true;
    }
    return false;
  }
}
