/*
 * Binds a section label layout with a LinearLayout root and one text view, which callers reach
 * through the inherited labelText field. No variables are read and no fields are observed, so
 * binding only tracks a dirty flag. The constructor sets that flag and requests a rebind, and
 * executeBindings clears it. mapBindings fills two slots, the root in slot 0 and the id-mapped
 * label in slot 1.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.Ids;

public class SectionLabelBindingImpl extends LabelBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static  {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Maps the labelText id to slot 1, which the constructor passes to LabelBinding as its
    // TextView.
    sViewsWithIds.put(Ids.labelText, 1);
  }

  @NonNull
  private final LinearLayout linearLayout;

  /**
   * Starts at -1 so pending bindings are reported until executeBindings first clears the flag.
   */
  private long mDirtyFlags = -1L;

  public SectionLabelBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private SectionLabelBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 registers nothing for change notifications, which is why
    // onFieldChange returns false.
    super(bindingComponent, root, 0, (TextView) bindings[1]);
    this.linearLayout = (LinearLayout) bindings[0];
    this.linearLayout.setTag(null);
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
    // Accepts any id without storing it, since no binding step reads a variable.
    return true;
  }
}
